/*
 * Plain field holder for one city: id, code, name, parentcode, parentname.
 */
package cn.dalrolix.libui.addressSelector.bean;

public class City {
    public int id;
    public String code;
    public String parentcode;
    public String name;
    public String parentname;
}
