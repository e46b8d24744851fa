/*
 * Builds a reusable title bar by inflating one fixed layout into this RelativeLayout and styling
 * its left, center and right children. The constructor runs initAttrs, which reads the XML
 * attributes into the value_ fields, and then initViews, which applies those fields to the
 * inflated children. initViews also tags eight children with ID_ strings and gives each one the
 * same click handler, which reports the view and its tag to one shared listener. The public
 * setters use the same ID_ strings to find a child and change its visibility, text, color or image
 * at runtime. initViews reads the value_ fields, so initAttrs must run before it.
 */
package cn.dalrolix.libui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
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
import cn.dalrolix.libutils.translation.UtilsTrans;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用titleBar控件
 */
public class TitleBar extends RelativeLayout {
    //titleBar 中可配置的部分
    public static final String ID_BG_COLOR = "ID_BG_COLOR";//背景色
    /**
     * These ID_ strings serve two purposes: some are set as view tags and reported on click, and
     * all are switch keys for the setters. The color keys and ID_BG_COLOR are never set as tags,
     * so they only select a case in setViewAppearance or setTextColors.
     */
    public static final String ID_LEFT_TEXT_COLOR = "ID_LEFT_TEXT_COLOR";//左边文字颜色
    public static final String ID_LEFT_ICON = "ID_LEFT_ICON";//左边图标
    public static final String ID_LEFT_TEXT = "ID_LEFT_TEXT";//左边文字
    public static final String ID_LEFT_SECOND_ICON = "ID_LEFT_SECOND_ICON";//左边第二图标
    public static final String ID_CENTER_TEXT_COLOR = "ID_CENTER_TEXT_COLOR";//中间文字颜色
    public static final String ID_CENTER_TEXT = "ID_CENTER_TEXT";//中间文字
    public static final String ID_RIGHT_MAIN_ICON = "ID_RIGHT_MAIN_ICON";//右边第一图标
    public static final String ID_RIGHT_SECOND_ICON = "ID_RIGHT_SECOND_ICON";//右边第二图标
    public static final String ID_RIGHT_THIRD_ICON = "ID_RIGHT_THIRD_ICON";//右边第三图标
    public static final String ID_RIGHT_TEXT = "ID_RIGHT_TEXT";//右边文字
    public static final String ID_RIGHT_TEXT_COLOR = "ID_RIGHT_TEXT_COLOR";//右边文字颜色
    /**
     * 标题栏中心文字是否使用加粗样式,默认不加粗
     */
    public static boolean DEFAULT_TITLE_BAR_CENTER_TEXT_BOLD;
    /**
     * titlebar根节点
     */
    private View libui_titlebar_layout_root;
    /**
     * 标题栏左边图标
     */
    private ImageView libui_titlebar_iv_left;
    /**
     * 标题栏左边第二图标
     */
    private ImageView libui_titlebar_iv_left_second;
    /**
     * 标题栏左边文字
     */
    private TextView libui_titlebar_tv_left;
    /**
     * 标题栏中间文字
     */
    private TextView libui_titlebar_tv_center;
    /**
     * 标题栏右边图标
     */
    private ImageView libui_titlebar_iv_right_main;
    /**
     * 标题栏右边第二图标
     */
    private ImageView libui_titlebar_iv_right_second;
    /**
     * 标题栏右边第三图标
     */
    private ImageView libui_titlebar_iv_right_third;
    /**
     * 标题栏右边文字
     */
    private TextView libui_titlebar_tv_right;
    /**
     * 标题栏左边文字颜色
     */
    private int value_title_bar_left_text_color;
    /**
     * 标题栏左边文字大小
     */
    private int value_title_bar_left_text_size;
    /**
     * 标题栏左边文字加粗
     */
    private boolean value_title_bar_left_text_bold;
    /**
     * 标题栏中间文字颜色
     */
    private int value_title_bar_center_text_color;
    /**
     * 标题栏中间文字大小
     */
    private int value_title_bar_center_text_size;
    /**
     * 标题栏中间文字加粗
     */
    private boolean value_title_bar_center_text_bold;
    /**
     * 标题栏右边文字颜色
     */
    private int value_title_bar_right_text_color;
    /**
     * 标题栏右边文字大小
     */
    private int value_title_bar_right_text_size;
    /**
     * 标题栏右边文字加粗
     */
    private boolean value_title_bar_right_text_bold;
    /**
     * 标题栏左边文字
     */
    private String value_title_bar_left_text;
    /**
     * 标题栏中间文字
     */
    private String value_title_bar_center_text;
    /**
     * 标题栏中间文字是否居中,否的话居左
     */
    private boolean value_title_bar_center_type;
    /**
     * 标题栏右边文字
     */
    private String value_title_bar_right_text;
    /**
     * 标题栏左边图标
     */
    private int value_title_bar_left_icon;
    /**
     * 标题栏左边第二图标
     */
    private int value_title_bar_left_second_icon;
    /**
     * 标题栏返回按钮显示
     */
    private boolean value_title_bar_show_left_icon;
    /**
     * 标题栏右边图标
     */
    private int value_title_bar_right_main_icon;
    /**
     * 标题栏右边图标之间间距
     */
    private int value_title_bar_right_icon_gap;
    /**
     * 标题栏右边第二图标
     */
    private int value_title_bar_right_second_icon;
    /**
     * 标题栏右边第三个图标
     */
    private int value_title_bar_right_third_icon;
    /**
     * 标题栏背景颜色
     */
    private int value_title_bar_bg;
    /**
     * 标题栏左边留出空暇
     */
    private int value_title_bar_left_padding;
    /**
     * 标题栏右边留出空暇
     */
    private int value_title_bar_right_padding;
    /**
     * 图标大小
     */
    private int value_title_bar_image_size;
    /**
     * Shared by every click handler set in initViews. It is read when a click happens, not when
     * the handler is made. It stays null until set, and clicks are ignored while it is null.
     */
    private OnTitleItemActionListener onTitleItemActionListener;
    /**
     * Filled by initViews in this order: left icon, left second icon, left text, center text,
     * right main, right second and right third icon, then right text. The click handler loop goes
     * over exactly these views.
     */
    private List<View> libui_title_bar_click_views;

