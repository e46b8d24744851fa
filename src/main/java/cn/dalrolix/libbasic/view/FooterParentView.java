/*
 * Splits itself into a content area and a footer area taken from an inflated layout. Children
 * passed to addView, removeView and removeAllViews go into the content area rather than this
 * layout, while setHeight resizes only the footer. Both constructors run init first, so both
 * fields are set before those calls.
 */
package cn.dalrolix.libbasic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dalrolix.libbasic.R;

public class FooterParentView extends LinearLayout {
	static String TAG = "FooterParentView";

	LinearLayout parent_lay;
	RelativeLayout footer_lay;

	public FooterParentView(Context context) {
		super(context);
		init();
	}

	public FooterParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attach set to true, inflate returns this view itself, so the lookups below search
		// the children it just inflated.
		ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.libbasic_footer_parent_view, this, true);
		parent_lay = footerView.findViewById(R.id.libbasic_parent_lay);
		footer_lay = footerView.findViewById(R.id.libbasic_footer_lay);
	}



	@Override
	public void addView(View child) {
		parent_lay.addView(child);
	}

	@Override
	public void removeAllViews() {
		parent_lay.removeAllViews();
	}

	@Override
	public void removeView(View child) {
		parent_lay.removeView(child);
	}

	public void setHeight(int height) {
		// The cast assumes the footer's layout params are LinearLayout params. The height is in
		// pixels, and the width is reset to MATCH_PARENT on each call.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footer_lay
				.getLayoutParams();
		params.height = height;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		footer_lay.setLayoutParams(params);
		footer_lay.requestLayout();
	}
}
