/*
 * Pairs the token from a login with the user's details.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    public String token;
    public User userInfo;
}
