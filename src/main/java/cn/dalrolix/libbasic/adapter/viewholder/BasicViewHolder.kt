/*
 * Plain RecyclerView holder wrapping a row view with no extra state.
 */
package cn.dalrolix.libbasic.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class BasicViewHolder  constructor(view: View) : RecyclerView.ViewHolder(view)
