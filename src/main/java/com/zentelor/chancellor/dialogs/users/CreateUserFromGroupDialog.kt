/*
 * Shows a bottom dialog that lists the tags on fwBox that qualify, and opens
 * CreateUserWithGroupDialog for the one tapped. onCreate sets the title bar and theme, then
 * registers three row layouts with the BRV adapter. It then filters and sorts the tags. The tip
 * header and footer are added only when at least one tag qualifies; otherwise the list is hidden
 * and noData is shown. When the child dialog calls back, updateCallback runs and this dialog
 * closes without animation.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogCreateUserFromGroupBinding
import com.zentelor.chancellor.databinding.ItemIconTwoRowsArrowBinding
import com.zentelor.chancellor.databinding.ItemTipsBottomBinding
import com.zentelor.chancellor.databinding.ItemTipsTopBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.RVFooter
import com.zentelor.chancellor.model.RVHeader

class CreateUserFromGroupDialog(context: Context, val updateCallback: ()->Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogCreateUserFromGroupBinding
    /**
     * Spacing in pixels, read from the size_normal dimension and truncated to Int, then passed to
     * adjustItemViewLayout for each tag row.
     */
    val dp = context.resources.getDimension(R.dimen.size_normal).toInt()

    /**
     * onCreate reads binding only after super.onCreate returns, so binding must be assigned by
     * then or the lateinit access throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogCreateUserFromGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.user_create_from_group_title)) {
            this.dismiss()
        }

        setTwoLayerTheme()

        binding.rv.linear().setup {
            addType<RVHeader> { R.layout.item_tips_top }
            addType<RVFooter> { R.layout.item_tips_bottom }
            addType<FWTag> { R.layout.item_icon_two_rows_arrow }

            onBind {
                // BRV reports the layout id registered through addType as itemViewType, so each
                // branch matches on a layout resource.
                when (itemViewType) {
                    R.layout.item_icon_two_rows_arrow -> {
                        val model = getModel<FWTag>()
                        val itemBinding = getBinding<ItemIconTwoRowsArrowBinding>()
                        itemBinding.icon.setImageResource(R.drawable.ic_tag)

                        itemBinding.title.text = model.getName()
                        // Fills the count placeholder with the number of devices in the tag, so a
                        // tag holding 3 devices passes count=3.
                        itemBinding.message.text = LocalizationUtil.getStringMustache(
                            R.string.nm_lan_device_count,
                            "count", model.getDevices(fwBox).size
                        )

                        // The row count and this row's position go to adjustItemViewLayout, so the
                        // row is laid out by its place in the list.
                        itemBinding.root.adjustItemViewLayout(modelCount, modelPosition, dp, 0)
                        itemBinding.root.setSafeOnClickListener {
                            // On success the child dialog runs this block, which forwards to
                            // updateCallback before this dialog closes.
                            CreateUserWithGroupDialog(mContext, model) {
                                updateCallback()
                                // Also close the current dialog
                                dismissWithoutAnimation()
                            }.showFromRight()
                        }
                    }
                    R.layout.item_tips_top -> {
                        val itemBinding = getBinding<ItemTipsTopBinding>()
                        itemBinding.root.text = LocalizationUtil.getString(R.string.user_add_from_group_tips)
                    }
                    R.layout.item_tips_bottom -> {
                        val itemBinding = getBinding<ItemTipsBottomBinding>()
                        itemBinding.root.text = LocalizationUtil.getString(R.string.user_add_from_group_tips2)
                    }
                }
            }
        }

        // Keeps only tags with an empty type and no policy userTags that fwBox does not treat as
        // its new-device tag.
        val tags = fwBox.tags.values.filter { it.type.isEmpty() && it.policy.userTags.isEmpty() && !fwBox.isNewDeviceTag(it)  }
        if (tags.isNotEmpty()) {
            // The header and footer are added only here, so an empty result shows no tip rows.
            binding.rv.bindingAdapter.addHeader(RVHeader())
            binding.rv.bindingAdapter.addFooter(RVFooter())
            // Sorted by lowercased name, so "beta" comes after "Alpha".
            binding.rv.setModels(tags.sortedBy { it.getName().lowercase() })
        } else {
            binding.rv.visibility = View.GONE
            binding.noData.visibility = View.VISIBLE
        }
    }
}
