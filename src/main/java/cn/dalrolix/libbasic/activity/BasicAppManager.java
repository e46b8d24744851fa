/*
 * Keeps one shared registry of open BActivity screens for the process. Callers push a screen with
 * addActivity and drop it with removeActivity, and getCurrentActivity peeks at the one pushed
 * last.
 */
package cn.dalrolix.libbasic.activity;

import java.util.Stack;

/**
 * Stack of the open BActivity screens, the top one being the current.
 */
public class BasicAppManager {

    private static final BasicAppManager mInstance = new BasicAppManager();

    private final Stack<BActivity> mActivities = new Stack<>();

    //应用语言：0跟随系统，1中文，2英文
    private int sysLanguage;

    public static BasicAppManager getInstance() {
        return mInstance;
    }

    public void addActivity(BActivity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(BActivity activity) {
        // Stack.remove(Object) drops the first equal entry wherever it sits, not only the top, so
        // closing a screen that lies under others keeps their order.
        mActivities.remove(activity);
    }

    //当前（最后打开的）Activity，没有时为null
    public BActivity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.peek();
    }

    public int getSysLanguage() {
        return sysLanguage;
    }
}
