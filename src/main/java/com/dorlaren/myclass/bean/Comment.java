/*
 * Holds a comment with its author details, counts and replies.
 */
package com.dorlaren.myclass.bean;

import java.util.ArrayList;

public class Comment {

    public String url;

    public String id;

    public String parentId;

    public String content;

    public String imgUrls;

    public int level;

    public String targetUserId;

    public long commentNum;

    public String title;

    public String realname;

    public int likeNum;

    public String comment;

    public int fileType;

    public int contentType;

    /**
     * Each entry is itself a Comment and may carry its own list, so a thread forms a tree of any
     * depth.
     */
    public ArrayList<Comment> commentsList;

    public long appType;

    public String createTime;

    public String status;

    public String avatar;

    public NetUser user;

    public long praiseCount;

    public String praiseUsers;

    public String nickname;

    public String onComment;
}
