/*
 * Serializable event carrying an action, a type, a message and any payload object.
 */
package com.pelvarel.basic.bean;

import java.io.Serializable;

public class MsgEvent implements Serializable {
    public String action;
    public String type;
    public Object object;
    public String message;
}
