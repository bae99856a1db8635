/*
 * Shows a bottom dialog that lists device types grouped under headers and lets the user pick a new
 * type for one host. `oldType` is fixed when the dialog is built, and `newType` follows the
 * current pick; the confirm button is enabled only while the two differ. On confirm, a feedback
 * command is sent to the box off the main thread. On success, the host's local `detect` data and
 * the box cache are updated, then the callback gets the new type and the dialog closes. On
 * failure, an error is shown and the dialog stays open.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.item.ItemExpand
import com.drake.brv.utils.*
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.data.DeviceTypeGroup
import com.zentelor.chancellor.data.FWDeviceType
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.databinding.DialogSelectDeviceTypeBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemTitleMiniBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.adjustItemViewLayout
import com.zentelor.chancellor.model.DetectDeviceType
import com.zentelor.chancellor.model.FWHosts

class SelectDeviceTypeDialog(context: Context, var mItem: FWHosts.FWHost, val callback: (String) -> Unit) :
    AbstractBottomDialog2(context) {

    lateinit var binding: DialogSelectDeviceTypeBinding

    private val dp = context.resources.getDimension(R.dimen.size_normal).toInt()
    /**
     * Set once in `init` and never changed, so it is the baseline that every selection is compared
     * against.
     */
    private val oldType: String
    private var newType: String

    init  {
        val deviceType = mItem.getDeviceType(mContext, mItem.finalType)

        // When `getDeviceType` returns null, the dialog treats the host as "other", so that row
        // starts ticked.
        oldType = deviceType?.feedback ?: "other"
        newType = oldType
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectDeviceTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    private fun updateButtons() {
        // For example, if the dialog opens on "other" and the user picks "other" again, confirm
        // stays disabled and no command can be sent.
        binding.navigator.enableRightClick(oldType != newType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SelectDeviceTypeDialog::class.java)
        setTwoLayerStatusBar()

        binding.navigator.setLeftClick {
            dismiss()
        }

        binding.navigator.setRightClick {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // The analytics event and the command run on the IO context; the waiting indicator
                // and the result handling stay on the main coroutine.
                val result = CoroutinesUtil.withContextIO {
                    AnalyticsHelper.recordEvent(SelectDeviceTypeDialog::class.java, "feedback_device_type")
                    FWBoxApi.sendCmdAsync(fwBox.group, FWHostApi.buildFeedbackCommand(mItem.mac, newType))
                }

                DialogUtil.waitingForResponseDone()
                // Mirrors the accepted type locally, creating `detect` if it is absent. The
                // serialized `detect` is written into `raw` under "detect" (skipped when `raw` is
                // null) before the cache is updated.
                if (result.isValid) {
                    if (mItem.detect == null) {
                        mItem.detect = DetectDeviceType()
                    }

                    mItem.detect?.feedbackType = newType
                    mItem.raw?.put("detect", mItem.detect?.toJSON())

                    fwBox.updateCache()

                    callback(newType)
                    dismiss()
                }
                else {
                    // The selection is kept, so the user can retry without picking again.
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        binding.rv.linear().setup {
            addType<FWDeviceType>(R.layout.item_clickable_row)
            addType<DeviceTypeGroup>(R.layout.item_title_mini)

            onBind {
                when(itemViewType) {
                    R.layout.item_clickable_row -> {
                        val m = getBinding<ItemClickableRowBinding>()
                        val deviceType = getModel<FWDeviceType>()
                        // Exactly the row whose feedback equals the current pick shows a tick.
                        m.row.showTick(newType == deviceType.feedback)
                        m.row.setKeyText(deviceType.name)

                        val pp = findParentPosition()
                        // Index of this row inside its group: with the header at position 4 and
                        // this row at 6, cp is 6 - 4 - 1 = 1.
                        val cp = layoutPosition - pp - 1
                        // Group size comes from the parent header's sublist, or 0 when the parent
                        // model is not an `ItemExpand`.
                        val size = (models?.getOrNull(pp) as? ItemExpand)?.itemSublist?.size ?: 0

                        // "other" uses a fixed drawable instead of the type's own icons.
                        if (deviceType.feedback == "other") {
                            m.row.setHeadIcon(R.drawable.device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))
                        }
                        else {
                            m.row.setHeadIcon(FWIcon(deviceType.icon, deviceType.fallbackIcon), ColorUtil.getColorByResourceId(R.color.primary_blue))
                        }

                        m.row.setClickListener {
                            newType = deviceType.feedback
                            // A full refresh is needed because the tick must move off the
                            // previously selected row, which may be anywhere in the list.
                            binding.rv.bindingAdapter.notifyDataSetChanged()
                            updateButtons()
                        }

                        m.row.adjustItemViewLayout(size, cp, 0, dp)
                    }
                    R.layout.item_title_mini -> {
                        val m = getBinding<ItemTitleMiniBinding>()
                        val group = getModel<DeviceTypeGroup>()
                        m.root.text = group.name
                        // Margins are reset on every bind because recycled views may carry layout
                        // params from an earlier bind.
                        val layoutParams = m.root.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginStart = context.resources.getDimension(R.dimen.size_lg).toInt()
                        layoutParams.topMargin = 0
                        m.root.layoutParams = layoutParams
                    }
                }
            }
        }

        binding.rv.models = DeviceTypeGroup.getGroups(mContext)

        // Runs after the models are set; since `newType` still equals `oldType` here, confirm
        // starts disabled.
        updateButtons()
    }

}
