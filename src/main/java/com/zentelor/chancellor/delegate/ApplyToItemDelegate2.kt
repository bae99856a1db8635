/*
 * Drives a checkable list in a RecyclerView through the BRV setup DSL: a header row, CheckModel
 * rows and DevicesGroup title rows, each given its own margins, with header and row content left
 * to subclasses. initView must run first to register the view types and callbacks. setItems then
 * loads the models and marks already-checked rows in the adapter's checked positions. Taps on a
 * checkbox or container toggle a row, subject to maxLimit, and onChecked writes the state back to
 * the model and reports the selection to the two listeners.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.DevicesGroup
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.helpers.decorateRow
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.CustomCheckBox

abstract class ApplyToItemDelegate2(
    protected var mContext: Context,
    private val rv: RecyclerView,
    internal val maxLimit: Int = 0,
    internal val needAdjust: Boolean = true,
) {

    /**
     * item被选中 及 元素取消选中时调用
     */
    var selectChangeListener: ((List<out ApplyItem>) -> Unit)? = null
    /**
     * When set, receives the data of rows whose checked state differs from initialSelectedKeys:
     * checked now but not initially, or checked initially but not now.
     */
    var selectChangeListenerOld: ((List<out ApplyItem>) -> Unit)? = null


    var headerTopMargin = mContext.resources.getDimension(R.dimen.size_normal).toInt()

    /**
     * init select keys
     */
    internal var initialSelectedKeys: Set<String> = emptySet()

    var itemsTopMargin =
        mContext.resources.getDimension(R.dimen.size_normal).toInt()
    internal val itemsMarginHorizon = mContext.resources.getDimension(R.dimen.size_sm).toInt()


    @LayoutRes
    protected abstract fun getItemLayout(): Int

    @LayoutRes
    var headerLayout = R.layout.view_apply_to_device_header

    protected abstract fun setupHeaderView(itemView: View, modelCount: Int)

    protected abstract fun setupItemView(row: View, item: CheckModel, modelCount: Int, position: Int)


    open fun setItems(items: List<CheckModel>) {
        rv.models = items

        // restore selected
        val headerCount = rv.bindingAdapter.headerCount
        items.forEachIndexed { index, checkModel ->
            if (checkModel.isChecked) {
                // checkedPosition holds adapter positions, so each model index is shifted by the
                // header count; e.g. with one header, model index 2 becomes position 3.
                rv.bindingAdapter.checkedPosition.add(index + headerCount)
            }
        }
    }


    fun initSelectKeys(keys: Set<String>) {
        initialSelectedKeys = keys
    }

    fun initView() {
        rv.linear().setup {
            addType<RVHeader>(headerLayout)
            addType<CheckModel>(getItemLayout())
            addType<DevicesGroup>(R.layout.item_title_mini)

            singleMode = maxLimit == 1

            onBind {
                // Header, title and item rows are told apart by their layout id, which serves as
                // the view type.
                if (itemViewType == headerLayout) {
                    val params = itemView.layoutParams as RecyclerView.LayoutParams
                    params.topMargin = headerTopMargin
                    itemView.layoutParams = params
                    setupHeaderView(itemView, modelCount)
                } else if (itemViewType == R.layout.item_title_mini) {
                    val viewBinding = getBinding<ItemTitleMiniBinding>()
                    viewBinding.root.text = getModel<DevicesGroup>().title
                    val params = viewBinding.root.layoutParams as RecyclerView.LayoutParams
                    params.marginStart = context.resources.getDimension(R.dimen.size_lg).toInt()
                    params.bottomMargin = context.resources.getDimension(R.dimen.size_sm).toInt()
                    params.topMargin = itemsTopMargin
                    viewBinding.root.layoutParams = params
                } else if (itemViewType == getItemLayout()) {

                    val item = getModel<CheckModel>()
                    itemView.decorateRow(modelCount, modelPosition)
                    setupItemView(itemView, item, modelCount, modelPosition)

                    if (needAdjust) {
                        val params = itemView.layoutParams as RecyclerView.LayoutParams
                        params.marginStart = itemsMarginHorizon
                        params.marginEnd = itemsMarginHorizon
                        // Only the row at model position 0 gets the top gap, so the list is set
                        // apart from what is above without spacing every row.
                        params.topMargin = if (modelPosition == 0) itemsTopMargin else 0
                        itemView.layoutParams = params
                    }

                    val box = itemView.findViewById<CustomCheckBox>(R.id.checkbox)
                    box.initConfig(mContext)
                    // Rows are recycled, so the checkbox is reset from the model on every bind.
                    box.isChecked = item.isChecked
                }
            }

            onClick(R.id.checkbox, com.google.android.material.R.id.container) {
                val isChecked = getModel<CheckModel>().isChecked

                // Blocks only new checks once the count reaches maxLimit, while unchecking always
                // goes through; e.g. with maxLimit 3 and three rows checked, a tap on an unchecked
                // row is ignored.
                if (!isChecked && maxLimit > 1 && getCheckedModels<Any>().size >= maxLimit) return@onClick

                // setChecked leads to the onChecked callback below, which updates the model and
                // notifies the listeners.
                setChecked(absoluteAdapterPosition, !isChecked)
            }

            onChecked { position, checked, allowChecked ->

                val deviceModel = getModel<CheckModel>(position)
                deviceModel.isChecked = checked
                deviceModel.notifyChange()
                notifyItemChanged(position)
                // Every checked model is cast to CheckModel, so any checked model of another type
                // would fail here.
                val checkItems = getCheckedModels<Any>().map { it1 -> (it1 as CheckModel).data }
                selectChangeListener?.invoke(checkItems)

                if (selectChangeListenerOld != null) {
                    // keysSelected ends up as the keys found in exactly one of the current and
                    // initial sets; e.g. initial {a,b} and checked {b,c} give {c,a}.
                    val keysSelected = mutableSetOf<String>()

                    // union not intersect
                    checkItems.map { it.key }.forEach {
                        if (!initialSelectedKeys.contains(it))
                            keysSelected.add(it)
                    }
                    initialSelectedKeys.forEach {
                        if (!checkItems.map { it1 -> it1.key }.contains(it))
                            keysSelected.add(it)
                    }
                    // filterIsInstance drops header and group models, so the listener gets the
                    // data of matching CheckModel rows in model order, and initial keys with no
                    // row add nothing.
                    selectChangeListenerOld?.invoke(
                        (models as List<Any>)
                            .filterIsInstance<CheckModel>()
                            .map { it.data }
                            .filter { keysSelected.contains(it.key) }
                    )
                }

            }
        }
    }

}
