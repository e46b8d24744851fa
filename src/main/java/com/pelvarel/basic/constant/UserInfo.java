/*
 * Keeps the signed-in user's data in one shared in-memory object, and clear wipes both that object
 * and the matching preference entries.
 */
package com.pelvarel.basic.constant;

import android.content.Context;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class UserInfo {
    public String token;

    public String head;

    public String username;

    public String realname;

    public String classId;

    //会员标识，0非会员
    public int member;

    public String userId;

    public boolean reviewSwitch = false;

    //单例
    private static UserInfo mInstance;

    /**
     * Double-checked creation: the outer null check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each making a new object.
     */
    public static UserInfo getInstance() {
        if (mInstance == null) {
            synchronized (UserInfo.class) {
                if (mInstance == null) {
                    mInstance = new UserInfo();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清理数据
     */
    public void clear(Context context) {
        // Resets the memory fields except username and reviewSwitch, though the stored username is
        // still blanked; member goes to 0 both in memory and in the MemberFlag entry.
        token = "";
        userId = "";
        realname = "";
        head = "";
        member = 0;
        classId = "";

        UtilsPreferences.saveString(context, UtilsPreferKey.PreferUser, PreferKey.KeyHead, "", true);
        UtilsPreferences.saveString(context, UtilsPreferKey.PreferUser, PreferKey.KeyRealName, "", true);
        UtilsPreferences.saveString(context, UtilsPreferKey.PreferUser, PreferKey.KeyUserName, "", true);
        UtilsPreferences.saveString(context, UtilsPreferKey.PreferUser, PreferKey.KeyToken, "", true);
        UtilsPreferences.saveString(context, UtilsPreferKey.PreferUser, PreferKey.KeyUserId, "", true);
        UtilsPreferences.saveInt(context, UtilsPreferKey.PreferUser, PreferKey.MemberFlag, 0);
    }
}
