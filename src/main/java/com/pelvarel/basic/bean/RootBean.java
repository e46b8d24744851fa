/*
 * Holds the fields of a server response envelope and exposes them through the ResBean getters and
 * setters. success is a public field that success() returns, and isEncrypt is kept as a string.
 */
package com.pelvarel.basic.bean;

import cn.dalrolix.libtask.data.ResBean;

/**
 * Server envelope filled by ParseInterceptor: success, code, message and the parsed result.
 */
public class RootBean implements ResBean {
    public boolean success;
    private String code;
    private String msg;
    /**
     * getData returns this uncast, so callers cast it to the type they requested, as the test does
     * with Page.
     */
    private Object data;
    private String isEncrypt;

    @Override
    public boolean success() {
        return success;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String getIsEncrypt() {
        return isEncrypt;
    }

    @Override
    public void setIsEncrypt(String isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