    /**
     * This holds a resource id, not a color value. It becomes a default for getResourceId and is
     * later passed to setBackgroundResource.
     */
    public final int DEFAULT_BG = R.color.libui_titlebar_default_bg_color;
    /**
     * Instance initializers run after the RelativeLayout super constructor returns but before
     * initAttrs. This is why getResources and getContext work here and why these defaults already
     * exist when initAttrs uses them. getDimension returns float pixels, and the cast truncates
     * them.
     */
    public final int DEFAULT_LEFT_PADDING = (int) getResources().getDimension(R.dimen.libui_titleBar_left_padding_left);
    public final int DEFAULT_RIGHT_PADDING = UtilsTrans.dip2px(getContext(), 0);

    /**
     * The default icon edge is 40 dp, converted to pixels with UtilsTrans. It is used for both the
     * width and the height of all five icons.
     */
    public final int DEFAULT_IMAGE_SIZE = UtilsTrans.dip2px(getContext(), 40);
    public final int DEFAULT_LEFT_ICON = R.drawable.libui_titlebar_icon_back;
    /**
     * getColor gives a resolved ARGB int here, unlike DEFAULT_BG, which stays a resource id. So
     * text colors go through setTextColor, while the background goes through
     * setBackgroundResource.
     */
    public final int DEFAULT_LEFT_TEXT_COLOR = getResources().getColor(R.color.libui_titlebar_default_left_text_color);
    /**
     * Text sizes are kept in pixels. initViews converts them back with px2dip before setTextSize,
     * which reads its argument in sp units.
     */
    public final int DEFAULT_LEFT_TEXT_SIZE = UtilsTrans.dip2px(getContext(), 16);

