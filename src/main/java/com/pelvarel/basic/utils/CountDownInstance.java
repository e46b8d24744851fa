package com.pelvarel.basic.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * SMS code resend countdown shared by the register and find-password pages, so it keeps running
 * when the user moves between them. The attached button shows the seconds left.
 */
public class CountDownInstance {
    private static CountDownInstance instance;
    //倒计时秒数
    public int TIME_COUNT = 60;
    private int remainTime;
    private TextView textView;

    public static CountDownInstance getInstance() {
        if (instance == null) {
            instance = new CountDownInstance();
        }
        return instance;
    }

    /**
     * Only the last TextView set gets the updates. Setting null stops the text updates while the
     * count goes on.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /**
     * True once the countdown has finished or before one ever started.
     */
    public boolean isClickable() {
        return remainTime <= 0;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void startTime(int seconds) {
        remainTime = seconds;
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so 59.2 s left shows 60. The count reaches 0 only in onFinish.
                remainTime = (int) Math.ceil(millisUntilFinished / 1000.0);
                if (textView != null) textView.setText("重发(" + remainTime + "s)");
            }

            @Override
            public void onFinish() {
                remainTime = 0;
                if (textView != null) textView.setText("获取验证码");
            }
        }.start();
    }
}
