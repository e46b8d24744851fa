/*
 * Builds list rows for the TrainingStudyResource items in the inherited mList, each showing a
 * rounded picture, the name and a participant count. A row's views are looked up once and kept in
 * a holder stored as the view's tag, so reused rows skip findViewById.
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

class ClassLabelListAdapter extends BasicRefreshAdapter {

    RoundTransform roundTransform;

    public ClassLabelListAdapter(Context context) {
        super(context);
        // Corner radius of 4 dp, converted to pixels once for every row.
        roundTransform = new RoundTransform(context, UtilsTrans.dip2px(context, 4));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder label;
        // A null convertView means a new row is inflated; otherwise the holder comes back from the
        // recycled row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.class_label_list_adapter, null);
            label = new LabelViewHolder();
            label.image = (ImageView) convertView.findViewById(R.id.image);
            label.title = (TextView) convertView.findViewById(R.id.title);
            label.price = (TextView) convertView.findViewById(R.id.price);
            label.total = (TextView) convertView.findViewById(R.id.total);
            convertView.setTag(label);
        } else {
            label = (LabelViewHolder) convertView.getTag();
        }

        // The cast requires mList to hold only TrainingStudyResource items.
        TrainingStudyResource item = (TrainingStudyResource) mList
                .get(position);

        RequestOptions requestOptions = new RequestOptions()
                .transform(roundTransform)
                .placeholder(R.drawable.bg_gray_gradual_round_4);

        // The gray drawable shows while loading and stays if the load fails.
        Glide.with(mCtx).asBitmap().load(item.pictureUrl).apply(requestOptions.error(R.drawable.bg_gray_gradual_round_4)).into(label.image);

        label.title.setText(item.name);

        // The count is followed by "人参加"; a readNum of 12 shows "12人参加".
        label.total.setText(item.readNum+"人参加");

        return convertView;
    }

    class LabelViewHolder {
        public ImageView image;
        public TextView title;
        public TextView price;
        public TextView total;
    }
}
