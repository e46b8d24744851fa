/*
 * Holds a title, a poster image and a video link. The one constructor sets all three, so there is
 * no empty form.
 */
package com.dorlaren.myclass.bean;

public class TrainingClassPhoto {
    public String title;
    public String poster;
    public String videoUrl;

    public TrainingClassPhoto(String title, String poster, String videoUrl) {
        this.title = title;
        this.poster = poster;
        this.videoUrl = videoUrl;
    }
}
