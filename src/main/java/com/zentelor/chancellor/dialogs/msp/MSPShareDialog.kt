/*
 * Lets the user pick boxes to hand over to the MSP described by a scanned QR code, then starts the
 * transfer. The list delegate reports each selection change into changedItems, which drives the
 * button label and the transfer flow. Plans with a seat type are checked against the seats left,
 * confirmed, then validated by FWMSPApi before MSPSharingDialog opens. Other plans only need a
 * confirmation. Either way this dialog is dismissed right after the next dialog is shown.
 */
package com.zentelor.chancellor.dialogs.msp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.databinding.DialogMspShareBinding
import com.zentelor.chancellor.delegate.ApplyToBoxDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup

class MSPShareDialog(context: Context, val mspQrCode: MSPQrCode) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogMspShareBinding
    /**
     * Current selection, replaced as a whole by the delegate's listener. It starts empty, so the
     * button begins disabled.
     */
    var changedItems = listOf<FWGroup>()
    // Boxes that can be transferred, excluding blue/red models and temporary access, sorted by name then creation time
    private val allItems = FWGroupManager.instance.fwGroups.values.filter {
        it.model !in arrayOf("blue", "red") && !it.isTempAccess
    }.sortedBy { (it.getXname().lowercase()) + it.createdAt }

    private lateinit var delegate: ApplyToBoxDelegate
    private val companyName = mspQrCode.msp.optString("name")


    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Assigns binding before onCreate reads it. The inflater parameter is not used.
        binding = DialogMspShareBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(MSPShareDialog::class.java)

        // Empty title. The back action only dismisses, with no transfer.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        binding.navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)

        binding.headBlock.setDescription(LocalizationUtil.getStringMustache(R.string.msp_transfer_description, *arrayOf("name", companyName)))

        // Needs binding.rv to exist, so it runs after super.onCreate. initView must come before
        // setItems.
        delegate = ApplyToBoxDelegate(mContext, binding.rv, 0)
        delegate.itemsTopMargin = 0

        // Each reported item is cast to FWGroup; an item of any other type would throw here.
        delegate.selectChangeListener = { items ->
            changedItems = items.map { it as FWGroup }
            updateButton()
        }

        delegate.initView()

        // Each box is wrapped in CheckModel so the list can track its checked state.
        delegate.setItems(allItems.map { CheckModel(it) })
        // Sets the label and disabled state for the empty selection before the first change
        // arrives.
        updateButton()
        initSelectAll()

        binding.btnTransfer.setSafeOnClickListener {
            // Seat-based MSP plans limit how many boxes can be transferred
            if (mspQrCode.seatType.isNotEmpty()) {
                // With seatLeft 2, three selected boxes show the seat error and stop here, while
                // two selected boxes go on to the confirmation.
                if (changedItems.size > mspQrCode.seatLeft) {
                    ConfirmDialogSingle(mContext, LocalizationUtil.getString(R.string.msp_transfer_error_seat_title),
                        if (mspQrCode.seatLeft == 1) {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_error_seat_one_message, *arrayOf("type", mspQrCode.seatName))
                        } else {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_error_seat_message, *arrayOf("num", mspQrCode.seatLeft, "type", mspQrCode.seatName))
                        }) {
                    }.show()
                } else {
                    ConfirmDialogVertical(mContext,
                        if (changedItems.size == 1) {
                            LocalizationUtil.getString(R.string.msp_transfer_action_one_title)
                        } else {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_action_title, *arrayOf("num", changedItems.size))
                        },
                        if (changedItems.size == 1) {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_seat_action_one_message, *arrayOf("name", companyName, "name2", changedItems[0].getXname(), "type", mspQrCode.seatName))
                        } else {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_seat_action_message, *arrayOf("name", companyName, "num", changedItems.size, "type", mspQrCode.seatName))
                        },
                        LocalizationUtil.getString(R.string.msp_transfer_action_transfer),
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        // The waiting indicator brackets the IO call. The result is read back on
                        // the main thread before any dialog is shown.
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStart()
                            val result = CoroutinesUtil.withContextIO {
                                // Only the gids of the selected boxes are sent for the check.
                                FWMSPApi.instance.checkAsync(changedItems.map { it.gid })
                            }
                            DialogUtil.waitingForResponseDone()
                            if (result.isValid) {
                                // The true flag marks the seat-checked path.
                                MSPSharingDialog(mContext, mspQrCode, changedItems.toList(), true).show()
                                dismiss()
                            } else {
                                // Prefers the MSP error's message and falls back to the result's
                                // generic errorMessage.
                                DialogUtil.showErrorMessage(result.getMSPApiError()?.optString("message") ?: result.errorMessage)
                            }
                        }
                    }.show()
                }
            } else {
                // The message is left empty here and filled in below, so that companyName can be
                // shown in bold.
                val dialog = ConfirmDialogVertical(mContext,
                    if (changedItems.size == 1) {
                        LocalizationUtil.getString(R.string.msp_transfer_action_one_title)
                    } else {
                        LocalizationUtil. getStringMustache(R.string.msp_transfer_action_title, *arrayOf("num", changedItems.size))
                    },
                    "",
                    LocalizationUtil.getString(R.string.msp_transfer_action_transfer),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    // The false flag marks the path with no seats and no server check.
                    MSPSharingDialog(mContext, mspQrCode, changedItems.toList(), false).show()
                    dismiss()
                }
                dialog.updateMessage(
                    TextUtil.getRichTextWithBoldTexts(
                        if (changedItems.size == 1) {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_action_message_one, *arrayOf("name", companyName, "name2", changedItems[0].getXname()))
                        } else {
                            LocalizationUtil.getStringMustache(R.string.msp_transfer_action_message, *arrayOf("name", companyName))
                        },
                        arrayOf(companyName)
                    )
                )
                dialog.show()
            }
        }
    }


    /**
     * The label is singular only for exactly one selected box. Zero and two or more both use the
     * plural text with the count.
     */
    private fun updateButton() {
        binding.btnTransfer.text = LocalizationUtil.getStringMustache(
            if (changedItems.size == 1) { R.string.msp_transfer_action_one } else { R.string.msp_transfer_action },
            arrayOf("num", changedItems.size)
        )
        // The button is dimmed and disabled while nothing is selected.
        binding.btnTransfer.alphaEnable(changedItems.isNotEmpty())
    }

    private  fun initSelectAll() {

        // Evaluated each time this runs. With three boxes all selected it is true, and an empty
        // list is never treated as all selected.
        val checkAll = allItems.isNotEmpty() && changedItems.size == allItems.size

        if (checkAll) {
            binding.selectAll.text = "Unselect All"
        } else {
            binding.selectAll.text = LocalizationUtil.getString(R.string.msp_transfer_select_all)
        }

        // Each call sets a new listener that holds the checkAll value from that call.
        binding.selectAll.setOnClickListener {
            // Selects all boxes unless all were already selected, in which case it clears them.
            binding.rv.bindingAdapter.checkedAll(!checkAll)
            // Updates the label from changedItems, so it is only correct if the selection listener
            // has already run.
            initSelectAll()
        }
    }

}
