/*
 * Plain Serializable data holder for a user's profile fields, with no logic. The int codes sex and
 * education each sit beside a matching _dictText string, and nothing in this class keeps the code
 * and its text in step.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class User implements Serializable {

    public String id;
    public String realname;
    public String username;
    public String phone;
    public String avatar;
    public String work_no;
    public String organization;
    public String title;
    public int sex;
    public String sex_dictText;
    public String birthday;
    public int education;
    public String education_dictText;
    public int status;
    public String job;
    public String email;
    public String offices;
    public String org_code;
    public String description;

}
