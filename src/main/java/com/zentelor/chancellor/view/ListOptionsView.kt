package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ListOptionsViewBinding

/**
 * Single-choice list in which at most one option shows a tick.
 */
open class ListOptionsView<T>(private var mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs) {
    val binding: ListOptionsViewBinding

    var isReadonly = false
    internal var selectedIndex = 0

    init {
        binding = ListOptionsViewBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    /**
     * @param options list of options to show
     * @param selectCallback invoked with the newly selected index and a function
     *   that restores the previous selection
     * @param initIndex the index of previously selected option
     * @param createOptionView by default, option view holds caption only;
     *   can be given to create a different view for each option index.
     */
    fun setupView(options: List<T>,
                  selectCallback: (Int, () -> Unit) -> Unit,
                  initIndex: Int,
                  createOptionView: ((Int) -> BaseClickableRowItemView)? = null
    ): List<BaseClickableRowItemView> {
        // If initIndex is outside the options, no row starts ticked.
        selectedIndex = initIndex

        val views = ArrayList<BaseClickableRowItemView>()
        options.forEachIndexed { i, option ->
            val optionView = createOptionView?.invoke(i)
                ?: ClickableRowItemView(mContext, null).apply {
                    // Without createOptionView, options must be Strings. Any other type throws
                    // ClassCastException here.
                    keyText = option as String
                }
            if (selectedIndex == i) {
                optionView.showTick(true)
            }
            if (optionView is ClickableRowItemView) {
                // Value text is cleared so each row shows only its caption and tick.
                optionView.setValueText("")
            }
            optionView.setClickListener{
                // In read-only mode clicks change nothing and the callback is not called.
                if (isReadonly) return@setClickListener

                // Saved so the restore function can undo this click.
                val previousIndex = selectedIndex
                selectedIndex = i

                optionView.showTick(true)
                // views is complete by the time any click runs, so every other row loses its tick.
                for (i in 0 until views.size) {
                    if (i != selectedIndex) {
                        views[i].showTick(false)
                    }
                }
                // The restore function re-ticks only the earlier row. For example, going from 0 to
                // 2 and then restoring ticks 0 again.
                selectCallback(i) {
                    selectedIndex = previousIndex
                    for (j in 0 until views.size) {
                        views[j].showTick(j == selectedIndex)
                    }
                }
            }
            views.add(optionView)
        }

        ClickableRowItemListView.makeList(views, binding.container)
        return views
    }
}
