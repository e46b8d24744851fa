/*
 * List adapter that turns TrainingActivity items into rows. A new row inflates activity_list_item
 * and caches its child views in an ActivityHolder stored as the row's tag, and a recycled row
 * reads that holder back. Each row shows the name, time and creator text. The creator section
 * appears only when `filterText` is non-blank, and the note section only when the item's note is
 * non-blank.
 */
package com.dorlaren.myclass.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dalrolix.libbasic.adapter.BasicRefreshAdapter;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.TrainingActivity;

public class ActivityAdapter extends BasicRefreshAdapter {

    /**
     * Set by the caller; while it is non-blank, every row bound afterwards shows the creator
     * layout.
     */
    public String filterText;

    public ActivityAdapter(Context cxt) {
        super(cxt);
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {
        ActivityHolder holder;
        if (vi == null) {
            vi = LayoutInflater.from(mCtx).inflate(R.layout.activity_list_item, null);
            holder = new ActivityHolder();
            holder.nameView = vi.findViewById(R.id.activity_name);
            holder.timeView = vi.findViewById(R.id.activityTime);
            holder.userView = vi.findViewById(R.id.activity_user);
            holder.noteLayout = vi.findViewById(R.id.note_lay);

            holder.userLayout = vi.findViewById(R.id.user_lay);

            holder.noteView = vi.findViewById(R.id.note);
            vi.setTag(holder);
        } else {
            holder = (ActivityHolder) vi.getTag();
        }

        // Items in mList must be TrainingActivity; any other type fails the cast.
        TrainingActivity trainingActivity = (TrainingActivity) mList.get(position);
        holder.nameView.setText(trainingActivity.activityName);
        holder.timeView.setText(trainingActivity.activityTime);
        holder.userView.setText(trainingActivity.createBy_dictText);

        // Visibility is set in both branches because a recycled row still carries the state of the
        // item it showed before.
        if (UtilsString.isNotBlank(filterText)) {
            holder.userLayout.setVisibility(View.VISIBLE);
        } else {
            holder.userLayout.setVisibility(View.GONE);
        }

        if (UtilsString.isNotBlank(trainingActivity.note)) {
            holder.noteView.setText(trainingActivity.note);
            holder.noteLayout.setVisibility(View.VISIBLE);
        } else {
            holder.noteLayout.setVisibility(View.GONE);
        }

        return vi;
    }


    public class ActivityHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView userView;
        public View userLayout;
        public View noteLayout;
        public TextView noteView;
    }
}
