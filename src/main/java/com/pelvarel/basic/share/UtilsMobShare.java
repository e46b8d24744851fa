/*
 * Builds a plain-text ACTION_SEND intent whose subject is the title and whose text is the title
 * and URL on two lines, then opens it in a chooser. shareImageUrl is not sent.
 */
package com.pelvarel.basic.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a page through the system share sheet.
 */
public class UtilsMobShare {

    public static void showShare(Activity activity, ShareBean bean) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, bean.shareTitle + "\n" + bean.shareUrl);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
