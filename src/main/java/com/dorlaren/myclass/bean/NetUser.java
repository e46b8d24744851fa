/*
 * Holds a user profile received over the network, with counts and money totals as long values. It
 * is Serializable with a fixed serialVersionUID, so any stored copy depends on this field layout.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class NetUser implements Serializable {

    public static final long serialVersionUID = 1L;

    public String id;

    public String mobile;

    public String avatar;//头像

    public String sex;

    public String nickname;//昵称

    public long memberType;

    public long praiseCount;//点赞数

    public long commentCount;//评论数

    public long consume;//总消费

    public long income;//总收益

    public long historyCount;//点击历史记录

    public long followCount;//关注数

    public long amount;

    public long articleCount;//文章数

    public long followArticleCount;//关注文章数

    public String token;

    public String inviteCode;//邀请码

    public String refereeId;

    public int member;

    /**
     * Kept as text, not a date, so comparing expiry dates needs parsing first.
     */
    public String expireTime;//会员到期日期

    public String memberTip;

    public String memberName;

    public NetUser() {

    }

}
