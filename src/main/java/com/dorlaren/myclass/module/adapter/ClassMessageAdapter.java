/*
 * Renders each training notice in a list as one row showing its name and optional description,
 * reusing row views through a holder stored in each view's tag. Rows come from the base adapter's
 * mList, which must hold TrainingNotice objects in display order.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingNotice;
import com.pelvarel.basic.utils.RoundTransform;

public class ClassMessageAdapter extends BasicRefreshAdapter {

    /**
     * Rounded-corner transform with a 4dp radius converted to pixels; as an instance field
     * initializer it runs only after super(context) returns, so it reads whatever the base
     * constructor left in mCtx.
     */
    RoundTransform roundTransform = new RoundTransform(mCtx, UtilsTrans.dip2px(mCtx, 4.0F));

    public ClassMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        // A fresh row is inflated and its views are looked up once; a recycled row gets the cached
        // holder back from its tag, so every row must have been tagged here first.
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.class_message_list_item, null);
            holder = new MessageHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.description = convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }

        TrainingNotice bean = (TrainingNotice) mList.get(position);
        holder.title.setText(bean.name);
        // A blank description is replaced with empty text rather than skipped, so a recycled row
        // never keeps the previous notice's description.
        if (UtilsString.isNotBlank(bean.description)) {
            holder.description.setText(bean.description);
        } else {
            holder.description.setText("");
        }
        return convertView;
    }

    public class MessageHolder {
        public TextView title, description;
    }
}
