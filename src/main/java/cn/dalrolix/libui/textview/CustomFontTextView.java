/*
 * Lets a TextView choose one of eleven typefaces from the yxh_typefaces attribute in XML. Each
 * typeface is loaded through FontCache, so an asset is read once and shared by later views. The
 * context-only constructor applies none.
 */
package cn.dalrolix.libui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.dalrolix.libui.R;

/**
 * 支持自定义字体样式
 */

public class CustomFontTextView extends AppCompatTextView {
    /**
     * Matched against the integer read from yxh_typefaces in init.
     */
    private static final int DIN_BLACK = 1;

    private static final int DIN_BLACK_ALTERNATE = 2;
    private static final int DIN_BOLD = 3;
    private static final int DIN_BOLD_ALTERNATE = 4;
    private static final int DIN_EURO = 5;
    private static final int DIN_LIGHT = 6;
    private static final int DIN_LIGHT_ALTERNATE = 7;
    private static final int DIN_MEDIUM = 8;
    private static final int DIN_MEDIUMALTERNATE = 9;
    private static final int DIN_REGULAR = 10;
    private static final int DIN_REGULARALTERNATE = 11;

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //自定义类型
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextView_Typefaces);
            // When attributes are given but yxh_typefaces is absent, the default 1 selects
            // DIN_BLACK. A value outside 1 to 11 matches no case and keeps the inherited typeface.
            int typefaces = array.getInt(R.styleable.TextView_Typefaces_yxh_typefaces, 1);


            switch (typefaces) {
                case DIN_BLACK:
                    // FontCache returns null when the asset cannot be loaded, and that result is
                    // what reaches setTypeface.
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_BLACK));

                    break;
                case DIN_BLACK_ALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_BLACK_ALTERNATE));

                    break;
                case DIN_BOLD:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_BOLD));

                    break;
                case DIN_BOLD_ALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_BOLD_ALTERNATE));

                    break;
                case DIN_EURO:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_EURO));

                    break;
                case DIN_LIGHT:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_LIGHT));

                    break;
                case DIN_LIGHT_ALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_LIGHT_ALTERNATE));

                    break;
                case DIN_MEDIUM:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_MEDIUM));

                    break;
                case DIN_MEDIUMALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_MEDIUMALTERNATE));

                    break;
                case DIN_REGULAR:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_REGULAR));

                    break;
                case DIN_REGULARALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_REGULARALTERNATE));

                    break;


            }
        }
    }

}
