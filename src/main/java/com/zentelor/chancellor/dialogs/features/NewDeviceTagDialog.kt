/*
 * Runs a bottom dialog that switches the box's "new_device_tag" runtime feature on or off and
 * keeps the box's new-device tag policy in step with it. refresh reads the feature and binds the
 * switch and the apply-to row. A switch change sends the enable request on an IO coroutine, then
 * calls doExtraWorkAsync. It then returns to the main coroutine to update the local flag and
 * cache, rebind the dialog and invoke the caller's callback. When turning on, doExtraWorkAsync
 * reuses a tag named "Quarantine" or the tag already in the policy, or creates one together with
 * block policies in a single batch.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.databinding.DialogNewDeviceTagBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyNewDeviceTag
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.ScopeData
import com.zentelor.chancellor.model.TargetInternetData
import com.zentelor.chancellor.model.TargetIntranetData
import kotlinx.coroutines.delay

/**
 * updateCallback is optional and is invoked only after a toggle whose enable request succeeded.
 */
class NewDeviceTagDialog(context: Context, updateCallback: (() -> Unit)?) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNewDeviceTagBinding
    private val updateCallback: (() -> Unit)? = updateCallback
    /**
     * The inflater and container parameters are not used; the binding is inflated with the
     * dialog's own layoutInflater. Because binding is lateinit, any access before this runs
     * throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNewDeviceTagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(NewDeviceTagDialog::class.java)

        // The title is left empty, and the back action only dismisses the dialog.
        binding.navigator.setTitle(this, "", backAction = {
            dismiss()
        })

        refresh()
    }

    /**
     * refresh rebuilds all bindings each time it runs; it runs again after every successful toggle
     * and whenever the apply-to dialog calls back. If the box has no "new_device_tag" feature, it
     * returns without binding anything.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {

            val fwpi = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "new_device_tag")
            if (fwpi == null) {
                return@coroutineMain
            }

            binding.enabler.adjustLayout()
            val featureState = fwpi.enabled
            binding.enabler.setupSwitch(
                onOff = featureState,
                onCheckedChangeListener = { _, newState ->
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // The feature object is looked up again at click time, and !! throws if it
                        // has since disappeared; setEnable is applied to this object only after
                        // the request succeeds.
                        val lastFWPI =
                            fwBox.runtimeFeatures.getRuntimeFeature(
                                fwBox,
                                "new_device_tag"
                            )!!

                        val resp = FWBoxApi.enableRuntimeFeatureAsync(
                            "new_device_tag",
                            newState,
                            fwBox.group
                        )
                        // On a failed enable request, the switch is rolled back and no policy work
                        // is done.
                        if (!resp.isValid) {
                            DialogUtil.waitingForResponseDone()
                            DialogUtil.showErrorMessage(resp)
                            binding.enabler.rollbackSwitch()
                            return@coroutineIO
                        }

                        // This work runs only after the enable request succeeded, and its own
                        // failures are not shown to the user.
                        doExtraWorkAsync(fwBox, newState)

                        // Local state changes go back on the main coroutine: flag, cache, then a
                        // refresh so the apply-to row follows the new state.
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseDone()
                            lastFWPI.setEnable(newState)
                            fwBox.updateCache()
                            refresh()
                            updateCallback?.invoke()
                        }
                    }
                }
            )


            // The apply-to row is shown only when the box supports multiple network interfaces and
            // the feature was on when refresh last read it.
            if (fwBox.hasFeature("multiple_network_interfaces") && featureState)
                binding.applyTo.visibility = View.VISIBLE
            else
                binding.applyTo.visibility = View.GONE
            binding.applyTo.setValueText( fwpi.getApplyToText(fwBox))
            binding.applyTo.setClickListener {
                ApplyToDeviceDialog.createByFeature(mContext,fwpi, {
                    refresh()
                }).show()
            }
        }

    }



    /**
     * Turning off only clears the state of an existing policy entry and keeps its tag id. Turning
     * on uses one of three paths: a tag named exactly "Quarantine", the tag already in the policy,
     * or a newly created tag.
     */
    private suspend fun doExtraWorkAsync(box: FWBox, newState: Boolean) {

        if (newState == false) {
            //turn off
            if (box.mPolicy.newDeviceTag != null) {
                box.mPolicy.newDeviceTag!!.state = false
                FWBoxApi.commitBoxPolicyWithKeyAsync(box, "newDeviceTag")
            }
            return
        }

        //turn on. check if a tag called "Quarantine" exist
        box.tags.values.find { it.name == "Quarantine" }?.let {
            //found
            if (box.mPolicy.newDeviceTag == null)
                box.mPolicy.newDeviceTag = FWPolicyNewDeviceTag()

            // The uid string becomes the policy's int tag; a non-numeric uid yields 0, for example
            // "7" gives 7 and "abc" gives 0.
            box.mPolicy.newDeviceTag?.state = true
            box.mPolicy.newDeviceTag?.tag = it.uid.toIntOrNull() ?: 0

            FWBoxApi.commitBoxPolicyWithKeyAsync(box, "newDeviceTag")
            return
        }

        //no Quarantine tag found
        //check if a tag associated with new device already exist
        if (box.mPolicy.newDeviceTag == null
            || (box.mPolicy.newDeviceTag?.tag == 0)
            || (!box.tags.contains(box.mPolicy.newDeviceTag?.tag?.toString() ?: ""))
        ) {

            //need to create this tag
            var resp = FWBoxApi.sendCmdAsync(box.group,
                FWTagApi.buildCreateTagCommand(
                    "Quarantine", "", ""
                )
            )
            // This path is taken when there is no policy entry, when its tag is 0, or when its tag
            // is not a key of box.tags, for example tag 12 while the keys are "3" and "5". If tag
            // creation fails, the feature stays enabled with no tag set.
            val tagJSON = resp.dataJSON
            if (!resp.isValid || tagJSON == null) return

            //wait 3 seconds
            delay(3000)


            // After a 3-second pause, the tag is parsed from the creation response and stored
            // under its uid string.
            val newTag = FWTag()
            newTag.fromJSON(tagJSON)
            box.tags.put(newTag.uid.toString(), newTag)
            // A fresh policy entry replaces any earlier one, so fields other than state and tag
            // start from their defaults.
            box.mPolicy.newDeviceTag = FWPolicyNewDeviceTag()
            box.mPolicy.newDeviceTag!!.state = true
            box.mPolicy.newDeviceTag!!.tag = newTag.uid.toIntOrNull() ?: 0


            // The batch holds a block policy scoped to the new tag's device group plus the box
            // policy commit for the "newDeviceTag" key.
            val cmds =
                arrayListOf<FWCommand>(
                    //create a device group policy so new device outbound access will be quarantined
                    FWPolicyApi.buildCreatePolicyCommand(
                        -1L,
                        FWPolicyRules.FWPolicyInputData(
                            ScopeData(PolicyRuleScopeType.DEVICE_GROUP, arrayListOf("tag:${newTag.uid}")),
                            "mac",
                            "TAG",
                            null,
                            InternetDirection.Bidirectional,
                            TargetInternetData(direction = InternetDirection.Bidirectional, mode = BlockDomainMode.Default),
                            "block"
                            ),
                    ),
                    FWBoxApi.buildBoxPolicyCommandWithKeys(
                        box,
                        box.mPolicy,
                        setOf("newDeviceTag")
                    )
                )

            // With multiple interfaces, an intranet block for the same tag scope is appended to
            // the batch.
            if (box.hasFeature("multiple_network_interfaces"))
            {
                val policy = FWPolicyRules.FWPolicyInputData(
                    ScopeData(PolicyRuleScopeType.DEVICE_GROUP, arrayListOf("tag:${newTag.uid}")),
                    "intranet",
                    null,
                    null,
                    InternetDirection.Bidirectional,
                    TargetIntranetData(InternetDirection.Bidirectional),
                    "block")

                cmds.add(FWPolicyApi.buildCreatePolicyCommand(-1L, policy))
            }

            // Each network whose interface policy already has a new-device entry is pointed at the
            // new tag and given its own commit command.
            if (fwBox.hasFeature("multiple_network_interfaces")) {
                //update networks that already have a new device tag policy
                fwBox.networkConfig?.networks?.forEach {
                    if (it.intf.policy.newDeviceTag != null) {
                        it.intf.policy.newDeviceTag!!.tag = newTag.uid.toIntOrNull() ?: 0
                        cmds.add(FWNetworkApi.buildPolicyCommandWithKeys(box, it, setOf("newDeviceTag")))
                    }
                }
            }


            // All commands go out in one batch request.
            resp = FWBoxApi.batchCmdAsync(cmds)

            // Entries whose msg text contains "policy:create" are parsed from result.data into
            // local rules; getJSONObject throws if msg, result or data is missing. If the batch
            // fails, the tag and policy have still been changed locally.
            if (resp.isValid) {
                //add created policies to local rules
                resp.asJSON().optJSONArray("data")?.let { data ->
                    for (i in 0..<data.length()) {
                        val msgJson = data.getJSONObject(i)
                        val msg = msgJson.getJSONObject("msg").toString()
                        if (msg.contains("policy:create")) {
                            msgJson.getJSONObject("result").getJSONObject("data").also {
                                val po = FWPolicyRules.FWPolicyRule()
                                po.parseFromJson(it)
                                box.mPolicyRules.listPolicyRules.add(po)
                            }

                        }

                    }
                }

            }


        } else
        {
            // The existing tag is still valid here, so only the state is set and committed.
            box.mPolicy.newDeviceTag?.state = true
            FWBoxApi.commitBoxPolicyWithKeyAsync(box, "newDeviceTag")
        }

    }

}
