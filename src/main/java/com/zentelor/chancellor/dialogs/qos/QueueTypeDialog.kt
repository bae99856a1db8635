/*
 * Shows a bottom sheet of queue types and sends the chosen one to the box in one batch of
 * commands. Construction copies the cached policy's qdisc into both qdisc and oldQdisc. updateUI
 * rebuilds the rows from those two fields. A row click sets qdisc and calls updateQdisc, which
 * redraws, edits the cached policy and rules, and sends the batch. On success it keeps the new
 * value and closes; on failure it restores the cached qdisc.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.databinding.DialogQosQueueTypeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.BaseClickableRowItemView

/**
 *  Dialog to select the QoS queue type (qdisc).
 *
 *  The queue type could be one of selectable options as below:
 *      1. FQ_CODEL - Flow Queueing Controlled Delay
 *      2. CAKE - the Common Applications Kept Enhanced, shown as beta. Only offered when the box
 *         supports it or it is already in use.
 *
 *  Updates the queue type in the box QoS policy and in all QoS rules.
 */
class QueueTypeDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogQosQueueTypeBinding
    /**
     * Last value the box confirmed, or the value when the dialog opened; decides whether CAKE is
     * offered and what to restore after a failed request.
     */
    private var oldQdisc: QosType
    private var qdisc: QosType

    init {
        val policy = fwBox.mPolicy

        // A missing qos section counts as FQ_CODEL, so that row is checked on a box with no QoS
        // settings.
        qdisc = policy.qos?.qdisc ?: QosType.FQ_CODEL
        oldQdisc = qdisc
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogQosQueueTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(QueueTypeDialog::class.java)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.feature_qos_type_title)
        ) {
            // Closing from the title bar saves nothing; only a row click sends anything to the
            // box.
            dismiss()
        }

        updateUI()
    }

    private fun updateUI() {
        val items = mutableListOf<BaseClickableRowItemView>()
        // mutableSetOf keeps insertion order, so FQ_CODEL is always the first row and CAKE, when
        // added, the second.
        val options = mutableSetOf(QosType.FQ_CODEL)
        // CAKE stays listed while it is the confirmed type even if the box doesn't report support,
        // so the current choice remains visible.
        val cakeEnabled = fwBox.supportQoSCake() || oldQdisc == QosType.CAKE
        if (cakeEnabled) {
            options.add(QosType.CAKE)
        }
        options.forEach { qosType ->
            val option = TwoRowsSelectableView(mContext, null)
            // With one row the check is always shown; with two, only the row equal to qdisc is
            // checked, e.g. qdisc CAKE checks only the second row.
            option.showRightIcon(!cakeEnabled || qosType == qdisc)
            option.showBeta(qosType == QosType.CAKE)

            // Any type other than FQ_CODEL gets the CAKE texts; only these two types are ever
            // added.
            val title = if (qosType == QosType.FQ_CODEL) {
                R.string.feature_qos_type_codel
            } else {
                R.string.feature_qos_type_cake
            }
            option.setTitle(LocalizationUtil.getString(title))
            val description = if (qosType == QosType.FQ_CODEL) {
                LocalizationUtil.getString(R.string.feature_qos_type_codel_description)
            } else {
                "\"Common Applications Kept Enhanced\" is a shaping-capable " +
                        "queue discipline which uses both AQM and FQ."
            }

            option.setDescription(description)

            // Options are only selectable when there is more than one to choose from
            if (cakeEnabled) {
                option.setOnClickListener {
                    // qdisc is set before the call so the redraw at the start of updateQdisc
                    // checks the tapped row. Tapping the already checked row still sends the
                    // batch.
                    qdisc = qosType
                    updateQdisc(qosType)
                }
            }

            items.add(option)
        }

        ClickableRowItemListView.makeList(items, binding.container)
    }

    private fun updateQdisc(qosType: QosType) {
        CoroutinesUtil.coroutineMain {
            updateUI()
            DialogUtil.waitingForResponseStart()

            val commands = arrayListOf<FWCommand>()
            if (fwBox.mPolicy.qos == null)
                // Creates an empty qos section so a box without QoS settings can still store the
                // qdisc.
                fwBox.mPolicy.qos = FWBoxPolicyQos()

            val qos = fwBox.mPolicy.qos!!
            qos.qdisc = qosType
            // In static mode only upload and download are recalculated. Otherwise default-rule
            // deletions are queued first, and bandwidth values are recalculated only when the app
            // policy has a bandwidth entry.
            if (FWBoxPolicyQos.getDefaultMode(fwBox.mPolicy.qos) == QosMode.STATIC) {
                qos.updateUploadDownload(fwBox, fwBox.networkConfig)
            } else {
                commands.addAll(QosHelper.buildDeleteDefaultRulesCommands(fwBox))
                fwBox.mPolicy.app?.bandwidth?.let {
                    qos.updateWithBandwidth(fwBox, fwBox.networkConfig)
                }
            }

            // Added after any delete commands, so the batch lists the deletions before the policy
            // update.
            commands.add(FWBoxApi.buildBoxPolicyCommandWithKey(fwBox, fwBox.mPolicy, "qos"))

            val listPolicyRules = fwBox.mPolicyRules.listPolicyRules
            // Every rule whose action is "qos" gets its raw qdisc replaced, so the rules match the
            // box setting.
            listPolicyRules.filter {
                it.action == "qos"
            }.forEach { policyRule ->
                policyRule.raw?.put("qdisc", qosType.value)
                commands.add(FWPolicyApi.buildUpdatePolicyCommand(policyRule.raw!!))
            }

            // All commands go in a single batch call on the IO context; its result decides the
            // outcome below.
            val response = CoroutinesUtil.withContextIO {
                FWBoxApi.batchCmdAsync(commands)
            }

            // record events
            CoroutinesUtil.withContextIO {
                // Recorded whether or not the request succeeded; the event name ends with the
                // type's value.
                AnalyticsHelper.recordEvent(QueueTypeDialog::class.java, "qos_queue_type_" + qosType.value, "")
            }

            DialogUtil.waitingForResponseDone()

            if (response.isValid) {
                // The new type becomes the value used for rollback and CAKE visibility before the
                // cache is refreshed and the caller notified.
                oldQdisc = qosType
                fwBox.updateCache()
                updateCallback()
                dismiss()
            } else {
                // Only the cached policy's qdisc is reset to the last confirmed value; the dialog
                // stays open to show the error.
                fwBox.mPolicy.qos?.qdisc = oldQdisc
                DialogUtil.showErrorMessage(response)
            }
        }
    }
}
