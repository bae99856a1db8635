/*
 * Bottom dialog that shows and toggles the Smart Queue (QoS) feature of `fwBox`, with rows for its
 * mode, queue type and rule count. `onCreate` sets up the header and description link, then calls
 * `refresh`, which redraws every row from `fwBox.mPolicy` and rewires all listeners. Toggling the
 * switch edits the shared policy in place and sends one batch of commands; on failure it restores
 * the prior state and `qosTimer` and rolls the switch back. Sub-dialogs for bandwidth, mode and
 * rules call `refresh` when done, so the rows follow the changed policy.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.databinding.DialogQosBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosMode
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.toOnOff
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QosHelper
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWCommand
import org.greenrobot.eventbus.EventBus

class QosDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Lateinit: `setBinding` must run before `onCreate` or `refresh` touch it, or access throws.
     */
    private lateinit var binding : DialogQosBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own `layoutInflater`; the `inflater` and `container`
        // parameters are not used.
        binding = DialogQosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(QosDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // The appended sentence is the same text as `links[0]`, which is paired by index with
        // `urls[0]`.
        val msg = LocalizationUtil.getString(R.string.feature_desc_qos) + "\nLearn more about Smart Queue."
        val links = arrayOf("Learn more about Smart Queue.")
        // The `!!` throws if the `APP_GUIDE_QOS` config entry is absent.
        val urls = arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_QOS")!!.value.toString())
        TextUtil.setRichText(binding.headBlock.textDescription, msg, links, urls)
        refresh()
    }


    override fun refresh() {
        // Each call re-reads `fwBox` and replaces every listener, so calling it repeatedly is how
        // the rows catch up after any change.
        CoroutinesUtil.coroutineMain {
            binding.enabler.setKeyText(if (fwBox.model == "navy") {
                LocalizationUtil.getString(R.string.feature_title_qos_simple)
            } else {
                LocalizationUtil.getString(R.string.feature_title_qos)
            })


            // A missing `qos` object counts as disabled.
            val isEnabled = fwBox.mPolicy.qos?.state == true
            // Passed true when QoS is off, the case in which the mode, type and rules rows below
            // are hidden.
            binding.enabler.setLastRowValue(!isEnabled)

            binding.enabler.setupSwitch(isEnabled) { _, checked ->
                CoroutinesUtil.coroutineMain {

                    // A default policy object is created so the new state has somewhere to live
                    // when none existed.
                    if (fwBox.mPolicy.qos == null) {
                        fwBox.mPolicy.qos = FWBoxPolicyQos()
                    }
                    // Kept so a failed request can put it back; every toggle clears the timer.
                    val qosTimer = fwBox.mPolicy.qosTimer
                    fwBox.mPolicy.qos?.state = checked

                    fwBox.mPolicy.qosTimer = null

                    val commands = ArrayList<FWCommand>()
                    if (fwBox.hasFeature("DIRECTIONAL_QOS")) {
                        // `fixDefaultMode` runs before the mode is read, so the adaptive check
                        // sees the corrected mode.
                        fwBox.mPolicy.qos?.fixDefaultMode(fwBox)
                        if (fwBox.mPolicy.qos?.mode == QosMode.ADAPTIVE) {
                            // Adaptive mode with no bandwidth sends nothing. The bandwidth dialog
                            // opens and calls `refresh` when it finishes, and the switch is rolled
                            // back after 200 ms.
                            if (fwBox.mPolicy.app?.bandwidth == null) {
                                // Adaptive mode needs the internet bandwidth first; revert the switch meanwhile
                                QosInternetBandwidthDialog(mContext) {
                                    refresh()
                                }.show()

                                handler.postDelayed({ binding.enabler.rollbackSwitch() }, 200)

                                return@coroutineMain
                            } else {
                                // With bandwidth known, the policy is recomputed from it and
                                // commands deleting the default rules go first in the batch.
                                fwBox.mPolicy.qos?.updateWithBandwidth(fwBox, fwBox.networkConfig)
                                commands.addAll(QosHelper.buildDeleteDefaultRulesCommands(fwBox))
                            }
                        }
                    }

                    // The keys choose which policy fields the command carries. `qosTimer` is added
                    // only if it had a value before this toggle and the box supports `QOS_TIMER`,
                    // so its clearing to null is sent.
                    val keys = mutableSetOf("qos")
                    if (qosTimer != null && fwBox.hasFeature("QOS_TIMER")) {
                        keys.add("qosTimer")
                    }
                    commands.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, keys))

                    // The waiting indicator spans only the batch request; the analytics call runs
                    // before it on IO.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.withContextIO {
                        AnalyticsHelper.recordEvent(QosDialog::class.java, "qos_${checked.toOnOff()}")
                    }
                    val result = CoroutinesUtil.withContextIO {
                        FWBoxApi.batchCmdAsync(fwBox.group, commands)
                    }
                    DialogUtil.waitingForResponseDone()

                    // On success the rules and cache take the server result. On failure the state
                    // becomes `!checked` and the saved timer returns, e.g. turning on and failing
                    // leaves `state` false.
                    if (result.isValid) {
                        fwBox.mPolicyRules.updateFromResult(result)
                        fwBox.updateCache()
                    } else {
                        fwBox.mPolicy.qos?.state = !checked
                        fwBox.mPolicy.qosTimer = qosTimer
                        binding.enabler.rollbackSwitch()
                        DialogUtil.showErrorMessage(result)
                    }
                    // Posted after both success and failure, then the rows are redrawn.
                    EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
                    refresh()
                }
            }

            // The mode row appears only for `DIRECTIONAL_QOS` boxes whose model is not `navy`, and
            // only while enabled.
            if (fwBox.hasFeature("DIRECTIONAL_QOS") && fwBox.model != "navy") {
                binding.mode.visibility = if (isEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                val static = FWBoxPolicyQos.getDefaultMode(fwBox.mPolicy.qos) == QosMode.STATIC
                binding.mode.setValueText(if (static) {
                    LocalizationUtil.getString(R.string.feature_qos_mode_static)
                } else {
                    LocalizationUtil.getString(R.string.feature_qos_mode_adaptive)
                })

                // Static mode never needs bandwidth. In adaptive mode a missing or incompletely
                // valid bandwidth sets a red note icon on the value text; otherwise the icon is
                // cleared.
                val bandwidthConfigured = static || (fwBox.mPolicy.app?.bandwidth?.isAllValid(fwBox) == true)
                if (!bandwidthConfigured) {
                    val alert = AppCompatResources.getDrawable(context, R.drawable.note_rounded)!!
                    DrawableCompat.setTint(DrawableCompat.wrap(alert), ContextCompat.getColor(context, R.color.primary_red))
                    binding.mode.valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, alert, null)
                } else {
                    binding.mode.valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                binding.mode.setClickListener {
                    QosModeDialog(mContext) {
                        refresh()
                    }.show()
                }
            } else {
                binding.mode.visibility = View.GONE
            }

            // Any `qdisc` other than `CAKE`, including a null `qos`, shows the codel label.
            binding.type.setValueText(if (fwBox.mPolicy.qos?.qdisc == QosType.CAKE) {
                LocalizationUtil.getString(R.string.feature_qos_type_cake)
            } else {
                LocalizationUtil.getString(R.string.feature_qos_type_codel)
            })

            binding.type.setClickListener {
                // This callback only rewrites the type label instead of calling `refresh`.
                QueueTypeDialog(mContext) {
                    binding.type.setValueText(if (fwBox.mPolicy.qos?.qdisc == QosType.CAKE) {
                        LocalizationUtil.getString(R.string.feature_qos_type_cake)
                    } else {
                        LocalizationUtil.getString(R.string.feature_qos_type_codel)
                    })
                }.showFromRight()
            }
            binding.type.visibility = if (isEnabled) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // The `navy` model hides the rules row whether or not QoS is enabled.
            if (fwBox.model == "navy") {
                binding.rules.visibility = View.GONE
            } else {
                binding.rules.visibility = if (isEnabled) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The count shows only rules that `validQosRules` accepts for this box.
                val rules = fwBox.mPolicyRules.validQosRules(fwBox)
                binding.rules.setValueText(rules.size.toString())
                binding.rules.setClickListener {
                    QosRulesDialog(mContext) {
                        refresh()
                    }.showFromRight()
                }
            }
        }
    }
}
