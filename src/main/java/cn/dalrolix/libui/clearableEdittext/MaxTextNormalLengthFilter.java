/*
 * Caps an EditText's text length by weight: each char below 128 counts one, and every other char
 * counts two. Android calls filter on each edit. It first weighs the text the edit leaves in
 * place, then keeps as much of the incoming text as still fits, and shows the optional toast
 * whenever input is cut.
 */
package cn.dalrolix.libui.clearableEdittext;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 限制EditText的最大长度，支持中文，一个中文默认为两个字符
 *
 */
public class MaxTextNormalLengthFilter implements InputFilter
{

    private       int   mMaxLength;                     //规定的最大长度
    private final boolean mIsToast;            //是否需要提示
    /**
     * Created only when isToast is true and null otherwise; every show() call is guarded by
     * mIsToast.
     */
    private Toast toast;

    public MaxTextNormalLengthFilter(Context context, int max, boolean isToast, String hintMessage)
    {
        this.mMaxLength = max;
        this.mIsToast = isToast;
        if (isToast) {
            toast = Toast.makeText(context, hintMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        int dindex = 0;
        int count  = 0;

        // This counts the existing text, skipping any range from dstart to dend that the
        // edit will replace.
        while (count <= mMaxLength && dindex < dest.length())
        {
            char c = dest.charAt(dindex++);

            // Because dindex has already been advanced, this skips the char at index dindex-1 when
            // it lies in [dstart, dend), the range the edit replaces.
            if (dindex > dstart && dindex <= dend)
            {
                continue;
            }

            if (c < 128)
            {
                count = count + 1;
            }
            else
            {
                count = count + 2;
            }
        }

        if (count > mMaxLength)
        {
            if (mIsToast)
            {
                toast.show();

            }

            // Returning an empty string rejects the whole insertion.
            return "";
        }

        int sindex = 0;

        while (count <= mMaxLength && sindex < source.length())
        {
            char c = source.charAt(sindex++);

            if (c < 128)
            {
                count = count + 1;
            }
            else
            {
                count = count + 2;
            }
        }

        if (count > mMaxLength)
        {
            if (mIsToast)
            {
                toast.show();
            }

            // Drops the char that pushed the total over the limit. Example: max 10, kept text
            // weighing 8, source "ab中": a→9, b→10, 中→12, so sindex 3 becomes 2 and "ab" is kept.
            sindex--;
        }

        return source.subSequence(0, sindex);
    }
}
