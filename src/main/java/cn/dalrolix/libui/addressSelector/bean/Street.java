/*
 * Plain field holder for one street entry: id, code and name.
 */
package cn.dalrolix.libui.addressSelector.bean;

public class Street {
    public int id;
    public String code;
    public String name;
}
