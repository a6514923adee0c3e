// Stand-in for BaseViewHolder of the 2.x adapter library: a row's view holder with setText by id.
package com.chad.library.adapter.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        // Looks the view up on every call, whereas the library's holder caches views by id.
        itemView.findViewById<TextView>(viewId)!!.text = value
        return this
    }
}