    public final int DEFAULT_CENTER_TEXT_COLOR = getResources().getColor(R.color.libui_titlebar_default_center_text_color);
    public final int DEFAULT_CENTER_TEXT_SIZE = UtilsTrans.dip2px(getContext(), 16);

    public final int DEFAULT_RIGHT_ICON_GAP = UtilsTrans.dip2px(getContext(), 0);
    public final int DEFAULT_RIGHT_TEXT_COLOR = getResources().getColor(R.color.libui_titlebar_default_right_text_color);
    public final int DEFAULT_RIGHT_TEXT_SIZE = UtilsTrans.dip2px(getContext(), 14);

    /**
     * Records the last argument given to setBackgroundTrans. It starts false.
     */
    private boolean FLAG_BACKGROUND_TRANS = false;//是否透明背景

    /**
     * titlebar初始化
     */
    public TitleBar(Context context) {
        // With null attrs, obtainStyledAttributes in initAttrs finds no set values, so every field
        // takes its default.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list must exist before initViews, because initViews clears it and adds to it.
        libui_title_bar_click_views = new ArrayList<>();
        // Must come before initViews, because initViews applies every value_ field that this call
        // fills in.
        initAttrs(context, attrs);
        initViews(context);
    }

    /**
     * 根据自定义属性读取编辑器中设置的属性
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        // Values are resolved against the libui_TitleBar styleable. The array is recycled at the
        // end, after the last read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.libui_TitleBar);
        // getResourceId keeps the id unresolved, so the attribute may refer to a color or to a
        // drawable.
        value_title_bar_bg = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_bg, DEFAULT_BG);

        // getDimensionPixelOffset converts the dimension to whole pixels by truncating. Only the
        // left edge of the left group and the right edge of the right group get these paddings.
        value_title_bar_left_padding = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_left_padding, DEFAULT_LEFT_PADDING);
        value_title_bar_right_padding = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_right_padding, DEFAULT_RIGHT_PADDING);
        value_title_bar_image_size = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_image_size, DEFAULT_IMAGE_SIZE);

        // The left icon is shown unless the attribute is explicitly false.
        value_title_bar_show_left_icon = ta.getBoolean(R.styleable.libui_TitleBar_yxh_title_bar_show_left_icon, true);
        value_title_bar_left_icon = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_left_icon, DEFAULT_LEFT_ICON);
        // -1 means "not set". initViews applies an icon only when its id is greater than 0, so -1
        // leaves the image as the layout defines it.
        value_title_bar_left_second_icon = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_left_second_icon, -1);

        // getString returns null when the attribute is absent. setText(null) in initViews then
        // shows empty text.
        value_title_bar_left_text = ta.getString(R.styleable.libui_TitleBar_yxh_title_bar_left_text);
        value_title_bar_left_text_color = ta.getColor(R.styleable.libui_TitleBar_yxh_title_bar_left_text_color, DEFAULT_LEFT_TEXT_COLOR);
        value_title_bar_left_text_size = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_left_text_size, DEFAULT_LEFT_TEXT_SIZE);
        value_title_bar_left_text_bold = ta.getBoolean(R.styleable.libui_TitleBar_yxh_title_bar_left_text_style_bold, false);

        value_title_bar_center_text = ta.getString(R.styleable.libui_TitleBar_yxh_title_bar_center_text);
        // true centers the center text both ways. false aligns it vertically centered and to the
        // left.
        value_title_bar_center_type = ta.getBoolean(R.styleable.libui_TitleBar_yxh_title_bar_center_type, true);
        value_title_bar_center_text_color = ta.getColor(R.styleable.libui_TitleBar_yxh_title_bar_center_text_color, DEFAULT_CENTER_TEXT_COLOR);
        value_title_bar_center_text_size = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_center_text_size, DEFAULT_CENTER_TEXT_SIZE);
        // The default comes from the static DEFAULT_TITLE_BAR_CENTER_TEXT_BOLD. Setting that
        // static before a bar is built changes the default for every bar built afterwards.
        value_title_bar_center_text_bold = ta.getBoolean(R.styleable.libui_TitleBar_yxh_title_bar_center_text_style_bold, DEFAULT_TITLE_BAR_CENTER_TEXT_BOLD);

        // -1 keeps the right icons at the visibility the layout gives them. initViews sets a right
        // icon VISIBLE only when its id is greater than 0.
        value_title_bar_right_main_icon = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_right_main_icon, -1);
        value_title_bar_right_second_icon = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_right_second_icon, -1);
        value_title_bar_right_third_icon = ta.getResourceId(R.styleable.libui_TitleBar_yxh_title_bar_right_third_icon, -1);
        // The gap is applied only as the left margin of the main right icon. The second and third
        // icons get no margin from it.
        value_title_bar_right_icon_gap = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_gap_between_right_icons, DEFAULT_RIGHT_ICON_GAP);
        value_title_bar_right_text = ta.getString(R.styleable.libui_TitleBar_yxh_title_bar_right_text);
        value_title_bar_right_text_color = ta.getColor(R.styleable.libui_TitleBar_yxh_title_bar_right_text_color, DEFAULT_RIGHT_TEXT_COLOR);
        value_title_bar_right_text_size = ta.getDimensionPixelOffset(R.styleable.libui_TitleBar_yxh_title_bar_right_text_size, DEFAULT_RIGHT_TEXT_SIZE);
        value_title_bar_right_text_bold = ta.getBoolean(R.styleable.libui_TitleBar_yxh_title_bar_right_text_style_bold, false);
        ta.recycle();
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        // Resets the list so it holds only the views from this inflation before the eight click
        // targets are added.
        libui_title_bar_click_views.clear();
        // Inflating with a null root drops the layout params of the XML root. The root found next
        // then gets explicit MATCH_PARENT params.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.libui_titlebar, null);
        libui_titlebar_layout_root = layoutView.findViewById(R.id.libui_titlebar_layout_root);
        //  ---------------------------  ---------------------------  view层级
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // setBackgroundResource accepts the id from the bg attribute, whether it names a color or
        // a drawable.
        libui_titlebar_layout_root.setBackgroundResource(value_title_bar_bg);//背景
        libui_titlebar_layout_root.setLayoutParams(layoutParams);
        //  ---------------------------------左边--------------------------------------------------
        //适配padding
        LinearLayout libui_titlebar_layout_left = layoutView.findViewById(R.id.libui_titlebar_layout_left);
        // Sets only the left padding. The top, right and bottom padding of the left group are
        // forced to 0.
        libui_titlebar_layout_left.setPadding(value_title_bar_left_padding, 0, 0, 0);

        LinearLayout libui_titlebar_layout_right = layoutView.findViewById(R.id.libui_titlebar_layout_right);
        libui_titlebar_layout_right.setPadding(0, 0, value_title_bar_right_padding, 0);

        // 适配图标的宽高(图标大小)
        libui_titlebar_iv_left = (ImageView) layoutView.findViewById(R.id.libui_titlebar_iv_left);
        // The cast assumes the icon sits directly inside a LinearLayout in the layout. Any other
        // parent throws ClassCastException.
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) libui_titlebar_iv_left.getLayoutParams();
        leftLayoutParams.height = value_title_bar_image_size;
        leftLayoutParams.width = value_title_bar_image_size;
        libui_titlebar_iv_left.setLayoutParams(leftLayoutParams);

        libui_titlebar_tv_left = (TextView) layoutView.findViewById(R.id.libui_titlebar_tv_left);

        libui_titlebar_iv_left_second = (ImageView) layoutView.findViewById(R.id.libui_titlebar_iv_left_second);       //左侧的第二个按钮
        LinearLayout.LayoutParams leftLayoutParamsSecond = (LinearLayout.LayoutParams) libui_titlebar_iv_left_second.getLayoutParams();
        leftLayoutParamsSecond.height = value_title_bar_image_size;
        leftLayoutParamsSecond.width = value_title_bar_image_size;
        libui_titlebar_iv_left_second.setLayoutParams(leftLayoutParamsSecond);

        //设置图片资源
        libui_titlebar_iv_left.setImageResource(value_title_bar_left_icon);
        // The left icon image is always set. This flag only controls its visibility, and GONE also
        // frees its space.
        if (value_title_bar_show_left_icon) {
            libui_titlebar_iv_left.setVisibility(VISIBLE);
        } else {
            libui_titlebar_iv_left.setVisibility(GONE);
        }

        // The second left icon gets an image only when an id was set. Its visibility is never
        // changed here, so it stays as the layout defines it.
        if (value_title_bar_left_second_icon > 0) {
            libui_titlebar_iv_left_second.setImageResource(value_title_bar_left_second_icon);
        }

        //设置文本
        libui_titlebar_tv_left.setText(value_title_bar_left_text);
        // The pixel size is turned back into dp because setTextSize reads its argument in sp. For
        // example, 16 dp at density 2 is stored as 32 px and passed back as 16.
        libui_titlebar_tv_left.setTextSize(UtilsTrans.px2dip(context, value_title_bar_left_text_size));
        libui_titlebar_tv_left.setTextColor(value_title_bar_left_text_color);
        // Bold is faked on the Paint rather than by changing the typeface, so it works with
        // whatever font the TextView already uses.
        libui_titlebar_tv_left.getPaint().setFakeBoldText(value_title_bar_left_text_bold);

        // The tag is both the click key passed to the listener and the key used by the setters. It
        // must stay one of the ID_ strings, because the click handler casts it to String.
        libui_titlebar_iv_left.setTag(ID_LEFT_ICON);
        libui_title_bar_click_views.add(libui_titlebar_iv_left);
        libui_titlebar_iv_left_second.setTag(ID_LEFT_SECOND_ICON);
        libui_title_bar_click_views.add(libui_titlebar_iv_left_second);
        libui_titlebar_tv_left.setTag(ID_LEFT_TEXT);
        libui_title_bar_click_views.add(libui_titlebar_tv_left);

        //  ---------------------------------中间--------------------------------------------------
        libui_titlebar_tv_center = (TextView) layoutView.findViewById(R.id.libui_titlebar_tv_center);
        libui_titlebar_tv_center.setText(value_title_bar_center_text);
        libui_titlebar_tv_center.setTextSize(UtilsTrans.px2dip(context, value_title_bar_center_text_size));
        libui_titlebar_tv_center.setTextColor(value_title_bar_center_text_color);
        libui_titlebar_tv_center.getPaint().setFakeBoldText(value_title_bar_center_text_bold);
        libui_titlebar_tv_center.setTag(ID_CENTER_TEXT);
        libui_title_bar_click_views.add(libui_titlebar_tv_center);
        // true gives full centering, and false pins the text left while keeping it vertically
        // centered.
        if (value_title_bar_center_type) {
            libui_titlebar_tv_center.setGravity(Gravity.CENTER);
        } else {
            libui_titlebar_tv_center.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        //  ---------------------------------右边--------------------------------------------------
        libui_titlebar_iv_right_main = (ImageView) layoutView.findViewById(R.id.libui_titlebar_iv_right_main);
        LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) libui_titlebar_iv_right_main.getLayoutParams();
        rightLayoutParams.height = value_title_bar_image_size;
        rightLayoutParams.width = value_title_bar_image_size;
        libui_titlebar_iv_right_main.setLayoutParams(rightLayoutParams);

        libui_titlebar_iv_right_second = (ImageView) layoutView.findViewById(R.id.libui_titlebar_iv_right_second);
        LinearLayout.LayoutParams rightLayoutParamsSecond = (LinearLayout.LayoutParams) libui_titlebar_iv_right_second.getLayoutParams();
        rightLayoutParamsSecond.height = value_title_bar_image_size;
        rightLayoutParamsSecond.width = value_title_bar_image_size;
        libui_titlebar_iv_right_second.setLayoutParams(rightLayoutParamsSecond);

        libui_titlebar_iv_right_third = (ImageView) layoutView.findViewById(R.id.libui_titlebar_iv_right_third);
        LinearLayout.LayoutParams rightLayoutParamsThird = (LinearLayout.LayoutParams) libui_titlebar_iv_right_third.getLayoutParams();
        rightLayoutParamsThird.height = value_title_bar_image_size;
        rightLayoutParamsThird.width = value_title_bar_image_size;
        libui_titlebar_iv_right_third.setLayoutParams(rightLayoutParamsThird);

        libui_titlebar_tv_right = (TextView) layoutView.findViewById(R.id.libui_titlebar_tv_right);
        // 动态设置参数--　rightIconSpace
        LinearLayout.LayoutParams rightIconLp1 = (LinearLayout.LayoutParams) libui_titlebar_iv_right_main.getLayoutParams();
        rightIconLp1.leftMargin = value_title_bar_right_icon_gap;
        libui_titlebar_iv_right_main.setLayoutParams(rightIconLp1);
        // 设置值
        if (value_title_bar_right_main_icon > 0) {
            libui_titlebar_iv_right_main.setImageResource(value_title_bar_right_main_icon);
            libui_titlebar_iv_right_main.setVisibility(VISIBLE);
        }
        if (value_title_bar_right_second_icon > 0) {
            libui_titlebar_iv_right_second.setImageResource(value_title_bar_right_second_icon);
            libui_titlebar_iv_right_second.setVisibility(VISIBLE);
        }
        if (value_title_bar_right_third_icon > 0) {
            libui_titlebar_iv_right_third.setImageResource(value_title_bar_right_third_icon);
            libui_titlebar_iv_right_third.setVisibility(VISIBLE);
        }
        libui_titlebar_tv_right.setText(value_title_bar_right_text);
        libui_titlebar_tv_right.setTextColor(value_title_bar_right_text_color);
        libui_titlebar_tv_right.setTextSize(UtilsTrans.px2dip(context, value_title_bar_right_text_size));
        libui_titlebar_tv_right.getPaint().setFakeBoldText(value_title_bar_right_text_bold);

        libui_titlebar_iv_right_main.setTag(ID_RIGHT_MAIN_ICON);
        libui_title_bar_click_views.add(libui_titlebar_iv_right_main);
        libui_titlebar_iv_right_second.setTag(ID_RIGHT_SECOND_ICON);
        libui_title_bar_click_views.add(libui_titlebar_iv_right_second);
        libui_titlebar_iv_right_third.setTag(ID_RIGHT_THIRD_ICON);
        libui_title_bar_click_views.add(libui_titlebar_iv_right_third);
        libui_titlebar_tv_right.setTag(ID_RIGHT_TEXT);
        libui_title_bar_click_views.add(libui_titlebar_tv_right);

        //设置点击事件
        for (int i = 0; i < libui_title_bar_click_views.size(); i++) {
            View view = libui_title_bar_click_views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTitleItemActionListener != null) {
                        // Reports the clicked view and its ID_ tag. The receiver tells the items
                        // apart by the tag string.
                        onTitleItemActionListener.onTitleItemAction(view, (String) view.getTag());
                    }
                }
            });
        }

        // The inflated tree becomes the only child this class adds to the bar.
        addView(layoutView);
    }

    /**
     * 动态设置textview和iconview.是否显示及显示资源ID
     *
     * @param tagId   要设置的部分
     * @param visible 是否显示
     * @param resId   字符串资源id 或者图片id,设置colorId,颜色如果小于0,则不设置,resource不存在的时候,会报错,所以需要事先定义好标识
     */
    public void setViewAppearance(String tagId, int visible, int resId) {
        // The String switch throws NullPointerException for a null tagId. An unknown tag changes
        // nothing. visible is passed straight to setVisibility, so it should be VISIBLE, INVISIBLE
        // or GONE.
        switch (tagId) {
            case ID_LEFT_TEXT:
                libui_titlebar_tv_left.setVisibility(visible);
                // Only a positive resId changes the content. A resId of 0 or less changes
                // visibility only.
                if (resId > 0) {
                    libui_titlebar_tv_left.setText(getResources().getString(resId));
                }
                break;
            case ID_CENTER_TEXT:
                libui_titlebar_tv_center.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_tv_center.setText(getResources().getString(resId));
                }
                break;
            case ID_RIGHT_TEXT:
                libui_titlebar_tv_right.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_tv_right.setText(getResources().getString(resId));
                }
                break;
            // The color keys also apply visible to the text view. resId here must be a color
            // resource, because it goes through getColor.
            case ID_RIGHT_TEXT_COLOR:
                libui_titlebar_tv_right.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_tv_right.setTextColor(getResources().getColor(resId));
                }
                break;
            case ID_LEFT_TEXT_COLOR:
                libui_titlebar_tv_left.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_tv_left.setTextColor(getResources().getColor(resId));
                }
                break;
            case ID_CENTER_TEXT_COLOR:
                libui_titlebar_tv_center.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_tv_center.setTextColor(getResources().getColor(resId));
                }
                break;
            case ID_LEFT_ICON:
                libui_titlebar_iv_left.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_iv_left.setImageResource(resId);
                }
                break;
            case ID_RIGHT_MAIN_ICON:
                libui_titlebar_iv_right_main.setVisibility(visible);
                // Showing any right icon hides the right text, because the two share the right
                // side. Hiding the icon later does not bring the text back.
                if (visible == View.VISIBLE) {
                    libui_titlebar_tv_right.setVisibility(GONE);
                }
                if (resId > 0) {
                    libui_titlebar_iv_right_main.setImageResource(resId);
                }
                break;
            case ID_LEFT_SECOND_ICON:
                libui_titlebar_iv_left_second.setVisibility(visible);
                if (resId > 0) {
                    libui_titlebar_iv_left_second.setImageResource(resId);
                }
                break;
            case ID_RIGHT_SECOND_ICON:
                libui_titlebar_iv_right_second.setVisibility(visible);
                if (visible == View.VISIBLE) {
                    libui_titlebar_tv_right.setVisibility(GONE);
                }
                if (resId > 0) {
                    libui_titlebar_iv_right_second.setImageResource(resId);
                }
                break;
            case ID_RIGHT_THIRD_ICON:
                libui_titlebar_iv_right_third.setVisibility(visible);
                if (visible == View.VISIBLE) {
                    libui_titlebar_tv_right.setVisibility(GONE);
                }
                if (resId > 0) {
                    libui_titlebar_iv_right_third.setImageResource(resId);
                }
                break;
            // This case ignores visible. A resId of 0 or less makes the background transparent.
            // setBackgroundColor replaces any drawable that was set from the bg attribute.
            case ID_BG_COLOR:
                if (resId > 0) {
                    libui_titlebar_layout_root.setBackgroundColor(getResources().getColor(resId));
                } else {
                    libui_titlebar_layout_root.setBackgroundColor(getResources().getColor(R.color.libui_transparent));
                }
                break;
        }
    }

    /**
     * 动态设置textview和iconview
     *
     * @param visible 是否显示
     * @param text    可以为null
     */
    public void setViewAppearance(String viewId, int visible, String text) {
        // Only the three text keys are handled, and other keys are ignored. Unlike the int
        // overload, this one always replaces the text, even with null.
        switch (viewId) {
            case ID_LEFT_TEXT:
                libui_titlebar_tv_left.setVisibility(visible);
                // A null text shows an empty label, as the doc comment allows.
                libui_titlebar_tv_left.setText(text);
                break;
            case ID_CENTER_TEXT:
                libui_titlebar_tv_center.setVisibility(visible);
                libui_titlebar_tv_center.setText(text);
                break;
            case ID_RIGHT_TEXT:
                libui_titlebar_tv_right.setVisibility(visible);
                libui_titlebar_tv_right.setText(text);
                break;
        }
    }

    /**
     * 设置文字颜色及是否显示
     */
    public void setTextColors(String textViewId, int visible, int textColor) {
        // textColor is an ARGB value that is applied as given. In the int setViewAppearance, a
        // color key takes a resource id instead. Keys other than the three color keys are ignored.
        switch (textViewId) {
            case ID_LEFT_TEXT_COLOR:
                libui_titlebar_tv_left.setVisibility(visible);
                libui_titlebar_tv_left.setTextColor(textColor);
                break;
            case ID_CENTER_TEXT_COLOR:
                libui_titlebar_tv_center.setVisibility(visible);
                libui_titlebar_tv_center.setTextColor(textColor);
                break;
            case ID_RIGHT_TEXT_COLOR:
                libui_titlebar_tv_right.setVisibility(visible);
                libui_titlebar_tv_right.setTextColor(textColor);
                break;
        }
    }

    /**
     * 设置透明背景
     */
    public void setBackgroundTrans() {
        setBackgroundTrans(true);
    }

    /**
     * 设置透明背景
     *
     * @param trans 是否透明
     */
    public void setBackgroundTrans(boolean trans) {
        // The background is made transparent first. With false it is then set back to the
        // configured resource.
        libui_titlebar_layout_root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        FLAG_BACKGROUND_TRANS = trans;
        if (trans) {
            // Only the left icon and the center text become white for the transparent style. The
            // left text, the right text and the right icons keep their colors.
            libui_titlebar_iv_left.setImageResource(R.drawable.libui_titlebar_icon_back_white);
            libui_titlebar_tv_center.setTextColor(getResources().getColor(R.color.libui_white));
        } else {
            // Only the background, the left icon and the center color are restored. Any changes
            // made with setViewAppearance to these are overwritten.
            libui_titlebar_layout_root.setBackgroundResource(value_title_bar_bg);
            libui_titlebar_iv_left.setImageResource(value_title_bar_left_icon);
            libui_titlebar_tv_center.setTextColor(value_title_bar_center_text_color);
        }
    }

    /**
     * 获取页面标题,如果左边的为空,则获取中间标题
     */
    public String getTitle() {
        // The left text takes priority, and trimmed whitespace counts as empty. If both texts are
        // blank, this returns an empty string, never null.
        String leftTitle = libui_titlebar_tv_left.getText().toString().trim();
        if (TextUtils.isEmpty(leftTitle)) {
            leftTitle = libui_titlebar_tv_center.getText().toString().trim();
        }

        return leftTitle;
    }

    public void setOnTitleItemActionListener(OnTitleItemActionListener onTitleItemActionListener) {
        // A null argument is ignored, so a listener cannot be cleared once it is set.
        if (onTitleItemActionListener != null) {
            this.onTitleItemActionListener = onTitleItemActionListener;
        }
    }

    //动作监听接口
    public interface OnTitleItemActionListener {
        /**
         * tag is the ID_ string that initViews stored on the clicked view. titleIcon may be an
         * ImageView or a TextView.
         */
        void onTitleItemAction(View titleIcon, String tag);
    }
}
