/*
 * Placeholder for an empty list that inflates a layout into itself, holding a root area, a tip
 * text and an image. Its setters change the background colour, the tip text and the picture. Both
 * constructors call init, so the three fields are set before any setter runs.
 */
package cn.dalrolix.libbasic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libbasic.R;

public class ListNullView extends LinearLayout {
    ImageView image;
    View root;
    TextView text;

    public ListNullView(Context context) {
        super(context);
        init();
    }

    public ListNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.libbasic_list_null_view, this, true);
        root = v.findViewById(R.id.root);
        text = v.findViewById(R.id.tip);
        image = v.findViewById(R.id.image);
    }

    public void setRootColor(int color){
        root.setBackgroundColor(color);
    }

    /**
     * id is a string resource id, which TextView.setText(int) resolves to text.
     */
    public void setTip(int id) {
        text.setText(id);
    }

    public void setTip(String tip) {
        text.setText(tip);
    }


    /**
     * Setting an image shows it and hides the tip. No method here makes the tip visible again.
     */
    public void setImage(int id){
        image.setBackgroundResource(id);
        image.setVisibility(VISIBLE);
        text.setVisibility(GONE);
    }
}
