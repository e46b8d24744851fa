/*
 * Result object a request keeps, holding a success flag, code, message, payload and encryption
 * marker.
 */
package cn.dalrolix.libtask.data;

public interface ResBean {

    public boolean success();

    public String getCode();

    public String getMsg();

    public void setCode(String code);

    public void setMsg(String msg);

    public void setData(Object data);

    public Object getData();


    public String getIsEncrypt();

    public void setIsEncrypt(String isEncrypt);
}
