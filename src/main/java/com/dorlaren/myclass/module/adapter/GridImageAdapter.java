/*
 * Binds a list of image URL strings to grid cells drawn with rounded corners, where a blank entry
 * stands for an add-image cell. Non-blank cells show a delete button unless showDelete is false,
 * and a tap on it goes to the base adapter's callback with action code 1 and the cell position.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.pelvarel.basic.utils.RoundTransform;

public class GridImageAdapter extends BasicRefreshAdapter {
    public GridImageAdapter(Context context) {
        super(context);
    }

    /**
     * Public switch read on each bind; false hides the delete button on every image cell.
     */
    public boolean showDelete = true;
    /**
     * Rounded-corner transform with a 4dp radius in pixels, shared by real images and the add
     * placeholder; the field initializer runs after super(context) returns.
     */
    RoundTransform roundTransform = new RoundTransform(mCtx, UtilsTrans.dip2px(mCtx, 4.0F));

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridImageHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.grid_image_item, null);
            holder = new GridImageHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (GridImageHolder) convertView.getTag();
        }
        // Items are cast to String, so mList must hold only strings; a null or blank entry takes
        // the placeholder branch.
        String imgUrl = (String) mList.get(position);
        if (UtilsString.isNotBlank(imgUrl)) {
            if (showDelete) {
                holder.delete.setVisibility(View.VISIBLE);
                // The listener is replaced on each bind so it reports this cell's position rather
                // than one captured for an earlier item.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.clickView(1, position, v);
                        }
                    }
                });
            } else {
                holder.delete.setVisibility(View.GONE);
            }
            Glide.with(mCtx).load(imgUrl).apply(new RequestOptions().transform(roundTransform)).into(holder.image);
        } else {
            // A blank entry shows the "add image" placeholder
            Glide.with(mCtx).load(Integer.valueOf(R.drawable.icon_image_add)).apply(new RequestOptions().transform(roundTransform)).into(holder.image);
            // The add cell never shows a delete button, whatever showDelete is set to.
            holder.delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class GridImageHolder {
        public ImageView image, delete;
    }
}
