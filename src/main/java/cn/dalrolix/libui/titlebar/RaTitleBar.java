/*
 * Builds a configurable title bar by inflating one layout, then exposes its back button, four
 * image buttons, left and right text groups, the centred title block and a message button through
 * string ids. In init, each interactive view gets one of those string ids as its tag, and all of
 * them share one click handler that reads the tag and forwards it to a single listener. The public
 * setters take the same string ids and switch on them to pick the views to change. A sentinel of
 * -1 for image resources means "leave the image as it is". init must run before any setter, which
 * both constructors ensure.
 */
package cn.dalrolix.libui.titlebar;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础
 */
public class RaTitleBar extends RelativeLayout {
    private static final String TAG = RaTitleBar.class.getSimpleName();
    /**
     * Action name passed to the listener for every click; it is the only action this class emits.
     */
    public static final String AC_CLICK = "AC_CLICK";

    /**
     * These ids serve twice: as view tags reported to the listener, and as switch keys for the
     * setters. ID_TITLE_MAIN_TITLE and ID_TITLE_SUBTITLE are never set as tags, so clicks never
     * report them; they only select text views in setTextViewSetting and setTextViewSize.
     */
    public static final String ID_TITLE_BAR = "ID_TITLE_BAR";
    public static final String ID_TITLE_TEXT = "ID_TITLE_TEXT";
    public static final String ID_TITLE_MAIN_TITLE = "ID_TITLE_MAIN_TITLE";
    public static final String ID_TITLE_SUBTITLE = "ID_TITLE_SUBTITLE";
    public static final String ID_BACK = "ID_BACK";
    public static final String ID_MESSAGE = "ID_MESSAGE";

    public static final String ID_LEFT_BTN_1 = "ID_LEFT_BTN_1";
    public static final String ID_RIGHT_BTN_1 = "ID_RIGHT_BTN_1";
    public static final String ID_LEFT_BTN_2 = "ID_LEFT_BTN_2";
    public static final String ID_RIGHT_BTN_2 = "ID_RIGHT_BTN_2";
    public static final String ID_LEFT_TEXT = "ID_LEFT_TEXT";
    public static final String ID_RIGHT_TEXT = "ID_RIGHT_TEXT";

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Root of the inflated layout, added as this view's only child at the end of init; every other
     * view field is found inside it.
     */
    private RelativeLayout mInflate;
    private RelativeLayout mTitleBar_rl;
    private ImageView mTitleBar_back_btn;
    private RelativeLayout mTitleBar_message_btn;
    private ImageView mTitleBar_message_icon;
    private ImageView mTitleBar_message_info;

    private ImageView mTitleBar_left_btn_1;
    private ImageView mTitleBar_right_btn_1;
    private ImageView mTitleBar_left_btn_2;
    private ImageView mTitleBar_right_btn_2;
    private LinearLayout mTitleBar_leftText_rl;
    private ImageView mTitleBar_leftText_left_icon;
    private TextView mTitleBar_leftText_text;
    private ImageView mTitleBar_leftText_right_icon;
    private LinearLayout mTitleBar_rightText_rl;
    private ImageView mTitleBar_rightText_left_icon;
    private TextView mTitleBar_rightText_text;
    private ImageView mTitleBar_rightText_right_icon;
    private LinearLayout mTitleBar_titleText_ll;
    private ImageView mTitleBar_titleText_left_icon;
    private TextView mTitleBar_titleText_mainTitle;
    private TextView mTitleBar_titleText_subtitle;
    private ImageView mTitleBar_titleText_right_icon;
    /**
     * Receives every click from the tagged views; stays null until setOnTitleItemActionListener is
     * given a non-null value, and clicks before that are dropped.
     */
    private OnTitleItemActionListener mOnTitleItemActionListener;
    TextPaint textPaint;
    Paint paint;

    public RaTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public RaTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    /**
     * Java runs field initializers after super() and before the rest of the constructor, so this
     * list already exists when init is called from either constructor.
     */
    private List<View> libui_title_views_list = new ArrayList<View>();


