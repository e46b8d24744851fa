/*
 * Builds list rows for the TrainingStudyResource items in the inherited mList: a rounded picture,
 * the name, the participant count and the price. A holder kept in each row's tag lets a recycled
 * row reuse its looked-up views.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.utils.RoundTransform;

class ClassListAdapter extends BasicRefreshAdapter {

    RoundTransform roundTransform;

    public ClassListAdapter(Context context) {
        super(context);
        // Corner radius of 4 dp, converted to pixels once and shared by all rows.
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder label;
        // A new row is inflated only when there is none to reuse; otherwise the holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.class_list_adapter, null);
            label = new ListViewHolder();
            label.image = (ImageView) convertView.findViewById(R.id.image);
            label.title = (TextView) convertView.findViewById(R.id.title);
            label.price = (TextView) convertView.findViewById(R.id.price);
            label.total = (TextView) convertView.findViewById(R.id.total);
            convertView.setTag(label);
        } else {
            label = (ListViewHolder) convertView.getTag();
        }

        // The cast requires every mList element to be a TrainingStudyResource.
        TrainingStudyResource item = (TrainingStudyResource) mList
                .get(position);

        RequestOptions requestOptions = new RequestOptions()
                .transform(roundTransform)
                .placeholder(R.drawable.bg_gray_gradual_round_4);

        // The same gray drawable is used as the placeholder and as the picture when the load
        // fails.
        Glide.with(mCtx).asBitmap().load(item.pictureUrl).apply(requestOptions.error(R.drawable.bg_gray_gradual_round_4)).into(label.image);

        label.title.setText(item.name);

        // A readNum of 12 shows "12人参加".
        label.total.setText(item.readNum+"人参加");

        // A positive price is shown with "元" after it; zero or a negative price shows "免费".
        if(item.price>0)
            label.price.setText(item.price+"元");
        else
            label.price.setText("免费");

        return convertView;
    }

    class ListViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView total;
    }
}
