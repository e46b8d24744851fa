/*
 * Plain field holder for one county entry: its code and name.
 */
package cn.dalrolix.libui.addressSelector.bean;

public class County {
    public String code;
    public String name;
}