    /**
     * The order matters: the views are looked up and tagged first, then collected, and only then
     * given the click handler, because the handler reads the tag at click time. The collected
     * views are the bar, the back button, the four image buttons, the left and right text groups,
     * the title block and the message button.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        libui_title_views_list.clear();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout params from the layout's root, so the next
        // two lines set MATCH_PARENT width and WRAP_CONTENT height explicitly.
        mInflate = (RelativeLayout) mInflater.inflate(R.layout.libui_titlebar_ra, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mInflate.setLayoutParams(params);
        mTitleBar_rl = (RelativeLayout) mInflate.findViewById(R.id.libui_titlebar_rl);
        mTitleBar_rl.setTag(ID_TITLE_BAR);
        mTitleBar_back_btn = (ImageView) mInflate.findViewById(R.id.libui_titlebar_back_btn);
        mTitleBar_back_btn.setTag(ID_BACK);
        mTitleBar_left_btn_1 = (ImageView) mInflate.findViewById(R.id.libui_titlebar_left_btn_1);
        mTitleBar_left_btn_1.setTag(ID_LEFT_BTN_1);
        mTitleBar_left_btn_2 = (ImageView) mInflate.findViewById(R.id.libui_titlebar_left_btn_2);
        mTitleBar_left_btn_2.setTag(ID_LEFT_BTN_2);
        mTitleBar_leftText_rl = (LinearLayout) mInflate.findViewById(R.id.libui_titlebar_leftText_rl);
        mTitleBar_leftText_left_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_leftText_left_icon);
        mTitleBar_leftText_text = (TextView) mInflate.findViewById(R.id.libui_titlebar_leftText_text);
        mTitleBar_leftText_right_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_leftText_right_icon);
        mTitleBar_leftText_rl.setTag(ID_LEFT_TEXT);

        mTitleBar_titleText_ll = (LinearLayout) mInflate.findViewById(R.id.libui_titlebar_titleText_ll);
        mTitleBar_titleText_left_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_titleText_left_icon);
        mTitleBar_titleText_mainTitle = (TextView) mInflate.findViewById(R.id.libui_titlebar_titleText_mainTitle);
        mTitleBar_titleText_subtitle = (TextView) mInflate.findViewById(R.id.libui_titlebar_titleText_subtitle);
        mTitleBar_titleText_right_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_titleText_right_icon);
        mTitleBar_titleText_ll.setTag(ID_TITLE_TEXT);

        mTitleBar_right_btn_1 = (ImageView) mInflate.findViewById(R.id.libui_titlebar_right_btn_1);
        mTitleBar_right_btn_1.setTag(ID_RIGHT_BTN_1);
        mTitleBar_right_btn_2 = (ImageView) mInflate.findViewById(R.id.libui_titlebar_right_btn_2);
        mTitleBar_right_btn_2.setTag(ID_RIGHT_BTN_2);
        mTitleBar_rightText_rl = (LinearLayout) mInflate.findViewById(R.id.libui_titlebar_rightText_rl);
        mTitleBar_rightText_left_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_rightText_left_icon);
        mTitleBar_rightText_text = (TextView) mInflate.findViewById(R.id.libui_titlebar_rightText_text);
        mTitleBar_rightText_right_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_rightText_right_icon);
        mTitleBar_rightText_rl.setTag(ID_RIGHT_TEXT);

        mTitleBar_message_btn = (RelativeLayout) mInflate.findViewById(R.id.libui_titlebar_message_btn);
        mTitleBar_message_icon = (ImageView) mInflate.findViewById(R.id.libui_titlebar_message_icon);
        mTitleBar_message_info = (ImageView) mInflate.findViewById(R.id.libui_titlebar_message_info);
        mTitleBar_message_btn.setTag(ID_MESSAGE);
        // Only the views added here get the shared click handler; icons and text views inside the
        // groups are not added, so a click on them counts as a click on their tagged parent group.
        libui_title_views_list.add(mTitleBar_rl);
        libui_title_views_list.add(mTitleBar_back_btn);
        libui_title_views_list.add(mTitleBar_left_btn_1);
        libui_title_views_list.add(mTitleBar_left_btn_2);
        libui_title_views_list.add(mTitleBar_leftText_rl);
        libui_title_views_list.add(mTitleBar_titleText_ll);
        libui_title_views_list.add(mTitleBar_right_btn_1);
        libui_title_views_list.add(mTitleBar_right_btn_2);
        libui_title_views_list.add(mTitleBar_rightText_rl);
        libui_title_views_list.add(mTitleBar_message_btn);
        // Each view gets its own anonymous listener instance, but they all behave the same way;
        // the view's own tag is what tells them apart in the callback.
        for (int i = 0; i < libui_title_views_list.size(); i++) {
            libui_title_views_list.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the tag is still the String set above; replacing a tag with
                    // another type would throw ClassCastException on the next click.
                    String tag = (String) v.getTag();
                    if (mOnTitleItemActionListener != null) {
                        // For clicks the text argument is always the empty string.
                        mOnTitleItemActionListener.onTitleItemAction(v, AC_CLICK, tag, "");
                    }
                }
            });
        }
        // Adding the child last means the bar is only attached once every lookup and listener is
        // in place.
        addView(mInflate);
    }

    /**
     * A null argument is ignored, so it leaves the current listener in place rather than clearing
     * it.
     */
    public void setOnTitleItemActionListener(OnTitleItemActionListener onTitleItemActionListener) {
        if (onTitleItemActionListener != null) {
            this.mOnTitleItemActionListener = onTitleItemActionListener;
        }
    }

