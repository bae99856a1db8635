/*
 * Shows a bottom dialog with two editable rows: the host's local name and the domain suffix. Each
 * row opens an EditValueDialog seeded with the current value and a default. When the edit reports
 * a valid result, the row text is read again from the model on the main coroutine and the caller's
 * callback runs. The suffix row only becomes editable when the device version or the current
 * suffix allows it.
 */
package com.zentelor.chancellor.dialogs.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogLocalDomainBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts

class LocalDomainDialog(context: Context, val host: FWHosts.FWHost, val callback: () -> Unit): AbstractBottomDialog2(context) {

    lateinit var binding: DialogLocalDomainBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater instead of the passed inflater, and the
        // container argument goes unused.
        binding = DialogLocalDomainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(LocalDomainDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.device_localDomain)) {
            dismiss()
        }

        // Shows the host's display name, which is also the starting value passed to the edit
        // dialog below.
        binding.hostName.setValueText(host.localDomainDisplay)
        binding.hostName.setClickListener {
            EditValueDialog(mContext).apply {
                setInitDialog { dd ->
                    dd.setNavbarCenterText(LocalizationUtil.getString(R.string.device_localDomain))
                    dd.initData(host.localDomainDisplay, host.defaultLocalDomain, 4, host) {
                        // An invalid result leaves the row text unchanged and skips the callback.
                        if (it.isValid) {
                            CoroutinesUtil.coroutineMain {
                                // Reads host.localDomainDisplay again rather than using the edit
                                // result, so the row always matches the model's current value.
                                binding.hostName.setValueText(host.localDomainDisplay)
                                callback()
                            }
                        }
                    }
                }
            }.show()
        }

        // The suffix is always shown, even when the row below is not made editable.
        binding.domainName.setValueText(fwBox.localDomainSuffix)

        // Example: with deviceVersion 1.9 and suffix "lan", the row stays read-only with no more
        // indicator and no click listener; with the same version and suffix "home", it becomes
        // editable.
        if (fwBox.deviceVersion >= 1.973 || fwBox.localDomainSuffix != "lan") {
            binding.domainName.setShowMore(true)

            binding.domainName.setClickListener {
                EditValueDialog(mContext).apply {
                    setInitDialog { dd ->
                        dd.setNavbarCenterText(LocalizationUtil.getString(R.string.localdoamin_domain))
                        // "lan" is the default offered to the user, the same literal the condition
                        // above tests against.
                        dd.initData(fwBox.localDomainSuffix, "lan", 12, fwBox) {
                            if (it.isValid) {
                                CoroutinesUtil.coroutineMain {
                                    // Like the host row, this row is refreshed from fwBox and then
                                    // the callback runs, on the main coroutine.
                                    binding.domainName.setValueText(fwBox.localDomainSuffix)
                                    callback()
                                }
                            }
                        }
                    }
                }.show()
            }
        }

    }
}
