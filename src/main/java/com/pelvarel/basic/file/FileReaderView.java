/*
 * Hosts one TbsReaderView at a time. show() tears down any previous reader, builds a new one that
 * fills this layout, and opens the file if the plugin accepts its extension; stop() releases it.
 */
package com.pelvarel.basic.file;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.TbsReaderView;

/**
 * Shows a local document (doc, xls, ppt, pdf, txt) with X5's TbsReaderView.
 */
public class FileReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private TbsReaderView mReaderView;

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String filePath) {
        // Because stop runs first, repeated show calls never stack readers.
        stop();
        mReaderView = new TbsReaderView(getContext(), this);
        addView(mReaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, filePath);
        // For a path such as "/x/a.pdf", "pdf" is passed to preOpen below. With no dot,
        // lastIndexOf gives -1, so the whole path is passed.
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
        // The reader plugin picks its engine by the file extension.
        if (mReaderView.preOpen(filePath.substring(filePath.lastIndexOf('.') + 1), false)) {
            mReaderView.openFile(bundle);
        }
    }

    public void stop() {
        if (mReaderView != null) {
            mReaderView.onStop();
            removeView(mReaderView);
            mReaderView = null;
        }
    }

    @Override
    public void onCallBackAction(Integer actionType, Object args, Object result) {
    }
}
