// Stand-in for BaseQuickAdapter of the 2.x adapter library, which no registry here serves: a
// RecyclerView adapter that inflates one layout a row and fills it through convert.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int) : RecyclerView.Adapter<K>() {

    private var data: List<T> = emptyList()

    private var emptyView: View? = null

    private var onItemClickListener: ((BaseQuickAdapter<T, K>, View, Int) -> Unit)? = null

    protected abstract fun convert(helper: K, item: T)

    fun setNewData(data: List<T>?) {
        this.data = data ?: emptyList()
        notifyDataSetChanged()
    }

    /** The empty view is the only row while the list is empty. */
    fun setEmptyView(emptyView: View) {
        // The view itself becomes the row here, whereas the library wraps it in a FrameLayout of
        // its own, so rows() sees a bare TextView only with this adapter.
        this.emptyView = emptyView
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (BaseQuickAdapter<T, K>, View, Int) -> Unit) {
        onItemClickListener = listener
    }

    private fun showsEmptyView() = data.isEmpty() && emptyView != null

    override fun getItemCount() = if (showsEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int) = if (showsEmptyView()) EMPTY_VIEW else 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        if (viewType == EMPTY_VIEW) return BaseViewHolder(emptyView!!) as K
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(this, it, holder.bindingAdapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        if (!showsEmptyView()) convert(holder, data[position])
    }

    private companion object {
        const val EMPTY_VIEW = 1
    }
}
