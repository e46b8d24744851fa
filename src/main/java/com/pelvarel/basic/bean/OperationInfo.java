package com.pelvarel.basic.bean;

public class OperationInfo {
    /**
     * Both fields start at 0, meaning no praise and no follow.
     */
    public int praiseType = 0;//点赞0、未点赞 1、已点赞
    public int followType = 0;//关注0、未关注 1、已关注 2、关注中
}
