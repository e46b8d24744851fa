// Stand-in for the TUIKit live-room demo's UserModelManager (com.tencent.liteav.basic, never
// published): holds the signed-in user.
package com.tencent.liteav.basic;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();
    private UserModel userModel;

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    public void setUserModel(UserModel model) {
        userModel = model;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
