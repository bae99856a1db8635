/*
 * Shows a vertical list of warning banners backed by a RecyclerView set up through the BRV
 * helpers. Each model class maps to its own layout, and the single onBind callback branches on the
 * view type to fill either a standard bar or an essential bar. Callers push the whole banner list
 * through replaceAll. That call also hides the list when it is empty and records one analytics
 * event per banner shown.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemWarningBarBinding
import com.zentelor.chancellor.databinding.ItemWarningBarEssentialBinding
import com.zentelor.chancellor.databinding.WarningBarsBinding
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

/**
 * Item rendering is wired once in init, so later replaceAll calls only swap the models.
 */
class WarningBars(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * Inflated with attachToParent true, so the warning bar layout becomes this layout's child at
     * construction.
     */
    val binding: WarningBarsBinding = WarningBarsBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.rvBars.run {
            linear().setup {
                // each item class is rendered with its own layout
                addType<WarningBarItem>(R.layout.item_warning_bar)
                addType<WarningBarItemEssential>(R.layout.item_warning_bar_essential)
                onBind {
                    // itemViewType holds the layout id registered by addType, so comparing it to
                    // the layout resources picks which binding and model type are valid for this
                    // holder.
                    if (itemViewType == R.layout.item_warning_bar) {
                        val itemBinding = ItemWarningBarBinding.bind(itemView)
                        getModel<WarningBarItem>().let {
                            // The listener is set on every bind, but a tap does nothing unless the
                            // model has a clickCallback. The click is recorded with the title
                            // before the callback runs.
                            itemView.setSafeOnClickListener { _ ->
                                if (it.clickCallback != null) {
                                    AnalyticsHelper.recordBannerClickAction(it.title.toString(), "")
                                    it.clickCallback?.invoke()
                                }
                            }
                            // The buttons row is hidden again whenever the model has no
                            // setActionButtons, because a recycled view may still show buttons
                            // from an earlier item.
                            if (it.setActionButtons != null) {
                                itemBinding.buttons.visibility = VISIBLE
                                it.setActionButtons?.invoke(itemBinding.button1, itemBinding.button2, it)
                            }
                            else {
                                itemBinding.buttons.visibility = GONE
                            }
                            itemBinding.icon.setColorFilter(ColorUtil.getColorByResourceId(it.iconColorId))
                            itemBinding.title.text = it.title
                            // When the description is empty, the title weight comes from
                            // titleBold. The bold font is applied on any API level, but the
                            // regular font only on Android O and later.
                            if (it.desc.isEmpty()) {
                                itemBinding.description.visibility = GONE
                                if (it.titleBold) {
                                    itemBinding.title.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_bold)
                                }
                                else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) itemBinding.title.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_regular)
                                }
                            }
                            else {
                                itemBinding.description.visibility = VISIBLE
                                itemBinding.description.text = it.desc
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) itemBinding.title.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_bold)
                            }
                            // The cast requires the item view to sit directly in this
                            // RecyclerView. The margin is reassigned so that the layout picks up
                            // the change.
                            val itemLayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                            itemLayoutParams.topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
                            itemView.layoutParams = itemLayoutParams
                        }
                    }
                    else if (itemViewType == R.layout.item_warning_bar_essential) {
                        val itemBinding = ItemWarningBarEssentialBinding.bind(itemView)
                        getModel<WarningBarItemEssential>().let {
                            // Essential items always call their button setup, since
                            // setActionButtons is invoked without a null check.
                            it.setActionButtons.invoke(itemBinding.button1, itemBinding.button2, it)
                            val itemLayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                            itemLayoutParams.topMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
                            itemView.layoutParams = itemLayoutParams
                        }
                    }
                }
            }
        }
    }

    fun replaceAll(items:List<IWarningBarItem>) {
        // An empty list hides the RecyclerView entirely instead of leaving empty space.
        binding.rvBars.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        binding.rvBars.models = items
        items.forEach {
            // Spaces become underscores for the event name, so a title of "Low storage" gives
            // "banner_Low_storage". Each call records the event again for every item.
            val analyticsItem = it.title.toString().replace(' ', '_')
            AnalyticsHelper.recordEvent(it.title.toString(), "banner_$analyticsItem", "")
        }
    }

    /**
     * Passing an empty list hides the bars and records no events.
     */
    fun clear() {
        replaceAll(mutableListOf())
    }

}
