/*
 * Holds a payment order's fields, all as strings, from the partner and prepay ids to the nonce and
 * signature.
 */
package com.dorlaren.myclass.bean;

public class PayOrder {

    public String partnerId;

    public String prepayId;

    public String timestamp;

    public String packageName;

    public String nonce;

    public String signature;

    public String orderId;

    public String appId;
}
