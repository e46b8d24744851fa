/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.dorlaren.myclass.bean;

public class ChatPage {
}
