/*
 * Lets the user choose one box to turn on Support Access for the scanned MSP code, then runs the
 * enabling steps in order. The init block builds the list of eligible boxes. The list delegate
 * reports each selection change into changedItems, and updateButton enables or dims the action
 * button to match. After the user confirms, a main-thread coroutine runs each network call on the
 * IO context. It refreshes the box data, checks the box's features, prepares the transfer on the
 * box and registers the token with the MSP service. If registration fails, it resets the guardian
 * on the box. On success it saves the new guardian to the box cache and posts an event that
 * navigates to the box.
 */
package com.zentelor.chancellor.dialogs.mspsupport

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.common.FWGotoGroupEvent
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.FWGuardian
import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.databinding.DialogSupportAccessSelectBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToBoxDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class SupportAccessSelectDialog(context: Context, val mspQrCode: MSPQrCode) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSupportAccessSelectBinding
    private lateinit var delegate: ApplyToBoxDelegate
    private var allItems: List<FWGroup>
    /**
     * Holds the current selection. An empty list keeps the button dimmed, and the action only ever
     * uses the first entry.
     */
    private var changedItems: List<ApplyItem> = listOf()

    /**
     * The sort key is the lowercase name with createdAt appended, so boxes whose names match
     * ignoring case are ordered by their createdAt text.
     */
    init {
        // boxes of the "blue" and "red" models are not offered
        allItems = FWGroupManager.getInstance().fwGroups.values
            .filter { !arrayOf("blue", "red").contains(it.model) }
            .sortedBy { it.getXname().lowercase() + it.createdAt }
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSupportAccessSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SupportAccessSelectDialog::class.java)

        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener{
            dismiss()
        }

        // With exactly one eligible box, that box is selected in advance, the list is hidden and
        // the description names it, so the button is usable without a tap. With no eligible boxes,
        // changedItems stays empty and the button stays dimmed.
        if (allItems.size == 1) {
            changedItems = allItems
            binding.rv.visibility = View.GONE
            binding.headBlock.setDescription(
                LocalizationUtil.getStringMustache(
                    R.string.msp_support_one_description,
                    "name", allItems[0].getXname()
                )
            )
        }

        delegate = ApplyToBoxDelegate(mContext, binding.rv, 1).apply{itemsTopMargin = 0}
        // Each selection change replaces changedItems with the delegate's list and then refreshes
        // the button state.
        delegate.selectChangeListener = {
            changedItems = it
            updateButton()
        }
        delegate.initView()
        delegate.setItems(allItems.map{CheckModel(it)})

        // Sets the initial button state, which covers the single-box preselection made above.
        updateButton()

        binding.btnTransfer.setSafeOnClickListener {
            // This guard stops the action whatever the button looks like, so a tap with nothing
            // selected does nothing.
            if (changedItems.isEmpty()) return@setSafeOnClickListener
            // Only the first selected item is used. The cast relies on the delegate's items being
            // the FWGroup objects passed in through CheckModel.
            val group = changedItems[0] as FWGroup

            ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.msp_support_on_action_title),
                LocalizationUtil.getStringMustache(
                    R.string.msp_support_on_action_message,
                    "name", group.getXname()
                ),
                LocalizationUtil.getString(R.string.msp_support_on_action_confirm),
                LocalizationUtil.getString(R.string.cancel),
                confirmCallback = {
                    CoroutinesUtil.coroutineMain {
                        // Every exit below calls waitingForResponseDone before returning, so the
                        // waiting indicator is always closed.
                        DialogUtil.waitingForResponseStart()

                        val result = CoroutinesUtil.withContextIO { FWBoxApi.getInitDataAsync(group) }
                        if (!result.isValid) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage("Failed to turn on Support Access. Check that the box is connected to the Internet.")
                            return@coroutineMain
                        }

                        // Fresh init data is cached under the group id before the box object is
                        // read back from that cache.
                        FWGroupDataCache.store(group.gid, result.toString())
                        val box = FWBoxManager.getInstance()
                            .getFromCache(group.gid, true)
                        if (box == null) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage("Failed to turn on Support Access. Check that the box is connected to the Internet.")
                            return@coroutineMain
                        }

                        // Boxes without this feature are rejected before any transfer request is
                        // sent to them.
                        if (!box.hasFeature("MSP_SUPPORT")) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.msp_support_on_error_version))
                            return@coroutineMain
                        }

                        val addResult = CoroutinesUtil.withContextIO {
                            GuardianApi.prepareTransferAsync(group, mspQrCode)
                        }

                        if (!addResult.isBatchValid()) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage(addResult)
                            return@coroutineMain
                        }

                        // The enableWebToken entry of the batch result is the transaction that is
                        // forwarded to the MSP service, wrapped in a one-element array.
                        val txn = addResult.getBatchResultDataJSON("enableWebToken")
                        if (txn == null) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage("Failed to turn on Support Access.")
                            return@coroutineMain
                        }

                        val txns = JSONArray()
                        txns.put(txn)

                        val addResult2 =
                            CoroutinesUtil.withContextIO { FWMSPApi.getInstance().addAsync(txns) }
                        val msp = mspQrCode.msp
                        if (!addResult2.isValid) {
                            // Rolls back the guardian prepared on the box, using the code's alias
                            // and the MSP id, or an empty id when msp is null. Then it reports the
                            // failure.
                            CoroutinesUtil.withContextIO { GuardianApi.resetGuardianAsync(box.group, mspQrCode.alias, msp?.optString("id") ?: "") }
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage("Failed to turn on Support Access.")
                            return@coroutineMain
                        }

                        val resObj = addResult2.asJSON().optJSONObject("result")

                        // Success requires the result object to map this box's gid to true. A
                        // missing result, a missing gid or false is treated as a failure and
                        // triggers the same rollback.
                        if (resObj == null || !resObj.optBoolean(box.gid)) {
                            CoroutinesUtil.withContextIO { GuardianApi.resetGuardianAsync(box.group, mspQrCode.alias, msp?.optString("id") ?: "") }
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage("Failed to turn on Support Access.")
                            return@coroutineMain
                        }

                        DialogUtil.waitingForResponseDone()

                        // The new guardian is added to the box's local list and the cache is
                        // updated, so the box shows the MSP without another fetch.
                        val guardians = box.guardians
                        val guardianStored = FWGuardian()
                        guardianStored.alias = mspQrCode.alias
                        guardianStored.server = mspQrCode.server
                        guardianStored.region = mspQrCode.region
                        guardianStored.business = msp
                        guardians.add(guardianStored)
                        box.updateCache()

                        // The dialog closes before the event is posted, and the event carries the
                        // box name and gid for navigation.
                        dismiss()
                        EventBus.getDefault().post(FWGotoGroupEvent(box.boxName, box.gid))
                    }

                }
            ).show()
        }
    }

    private fun updateButton() {
        // Called at setup and after every selection change. It is the only place that sets the
        // button's enabled look.
        binding.btnTransfer.alphaEnable(changedItems.isNotEmpty())
    }
}