    /**
     * 是否隐藏
     *
     * @param id
     * @param type
     * @param text
     * @param imageResId
     */
    public void show(String id, int type, String text, int imageResId) {
        // type is passed straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or
        // GONE. A null id throws NullPointerException from the String switch, and an unknown id
        // falls through every case and changes nothing.
        switch (id) {
            // Here imageResId is used as a background resource and type and text are ignored; the
            // bar's visibility is not touched.
            case ID_TITLE_BAR:
                mTitleBar_rl.setBackgroundResource(imageResId);//标题栏背景图
                break;
            case ID_BACK:
                mTitleBar_back_btn.setVisibility(type);
                // The back button's visibility is applied even when imageResId is -1; only the
                // image swap is skipped.
                if (imageResId != -1) {
                    mTitleBar_back_btn.setImageResource(imageResId);
                }
                break;
            case ID_LEFT_BTN_1:
                // Unlike the back button, the image buttons change neither visibility nor image
                // when imageResId is -1, so show("ID_LEFT_BTN_1", View.GONE, null, -1) has no
                // effect.
                if (imageResId != -1) {
                    mTitleBar_left_btn_1.setVisibility(type);
                    mTitleBar_left_btn_1.setImageResource(imageResId);
                }
                break;
            case ID_RIGHT_BTN_1:
                if (imageResId != -1) {
                    mTitleBar_right_btn_1.setVisibility(type);
                    mTitleBar_right_btn_1.setImageResource(imageResId);
                }
                break;
            case ID_LEFT_BTN_2:
                if (imageResId != -1) {
                    mTitleBar_left_btn_2.setVisibility(type);
                    mTitleBar_left_btn_2.setImageResource(imageResId);
                }
                break;
            case ID_RIGHT_BTN_2:
                if (imageResId != -1) {
                    mTitleBar_right_btn_2.setVisibility(type);
                    mTitleBar_right_btn_2.setImageResource(imageResId);
                }
                break;
            // The text is set even if it is null or empty. A given image always goes on the left
            // icon and forces that icon VISIBLE, whatever type is.
            case ID_LEFT_TEXT:
                mTitleBar_leftText_rl.setVisibility(type);
                mTitleBar_leftText_text.setText(text);
                if (imageResId != -1) {
                    mTitleBar_leftText_left_icon.setVisibility(View.VISIBLE);
                    mTitleBar_leftText_left_icon.setImageResource(imageResId);
                }
                break;
            // Only the main title's visibility and text change; the title block, its icons and the
            // subtitle are left as they are.
            case ID_TITLE_TEXT:
                mTitleBar_titleText_mainTitle.setVisibility(type);
                mTitleBar_titleText_mainTitle.setText(text);
                break;
            case ID_RIGHT_TEXT:
                mTitleBar_rightText_rl.setVisibility(type);
                mTitleBar_rightText_text.setText(text);
                if (imageResId != -1) {
                    mTitleBar_rightText_left_icon.setVisibility(View.VISIBLE);
                    mTitleBar_rightText_left_icon.setImageResource(imageResId);
                }
                break;
            // As with the image buttons, -1 means no change at all. Otherwise the image goes on
            // the inner icon while visibility is set on the surrounding button layout.
            case ID_MESSAGE:
                if (imageResId != -1) {
                    mTitleBar_message_btn.setVisibility(type);
                    mTitleBar_message_icon.setImageResource(imageResId);
                }
                break;

        }
    }


