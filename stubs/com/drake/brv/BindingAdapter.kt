// Stand-in for com.drake.brv.BindingAdapter (BRV): a RecyclerView adapter that maps model types to layouts.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.drake.brv.item.ItemExpand

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class to layout id (the layout id is also the view type). */
    @PublishedApi internal val typePool = LinkedHashMap<Class<*>, Any?.(position: Int) -> Int>()
    private var onCreate: (BindingViewHolder.(viewType: Int) -> Unit)? = null
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var onChecked: ((position: Int, checked: Boolean, allChecked: Boolean) -> Unit)? = null
    private val clickListeners = LinkedHashMap<Int, BindingViewHolder.(viewId: Int) -> Unit>()

    private val headers = ArrayList<Any?>()
    private val footers = ArrayList<Any?>()
    private var _models: ArrayList<Any?>? = null

    /** Adapter positions (headers included) of the checked rows, in the order they were checked. */
    val checkedPosition = ArrayList<Int>()

    /** Checking a row unchecks the one checked before. */
    var singleMode = false

    val headerCount get() = headers.size
    val footerCount get() = footers.size
    val modelCount get() = _models?.size ?: 0

    /** Setting flattens expanded [ItemExpand] models (their sub-items follow them) and clears the checked rows. */
    var models: List<Any?>?
        get() = _models
        set(value) {
            _models = value?.let { flatten(it) }
            checkedPosition.clear()
            notifyDataSetChanged()
        }

    /** The models as a list the caller may change in place (then notifies the adapter itself). */
    val mutable: ArrayList<Any?>
        get() = _models ?: ArrayList<Any?>().also { _models = it }

    inline fun <reified M> addType(layout: Int) {
        typePool[M::class.java] = { layout }
    }

    inline fun <reified M> addType(noinline block: Any?.(position: Int) -> Int) {
        typePool[M::class.java] = block
    }

    fun onCreate(block: BindingViewHolder.(viewType: Int) -> Unit) {
        onCreate = block
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    fun onClick(vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clickListeners[it] = block }
    }

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        onChecked = block
    }

    fun addModels(models: List<Any?>?, animation: Boolean = true, index: Int = -1) {
        if (models.isNullOrEmpty()) return
        val added = flatten(models)
        val list = mutable
        val start = if (index in 0..list.size) index else list.size
        list.addAll(start, added)
        if (animation) notifyItemRangeInserted(headerCount + start, added.size) else notifyDataSetChanged()
    }

    fun addHeader(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index in 0..headers.size) index else headers.size
        headers.add(at, model)
        if (animation) notifyItemInserted(at) else notifyDataSetChanged()
    }

    fun addFooter(model: Any?, index: Int = -1, animation: Boolean = false) {
        val at = if (index in 0..footers.size) index else footers.size
        footers.add(at, model)
        if (animation) notifyItemInserted(headerCount + modelCount + at) else notifyDataSetChanged()
    }

    /** Removes the footer at index; an index with no footer is ignored. */
    fun removeFooterAt(index: Int = 0, animation: Boolean = false) {
        if (index !in footers.indices) return
        footers.removeAt(index)
        if (animation) notifyItemRemoved(headerCount + modelCount + index) else notifyDataSetChanged()
    }

    fun clearHeader(animation: Boolean = false) {
        val count = headers.size
        headers.clear()
        if (animation) notifyItemRangeRemoved(0, count) else notifyDataSetChanged()
    }

    fun clearFooter(animation: Boolean = false) {
        val count = footers.size
        footers.clear()
        if (animation) notifyItemRangeRemoved(headerCount + modelCount, count) else notifyDataSetChanged()
    }

    /** The model (header, model or footer) at an adapter position. */
    @Suppress("UNCHECKED_CAST")
    fun <M> getModel(position: Int): M = when {
        position < headerCount -> headers[position]
        position < headerCount + modelCount -> _models!![position - headerCount]
        else -> footers[position - headerCount - modelCount]
    } as M

    fun <M> getCheckedModels(): List<M> = checkedPosition.map { getModel<M>(it) }

    fun setChecked(position: Int, checked: Boolean) {
        if (checkedPosition.contains(position) == checked) return
        if (checked && singleMode) checkedPosition.toList().forEach { setChecked(it, false) }
        if (checked) checkedPosition.add(position) else checkedPosition.remove(position)
        onChecked?.invoke(position, checked, checkedPosition.size == modelCount)
    }

    /** Checks (or unchecks) every model row; does nothing when checking all in single mode. */
    fun checkedAll(checked: Boolean = true) {
        if (checked && singleMode) return
        for (position in headerCount until headerCount + modelCount) setChecked(position, checked)
    }

    override fun getItemCount() = headerCount + modelCount + footerCount

    override fun getItemViewType(position: Int): Int {
        val model = getModel<Any?>(position)
        val type = model?.let { typePool[it.javaClass] ?: typePool.entries.firstOrNull { e -> e.key.isInstance(it) }?.value }
            ?: throw IllegalStateException("No addType for ${model?.javaClass?.name} at position $position")
        return model.type(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        clickListeners.forEach { (id, block) ->
            holder.itemView.findViewById<View>(id)?.setOnClickListener { holder.block(id) }
        }
        // As in the library, the holder knows its view type already while onCreate runs.
        RecyclerView.ViewHolder::class.java.getDeclaredField("mItemViewType").apply { isAccessible = true }.setInt(holder, viewType)
        onCreate?.invoke(holder, viewType)
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder._data = getModel(position)
        onBind?.invoke(holder)
    }

    private fun flatten(list: List<Any?>, out: ArrayList<Any?> = ArrayList()): ArrayList<Any?> {
        list.forEachIndexed { index, model ->
            out.add(model)
            if (model is ItemExpand) {
                model.itemGroupPosition = index
                if (model.itemExpand) model.itemSublist?.let { flatten(it, out) }
            }
        }
        return out
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter
        var _data: Any? = null
            internal set
        @PublishedApi internal var viewBinding: ViewBinding? = null

        val modelPosition get() = layoutPosition - headerCount

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = _data as M

        inline fun <reified M> getModelOrNull(): M? = _data as? M

        /** The row's view binding, made once with the binding class's static bind(View). */
        inline fun <reified B : ViewBinding> getBinding(): B =
            viewBinding as? B ?: (B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B)
                .also { viewBinding = it }

        /** The row's view binding, its class found from the layout's name (item_device -> databinding.ItemDeviceBinding). */
        val itemBinding: ViewBinding
            get() = viewBinding ?: run {
                val name = itemView.resources.getResourceEntryName(itemViewType)
                    .split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
                Class.forName("${context.packageName}.databinding.${name}Binding")
                    .getMethod("bind", View::class.java).invoke(null, itemView) as ViewBinding
            }.also { viewBinding = it }

        /** Index in the models of the expanded group this row belongs to, or -1. */
        fun findParentPosition(): Int {
            val list = _models ?: return -1
            for (i in minOf(modelPosition, list.size) - 1 downTo 0) {
                val group = list[i]
                if (group is ItemExpand && group.itemSublist?.any { it === _data } == true) return i
            }
            return -1
        }
    }
}
