// Stand-in for the TUIKit live-room demo's UserModel (com.tencent.liteav.basic, never published).
package com.tencent.liteav.basic;

public class UserModel {
    public String userId;
    public String userName;
    public String userAvatar;
    public String userSig;
}