    /**
     * 标题文本
     *
     * @param text
     */
    public void setTitleText_mainTitle(String text) {
        // Null or empty text is ignored, so the previous title and its visibility stay; to hide
        // the title, use show with ID_TITLE_TEXT and View.GONE.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar_titleText_mainTitle.setVisibility(View.VISIBLE);
            mTitleBar_titleText_mainTitle.setText(text);
        }
    }

    /**
     * 获取标题文本
     *
     * @return
     */
    public String getTitleText_mainTitle() {
        // After init the view has been looked up, so this returns the current text, or "" if none
        // has been set.
        if (mTitleBar_titleText_mainTitle != null)
            return mTitleBar_titleText_mainTitle.getText().toString();
        return null;
    }

    /**
     * 副标题文本
     *
     * @param text
     */
    public void setTitleText_subTitle(String text) {
        // Unlike the main title, empty or null text hides the subtitle with GONE.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar_titleText_subtitle.setVisibility(View.VISIBLE);
            mTitleBar_titleText_subtitle.setText(text);
        } else {
            mTitleBar_titleText_subtitle.setVisibility(View.GONE);
        }
    }


    /**
     * 标题文本
     *
     * @param mainTitle
     * @param subTitle
     */
    public void setTitleText(String mainTitle, String subTitle) {
        // Because of the two setters' rules, setTitleText("", "") keeps the old main title but
        // hides the subtitle.
        setTitleText_mainTitle(mainTitle);
        setTitleText_subTitle(subTitle);
    }


    /**
     * Each icon argument of -1 leaves that icon unchanged, including its visibility; a passed icon
     * is made VISIBLE. Icons are never hidden by this method.
     */
    public void setTitleText(String mainTitle, String subTitle, int left_icon, int right_icon) {
        setTitleText(mainTitle, subTitle);
        if (left_icon != -1) {
            mTitleBar_titleText_left_icon.setVisibility(VISIBLE);
            mTitleBar_titleText_left_icon.setImageResource(left_icon);
        }
        if (right_icon != -1) {
            mTitleBar_titleText_right_icon.setVisibility(VISIBLE);
            mTitleBar_titleText_right_icon.setImageResource(right_icon);
        }
    }


    /**
     * 左文本
     *
     * @param text
     */
    public void setLeftText(String text) {
        // Null or empty text leaves the left group and its previous text unchanged.
        if (!TextUtils.isEmpty(text)) {
            mTitleBar_leftText_rl.setVisibility(View.VISIBLE);
            mTitleBar_leftText_text.setText(text);
        }
    }

    /**
     * The icons are applied even when the text was empty and the group stayed hidden, so an icon
     * can be set on a group that is not shown.
     */
    public void setLeftText(String text, int left_icon, int right_icon) {
        setLeftText(text);
        if (left_icon != -1) {
            mTitleBar_leftText_left_icon.setVisibility(VISIBLE);
            mTitleBar_leftText_left_icon.setImageResource(left_icon);
        }
        if (right_icon != -1) {
            mTitleBar_leftText_right_icon.setVisibility(VISIBLE);
            mTitleBar_leftText_right_icon.setImageResource(right_icon);
        }
    }


    /**
     * 右文本
     */
    public void setRightText(String text) {
        // Unlike setLeftText, the right group is made visible and the text is set unconditionally,
        // even for null or empty text.
        mTitleBar_rightText_rl.setVisibility(VISIBLE);
        mTitleBar_rightText_text.setText(text);
    }

    public void setRightText(String text, int left_icon, int right_icon) {
        setRightText(text);
        if (left_icon != -1) {
            mTitleBar_rightText_left_icon.setVisibility(VISIBLE);
            mTitleBar_rightText_left_icon.setImageResource(left_icon);
        }
        if (right_icon != -1) {
            mTitleBar_rightText_right_icon.setVisibility(VISIBLE);
            mTitleBar_rightText_right_icon.setImageResource(right_icon);
        }
    }


    /**
     * 设置TextView
     *
     * @param id
     * @param type
     * @param text
     * @param color
     * @param imageResId
     */

    public void setTextViewSetting(String id, int type, String text, int color, int imageResId) {
        // A new params object is made on each call, with wrap-content size, vertical centring and
        // weight 1 inside the parent LinearLayout. It replaces whatever params the chosen text
        // view had.
        LinearLayout.LayoutParams titlebar_title_LayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titlebar_title_LayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titlebar_title_LayoutParams.weight = 1;
        // color is a colour value, not a resource id, since it goes straight to setTextColor.
        // imageResId becomes the text view's background. For the left and right text, visibility
        // applies to the whole group, while text, colour, params and background apply only to the
        // inner text view.
        switch (id) {
            case ID_TITLE_SUBTITLE:
                mTitleBar_titleText_subtitle.setVisibility(type);
                mTitleBar_titleText_subtitle.setText(text);
                mTitleBar_titleText_subtitle.setTextColor(color);
                mTitleBar_titleText_subtitle.setLayoutParams(titlebar_title_LayoutParams);
                if (imageResId != -1) {
                    mTitleBar_titleText_subtitle.setBackgroundResource(imageResId);
                }
                break;
            case ID_LEFT_TEXT:
                mTitleBar_leftText_rl.setVisibility(type);
                mTitleBar_leftText_text.setText(text);
                mTitleBar_leftText_text.setTextColor(color);
                mTitleBar_leftText_text.setLayoutParams(titlebar_title_LayoutParams);
                if (imageResId != -1) {
                    mTitleBar_leftText_text.setBackgroundResource(imageResId);
                }
                break;
            case ID_RIGHT_TEXT:
                mTitleBar_rightText_rl.setVisibility(type);
                mTitleBar_rightText_text.setText(text);
                mTitleBar_rightText_text.setTextColor(color);
                mTitleBar_rightText_text.setLayoutParams(titlebar_title_LayoutParams);
                if (imageResId != -1) {
                    mTitleBar_rightText_text.setBackgroundResource(imageResId);
                }
                break;
            case ID_TITLE_MAIN_TITLE:
                mTitleBar_titleText_mainTitle.setVisibility(type);
                mTitleBar_titleText_mainTitle.setText(text);
                mTitleBar_titleText_mainTitle.setTextColor(color);
                mTitleBar_titleText_mainTitle.setLayoutParams(titlebar_title_LayoutParams);
                if (imageResId != -1) {
                    mTitleBar_titleText_mainTitle.setBackgroundResource(imageResId);
                }
                break;
        }
    }

    /**
     * 设置可点击事件
     *
     * @param id
     * @param b
     */
    public void setViewClickable(String id, Boolean b) {
        // setOnClickListener in init already made these views clickable. Passing false stops
        // clicks from reaching the shared handler until true is set again. A null Boolean throws
        // NullPointerException when it is unboxed.
        switch (id) {
            case ID_BACK:
                mTitleBar_back_btn.setClickable(b);//是否可点击
                break;
            case ID_LEFT_BTN_1:
                mTitleBar_left_btn_1.setClickable(b);//是否可点击
                break;
            case ID_RIGHT_BTN_1:
                mTitleBar_right_btn_1.setClickable(b);//是否可点击
                break;
            case ID_LEFT_BTN_2:
                mTitleBar_left_btn_2.setClickable(b);//是否可点击
                break;
            case ID_RIGHT_BTN_2:
                mTitleBar_right_btn_2.setClickable(b);//是否可点击
                break;
            case ID_LEFT_TEXT:
                mTitleBar_leftText_rl.setClickable(b);//是否可点击
                break;
            case ID_RIGHT_TEXT:
                mTitleBar_rightText_rl.setClickable(b);//是否可点击
                break;
            case ID_MESSAGE:
                mTitleBar_message_btn.setClickable(b);//是否可点击
                break;
            case ID_TITLE_TEXT:
                mTitleBar_titleText_ll.setClickable(b);//是否可点击
                break;
        }
    }

    /**
     * 设置图片大小
     *
     * @param id
     * @param width
     * @param height
     */
    public void setImageViewSize(String id, int width, int height) {
        // width and height are in dp and are turned into pixels with the display density; on a
        // density-2.0 screen, 24 becomes 48 px.
        int width_dp = RaTitleBar.dip2px(mContext, width);
        int height_dp = RaTitleBar.dip2px(mContext, height);
        // 0 dp maps to 0 px, and a height of 0 is turned into -1, which is
        // LayoutParams.MATCH_PARENT. A width of 0 stays a zero-width view.
        if (height_dp == 0) height_dp = -1;
        // One params object is built per call. For the text groups, the same object is shared by
        // both icons, so they always get the same size.
        LinearLayout.LayoutParams title_img_LayoutParams = new LinearLayout.LayoutParams(width_dp, height_dp);
        switch (id) {
            case ID_BACK:
                mTitleBar_back_btn.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_LEFT_BTN_1:
                mTitleBar_left_btn_1.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_RIGHT_BTN_1:
                mTitleBar_right_btn_1.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_LEFT_BTN_2:
                mTitleBar_left_btn_2.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_RIGHT_BTN_2:
                mTitleBar_right_btn_2.setLayoutParams(title_img_LayoutParams);
                break;
            // For the text and title groups, the size goes to both side icons, not to the text or
            // to the group itself.
            case ID_LEFT_TEXT:
                mTitleBar_leftText_left_icon.setLayoutParams(title_img_LayoutParams);
                mTitleBar_leftText_right_icon.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_TITLE_TEXT:
                mTitleBar_titleText_left_icon.setLayoutParams(title_img_LayoutParams);
                mTitleBar_titleText_right_icon.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_RIGHT_TEXT:
                mTitleBar_rightText_left_icon.setLayoutParams(title_img_LayoutParams);
                mTitleBar_rightText_right_icon.setLayoutParams(title_img_LayoutParams);
                break;
            case ID_MESSAGE:
                mTitleBar_message_icon.setLayoutParams(title_img_LayoutParams);
                break;
        }
    }

    /**
     * 设置文字大小
     *
     * @param id
     * @param textSize
     */
    public void setTextViewSize(String id, int textSize) {
        // TextView.setTextSize(float) reads the value as sp. Ids with no text view, such as
        // ID_BACK, are ignored.
        switch (id) {
            case ID_LEFT_TEXT:
                mTitleBar_leftText_text.setTextSize(textSize);
                break;
            case ID_TITLE_MAIN_TITLE:
                mTitleBar_titleText_mainTitle.setTextSize(textSize);
                break;
            case ID_TITLE_SUBTITLE:
                mTitleBar_titleText_subtitle.setTextSize(textSize);
                break;
            case ID_RIGHT_TEXT:
                mTitleBar_rightText_text.setTextSize(textSize);
                break;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10 dp at
     * density 1.5 gives 15.0 + 0.5, which truncates to 15, and 11 dp gives 16.5 + 0.5 = 17.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * actionname is AC_CLICK, id is the clicked view's tag and text is empty for clicks made
     * through this class.
     */
    public interface OnTitleItemActionListener {
        void onTitleItemAction(View v, String actionname, String id, String text);
    }

    /**
     * 标题栏背景透明度
     *
     * @param alpha
     */
    public void setTitleBarBgAlpha(float alpha) {
        // alpha is expected in 0 to 1 and is scaled to the drawable's 0 to 255 range with
        // truncation; 0.5 gives 127. It relies on the bar already having a background drawable,
        // for example one set by show or setLayoutBackground.
        mTitleBar_rl.getBackground().setAlpha((int) (255f * alpha));
    }

    /**
     * The colour replaces any background resource set earlier through show with ID_TITLE_BAR.
     */
    public void setLayoutBackground(int layoutBackgroundColor) {
        mTitleBar_rl.setBackgroundColor(layoutBackgroundColor);
    }

    /**
     * One colour value goes to all four text views: left text, main title, subtitle and right
     * text. Icons and backgrounds are not affected.
     */
    public void setTextViewColor(int blcToolbarText) {
        mTitleBar_leftText_text.setTextColor(blcToolbarText);
        mTitleBar_titleText_mainTitle.setTextColor(blcToolbarText);
        mTitleBar_titleText_subtitle.setTextColor(blcToolbarText);
        mTitleBar_rightText_text.setTextColor(blcToolbarText);
    }
}
