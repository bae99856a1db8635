/*
 * Shows a read-only summary of the box's network setup in a bottom dialog, in four sections: the
 * primary network, an optional overlay network, OpenVPN and WireGuard. Construction records the
 * screen visit, makes the nav bar's back action dismiss the dialog, then calls refresh, which
 * fills each section from fwBox. Each section's edit header opens its own editing dialog, whose
 * completion callback re-runs only that section's init method, so the other sections are not
 * re-read. Rows or whole containers are hidden when the data they need is missing or invalid.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditTitleView
import com.zentelor.chancellor.view.helper.NavBarHelper

class NetworkSettingsDialog(context: Context) : AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(javaClass)

        NavBarHelper.setTitle(
            this,
            findViewById<View>(R.id.navigator),
            LocalizationUtil.getString(R.string.settings_network_title)
        ) {
            dismiss()
        }

        // Fills every section once at construction, before the dialog is shown.
        refresh()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_network_settings
    }

    /**
     * The four sections are independent. Each one reads fwBox on its own and touches only its own
     * views, so their order does not matter.
     */
    override fun refresh() {
        initPrimaryNetwork()
        initOverlayNetwork()
        initOpenVPN()
        initWireGuard()
    }

    private fun initPrimaryNetwork() {
        // When network is null, the IP, mask and gateway rows keep whatever text they already had.
        fwBox.network?.let {
            findViewById<ClickableRowItemView>(R.id.primary_ip).setValueText(it.ip_address)
            findViewById<ClickableRowItemView>(R.id.primary_mask).setValueText(it.netmask)
            findViewById<ClickableRowItemView>(R.id.primary_gateway).setValueText(it.gateway)
        }

        // The "alternative" DNS list drives the primary section. A null or empty list leaves the
        // DNS and DHCP rows untouched and skips makeList entirely.
        fwBox.getDNS("alternative")?.also { dnsList ->
            if (dnsList.isNotEmpty()) {
                findViewById<ClickableRowItemView>(R.id.primary_dns).setValueText(dnsList[0])
                // Collects the visible rows of this group in display order, so makeList can treat
                // them as one list. Hidden rows are never added.
                val dnsListViews = mutableListOf<ClickableRowItemView>().apply {
                    add(findViewById(R.id.primary_dns))
                }
                if (dnsList.size > 1) {
                    findViewById<ClickableRowItemView>(R.id.secondary_dns).apply {
                        setValueText(dnsList[1])
                        visibility = View.VISIBLE
                    }
                    dnsListViews.add(findViewById(R.id.secondary_dns))
                } else {
                    findViewById<ClickableRowItemView>(R.id.secondary_dns).visibility = View.GONE
                }
                // The DHCP row appears only in DHCP mode, and only when both alternative bounds
                // are non-empty and pass the IPv4 check. Otherwise it is hidden.
                if (fwBox.isDHCPMode() && !TextUtils.isEmpty(fwBox.dhcpRangeBeginAlternative)
                    && !TextUtils.isEmpty(fwBox.dhcpRangeEndAlternative)
                ) {
                    if (InputValidator.isIPv4(fwBox.dhcpRangeBeginAlternative ?: "") && InputValidator.isIPv4(
                            fwBox.dhcpRangeEndAlternative ?: ""
                        )
                    ) {
                        findViewById<ClickableRowItemView>(R.id.primary_dhcp).apply {
                            visibility = View.VISIBLE
                            // Range shown as the begin address followed by the last octet of the end address
                            setValueText(
                                fwBox.dhcpRangeBeginAlternative.toString() + " - " + fwBox.dhcpRangeEndAlternative!!.split(
                                    ("\\.").toRegex()
                                ).toTypedArray()[3]
                            )
                        }
                        dnsListViews.add(findViewById(R.id.primary_dhcp))
                    } else {
                        findViewById<ClickableRowItemView>(R.id.primary_dhcp).visibility = View.GONE
                    }
                } else {
                    findViewById<ClickableRowItemView>(R.id.primary_dhcp).visibility = View.GONE
                }

                ClickableRowItemListView.makeList(dnsListViews)
            }
        }

        // The edit callback re-runs only this method. That refreshes the rows and registers a new
        // edit listener in place of the old one.
        findViewById<EditTitleView>(R.id.title_primary).setEdit {
            NetworkSettingDialog(mContext, "alternative") {
                initPrimaryNetwork()
            }.show()
        }
    }

    private fun initOverlayNetwork() {
        // The overlay container is shown only while secondaryNetwork is non-null. The run branch
        // below hides it otherwise.
        fwBox.secondaryNetwork?.also {
            findViewById<LinearLayout>(R.id.overlay_network_container).visibility = View.VISIBLE
            fwBox.secondaryNetwork?.let {
                findViewById<ClickableRowItemView>(R.id.overlay_ip).setValueText(it.ip_address)
                findViewById<ClickableRowItemView>(R.id.overlay_mask).setValueText(it.netmask)
            }

            // Uses the non-alternative DHCP bounds. Unlike the primary section, this row does not
            // depend on isDHCPMode, only on both bounds being present and valid IPv4.
            if (TextUtils.isEmpty(fwBox.dhcpRangeBegin) || TextUtils.isEmpty(fwBox.dhcpRangeEnd)) {
                findViewById<ClickableRowItemView>(R.id.overlay_dhcp).visibility = View.GONE
            } else {
                if (InputValidator.isIPv4(fwBox.dhcpRangeBegin ?: "")
                    && InputValidator.isIPv4(fwBox.dhcpRangeEnd ?: "")
                ) {
                    findViewById<ClickableRowItemView>(R.id.overlay_dhcp).apply {
                        visibility = View.VISIBLE
                        setValueText(
                            fwBox.dhcpRangeBegin.toString() + " - " + fwBox.dhcpRangeEnd!!.split(
                                ("\\.").toRegex()
                            ).toTypedArray()[3]
                        )
                    }
                } else {
                    findViewById<ClickableRowItemView>(R.id.overlay_dhcp).visibility = View.GONE
                }
            }

            // Unlike the primary section, this one does not use makeList. It marks the last
            // visible DNS row with setLastRowValue instead. A null or empty "secondary" list
            // leaves both DNS rows as they were.
            fwBox.getDNS("secondary")?.also { dnsList ->
                if (dnsList.isNotEmpty()) {
                    findViewById<ClickableRowItemView>(R.id.overlay_primary_dns).setValueText(
                        dnsList[0]
                    )
                    if (dnsList.size > 1) {
                        findViewById<ClickableRowItemView>(R.id.overlay_secondary_dns).apply {
                            visibility = View.VISIBLE
                            setValueText(dnsList[1])
                            setLastRowValue(true)
                        }
                    } else {
                        findViewById<ClickableRowItemView>(R.id.overlay_secondary_dns).visibility =
                            View.GONE
                        findViewById<ClickableRowItemView>(R.id.overlay_primary_dns).setLastRowValue(
                            true
                        )
                    }
                }
            }

            findViewById<EditTitleView>(R.id.title_overlay).setEdit {
                NetworkSettingDialog(mContext, "secondary") {
                    initOverlayNetwork()
                }.show()
            }
        } ?: run {
            findViewById<LinearLayout>(R.id.overlay_network_container).visibility = View.GONE
        }
    }

    private fun initOpenVPN() {
        // A false VPN state hides the whole OpenVPN section, and none of its rows are written.
        if (!fwBox.mPolicy.mVpn.state) {
            findViewById<LinearLayout>(R.id.open_vpn_section).visibility = View.GONE
        } else {
            findViewById<ClickableRowItemView>(R.id.vpn_server_ip).apply {
                setValueText(
                    NetworkUtil.getIPv4Prefix(fwBox.mPolicy.mVpn.serverNetwork) + ".1"
                )
            }
            findViewById<ClickableRowItemView>(R.id.vpn_server_mask).apply {
                setValueText(fwBox.mPolicy.mVpn.serverNetmask)
            }
            findViewById<LinearLayout>(R.id.open_vpn_section).visibility = View.VISIBLE
        }

        // The edit action depends only on the feature flag, so it is attached even while the
        // OpenVPN section is hidden.
        if (fwBox.hasFeature("change_vpn_subnet")) {
            findViewById<EditTitleView>(R.id.title_open_vpn).setEdit {
                OpenVPNNetworkDialog(mContext) {
                    initOpenVPN()
                }.show()
            }
        }
    }

    private fun initWireGuard() {
        // When WireGuard is disabled, this method does not change the section's visibility, so it
        // stays as it was.
        if (fwBox.isWireGuardEnabled) {
            findViewById<LinearLayout>(R.id.wireguard_section).visibility = View.VISIBLE
            // With a null wireguard object, the rows keep their old text and no edit action is
            // registered.
            fwBox.wireguard?.also {
                findViewById<ClickableRowItemView>(R.id.wireguard_ip).apply {
                    setValueText(it.ipv4Pack.firstIP)
                }
                findViewById<ClickableRowItemView>(R.id.wireguard_mask).apply {
                    setValueText(it.ipv4Pack.mask)
                }
                findViewById<EditTitleView>(R.id.title_wireguard).setEdit {
                    WireguardNetworkDialog(mContext) {
                        initWireGuard()
                    }.show()
                }
            }
        }
    }
}
