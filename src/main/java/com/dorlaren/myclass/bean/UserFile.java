/*
 * Serializable data holder for one UserFile entry, with image, video and signature fields.
 * isSelected is the only field given an initial value, and it starts false.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class UserFile implements Serializable {
    public int id;
    public int userId;
    public int type;
    public String imgUrl;
    public String imgUrlCos;
    public long duration;
    public String videoUrl;
    public String videoUrlCos;
    public String signatureVideo;
    public String videoMd5;
    public String secretId;
    public String signatureImg;

    public boolean isSelected = false;

}
