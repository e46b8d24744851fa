/*
 * Fills each row of a list of Watch items with the sort number, an avatar, a name and a watch time
 * formatted from a count of seconds. It reuses the holder stored in a recycled row's tag.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.Watch;

public class WatchAdapter extends BasicRefreshAdapter {

    public WatchAdapter(Context ctx) {
        super(ctx);
    }


    @Override
    public View getView(int position, View targetView, ViewGroup parent) {
        WatchAdapter.ViewHolder holder;
        // Views are looked up only when the row is first inflated; recycled rows take the holder
        // from their tag.
        if (null == targetView) {
            targetView = LayoutInflater.from(mCtx).inflate(R.layout.watch_item, null);
            holder = new WatchAdapter.ViewHolder();
            holder.sort = targetView.findViewById(R.id.sort);
            holder.head = targetView.findViewById(R.id.head);
            holder.itemLeft = targetView.findViewById(R.id.item_left);
            holder.itemRight = targetView.findViewById(R.id.item_right);
            targetView.setTag(holder);
        } else {
            holder = (WatchAdapter.ViewHolder) targetView.getTag();
        }

        Watch item = (Watch) mList.get(position);

        // item.time is split into hours, minutes and seconds, leaving out leading units that are
        // zero; 3725 gives "1时  2分  5秒" (3725/3600 = 1, 125/60 = 2, 125%60 = 5), 125 gives "2分
        // 5秒" and 45 gives "45秒".
        String resultTime = "";
        if (item.time >= 3600) {
            resultTime = item.time / 3600 + "时  " + item.time % 3600 / 60 + "分  " + item.time % 3600 % 60 + "秒";
        } else if (item.time >= 60) {
            resultTime = item.time % 3600 / 60 + "分  " + item.time % 3600 % 60 + "秒";
        } else {
            resultTime = item.time % 3600 % 60 + "秒";
        }
        holder.sort.setText(item.sort + "");
        // The avatar is loaded as a circle-cropped bitmap, with the default head drawable while
        // loading and on error.
        if (UtilsString.isNotBlank(item.avatar)) {
            Glide.with(mCtx).asBitmap().load(item.avatar).apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head).circleCrop()).into(holder.head);
        } else {
            // Without an avatar, clearing cancels any pending load for this recycled view so it
            // cannot later overwrite the default head image.
            Glide.with(mCtx).clear(holder.head);
            holder.head.setImageResource(R.drawable.head);
        }
        holder.itemRight.setText(resultTime);
        holder.itemLeft.setText(item.realname);

        return targetView;
    }

    /**
     * Private and static, so only this adapter creates it; one instance lives in each row's tag.
     */
    private static class ViewHolder {
        ImageView head;
        TextView sort;
        TextView itemLeft;
        TextView itemRight;
    }

}
