/*
 * Shows a bottom dialog for the DNS booster feature: a title bar that dismisses it, a tips text,
 * and an "apply to" row. The row's text and click action come from the box's "dns_booster" runtime
 * feature and are filled on the main coroutine. Tapping the row opens ApplyToDeviceDialog, and
 * when that finishes, refresh runs again so the row shows the new selection.
 */
package com.zentelor.chancellor.dialogs.features.dnsbooster

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDnsBoosterBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.RVHeader

class DNSBoosterDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Both onCreate and refresh read this, so setBinding must run before either of them.
     */
    private lateinit var binding: DialogDnsBoosterBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // This inflates with the dialog's own layoutInflater instead of the passed inflater and
        // also sets the content view here.
        binding = DialogDnsBoosterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DNSBoosterDialog::class.java)
        binding.navigator.setTitle(this, "") { dismiss() }

        refresh()

        // The tips text variant depends on whether the box has the DNS service UI.
        binding.tips.text = LocalizationUtil.getString(if (fwBox.hasDNSServiceUI()) R.string.main_dnsBooster_tips_2 else R.string.main_dnsBooster_tips)
    }

    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "dns_booster")
            // If the box has no such feature, the row keeps its old text and gets no new click
            // listener.
            if (runtimeFeature == null) return@coroutineMain
            binding.applyTo.setValueText(runtimeFeature.getApplyToText(fwBox))
            // Each refresh replaces the listener, so a tap always uses the feature fetched most
            // recently.
            binding.applyTo.setClickListener {
                // setRv adds an RVHeader to the list so that the header view callback has a view
                // in which to show the apply tips.
                ApplyToDeviceDialog.createByFeature(mContext, runtimeFeature,
                    finishCallback = {
                        refresh()
                    },
                    setDelegate = {
                        it.setHeaderViewCallback = {
                            it.findViewById<TextView>(R.id.description_text).run {
                                visibility = View.VISIBLE
                                text = LocalizationUtil.getString(R.string.dnsCaching_apply_tips)
                            }
                        }
                    },
                    setRv = {
                        it.bindingAdapter.addHeader(RVHeader(), animation = false)
                    }
                ).show()
            }
        }
    }

}
