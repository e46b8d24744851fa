/*
 * Makes a TextView report itself as focused all the time. TextView's marquee, which normally
 * scrolls only while the view has focus, then keeps running. Marquee ellipsizing and single-line
 * mode still have to be set elsewhere.
 */
package cn.dalrolix.libui.textview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 默认focused为false,设置为滚动的必要条件
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Always passes true, so even a real loss of focus reaches TextView as a gain.
		super.onFocusChanged(true, direction, previouslyFocusedRect);
	}

	/**
	 * 始终视为获得焦点，使跑马灯持续滚动
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

}
