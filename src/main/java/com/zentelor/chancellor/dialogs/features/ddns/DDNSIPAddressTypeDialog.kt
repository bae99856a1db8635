/*
 * Lets the user pick which IP address type the DDNS policy on fwBox should use, and saves that
 * choice. The selection starts from the type already in the policy, or BOTH when none is set. It
 * is held in selectedKey until saved. Tapping a row changes selectedKey, and updateUI redraws the
 * list and the tips. The right navbar button writes the choice into the policy, commits only the
 * ddns key on an IO context and logs an analytics event. On a valid result it refreshes the cache,
 * calls updateCallback and closes; otherwise it shows the error.
 */
package com.zentelor.chancellor.dialogs.features.ddns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogDdnsIpAddressTypeBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWPolicyDDNS

class DDNSIPAddressTypeDialog(context: Context, val updateCallback: () -> Unit) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDdnsIpAddressTypeBinding

    /**
     * Falls back to BOTH when the policy has no ddns object or no type, so the tips start visible
     * in that case.
     */
    private var selectedKey = fwBox.mPolicy.ddns?.ipAddressType ?: IPAddressType.BOTH

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDdnsIpAddressTypeBinding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DDNSIPAddressTypeDialog::class.java)
        setTwoLayerStatusBar()

        binding.navbar.onlyShowLeftIcon(false)
        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // The ddns object is created when absent so the selected type has somewhere to be
                // stored before the commit.
                if (fwBox.mPolicy.ddns == null) {
                    fwBox.mPolicy.ddns = FWPolicyDDNS()
                }
                fwBox.mPolicy.ddns?.ipAddressType = selectedKey

                val result = CoroutinesUtil.withContextIO {
                    // Only the "ddns" key is sent.
                    FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, setOf("ddns"))
                }
                CoroutinesUtil.withContextIO {
                    // For example, BOTH gives "ddns_ip_address_type_both".
                    val eventID =
                        "ddns_ip_address_type_${selectedKey.name.lowercase()}"
                    AnalyticsHelper.recordEvent(
                        DDNSIPAddressTypeDialog::class.java,
                        eventID,
                        ""
                    )
                }
                // The waiting indicator is closed before branching, so it ends on both success and
                // failure.
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    fwBox.updateCache()
                    updateCallback.invoke()
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }


        // list view
        binding.rv.linear().setup {

            addType<IPAddressType>(R.layout.item_clickable_row)

            onBind {
                val binding = getBinding<ItemClickableRowBinding>()
                getModel<IPAddressType>().let { addressType ->
                    binding.row.setKeyText(addressType.text)
                    binding.row.showTick(selectedKey == addressType)
                    binding.row.setClickListener {
                        selectedKey = addressType
                        updateUI()
                    }

                    // A list with a single value would be flagged as both the first and the last
                    // row.
                    if (modelPosition == 0) {
                        binding.row.setFirstRow(true)
                    }
                    if (modelPosition == (modelCount - 1)) {
                        binding.row.setLastRowValue(true)
                    }

                    binding.row.adjustLayout()
                }
            }
        }

        // Fills the list and sets the tips' visibility for the first time.
        updateUI()

    }

    private fun updateUI() {
        // Setting the full value list again rebinds every row, which moves the tick to the current
        // selectedKey.
        binding.rv.setModels(IPAddressType.values().toList())
        binding.tips.visibility = if (selectedKey == IPAddressType.BOTH) View.VISIBLE else View.GONE
    }
}
