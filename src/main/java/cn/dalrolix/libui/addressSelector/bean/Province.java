/*
 * Plain field holder for one province entry: its code and name.
 */
package cn.dalrolix.libui.addressSelector.bean;

public class Province {
    public String code;
    public String name;
}
