/*
 * Reads VPN client profiles, pulls server addresses, ports and protocols out of pasted OpenVPN and
 * WireGuard config text, builds the rows that describe a profile, and runs the connect, disconnect
 * and conflict-check flows for a box. The row builders return lists of ClickableRowItemView for
 * the caller to lay out and touch no box state. The config parsers are pure functions over three
 * precompiled regexes plus the WireGuard library parser. The connect and disconnect flows open a
 * waiting dialog, call the API on an IO coroutine, then switch to the main coroutine to refresh
 * the box's vpn_client runtime feature and invoke the caller's callback.
 */
package com.zentelor.chancellor.utils

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientMultipleDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.utils.TextUtil.getRichTextWithBoldTexts
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import com.wireguard.config.Config

import java.io.BufferedReader
import java.io.StringReader
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi

object VPNClientUtil {
    /**
     * Group 1 is the host and group 2 is the optional port with its leading spaces. "remote" must
     * be followed by at least one space, so directives such as remote-cert-tls do not match.
     * find() is not anchored to a line start, so the first "remote " anywhere in the text wins.
     */
    private val openVPNConfigRemotePattern = Pattern.compile("remote +([^ ]+)( +([0-9]{1,5}))?", Pattern.MULTILINE)
    private val wireGuardConfigEndpointPattern = Pattern.compile("(Endpoint|endpoint)\\s*=\\s*([^ :]+)(:+([0-9]{1,5}))?", Pattern.MULTILINE)
    /**
     * The value must be followed by a newline, so a proto line at the very end of the text without
     * a trailing newline does not match, and callers fall back to "udp".
     */
    private val openVPNConfigProtocolPattern = Pattern.compile("proto +([^ ]+)\n", Pattern.MULTILINE)

    /**
     * Returns true as soon as any item reports IPv6 on this box; an empty list gives false.
     */
    fun hasIPv6(box: FWBox, applyItems: List<ApplyItem>): Boolean {
        for (item in applyItems)
            if (item.hasIPv6(box))
                return true

        return false
    }
    /**
     * A warning needs two conditions: the target has IPv6, and the online config switch is set.
     * When the first condition fails, the config is never read.
     */
    fun shouldShowIPv6Warning(box: FWBox, policyStatus: FWPolicyStatus): Boolean {
        var hasIPv6 = false

        // An FWNetwork is checked directly through its ApplyItem view. Any other holder is
        // resolved to a device group first.
        if (policyStatus.currentStatusHolder is FWNetwork) {
            hasIPv6 = (policyStatus.currentStatusHolder as ApplyItem).hasIPv6(box)
        }
        else {
            // If no device group is found, the holder itself is cast to ApplyItem, which throws if
            // the holder is not one.
            val deviceGroup = RuleQuickControlUtil.getDeviceGroup(policyStatus.holder)
            hasIPv6 = deviceGroup?.hasIPv6(box) ?: (policyStatus.holder as ApplyItem).hasIPv6(box)
        }

        if (hasIPv6) {
            // check appconfig
            val confirmationSwitch = OnlineConfigManager.getInstance().getConfig("APP_VPN_CLIENT_IPV6_WARNING")
            // A missing config entry, or any value other than true, suppresses the warning.
            return confirmationSwitch?.value == true
        }
        return false
    }
    /**
     * The positive button runs continueCallback. cancelCallback may be null, in which case the
     * dialog gets no cancel action.
     */
    fun showIPv6Warning(context: Context, continueCallback: () -> Unit, cancelCallback: (() -> Unit)? = null) {
        val dialog = ConfirmDialogVertical(context,
            "IPv6 traffic can not be routed to VPN",
            "IPv6 address is detected. To protect your privacy, please turn off IPv6 on your local networks or devices before continuing.",
            "Continue Anyway",
            LocalizationUtil.getString(R.string.cancel),
            continueCallback, cancelCallback
        )
        dialog.show()
    }
    /**
     * Rows come in fixed order: name, DDNS, protocol and port, then the optional certificate
     * password, then networks. The port row upper-cases the protocol, so "udp" with port 1194
     * shows "UDP 1194".
     */
    fun buildRemoteAccessServerSectionViews(context: Context, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_name, profile.name))
        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_ddns, profile.serverDDNS))
        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_port,
            "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"
        ))

        // The certificate password row appears only when the password is non-empty. It starts
        // masked, and each tap toggles the mask on the main coroutine.
        if (profile.certificatePassword.isNotEmpty()) {
            val row = ClickableRowItemView.createItem(
                context,
                R.string.main_vpnClient_cs_info_password,
                profile.certificatePassword
            )
            row.maskValue()
            row.setClickListener {
                CoroutinesUtil.coroutineMain {
                    row.switchTextValueMask()
                }
            }
            rows.add(row)
        }

        // add monitored networks
        profile.serverMonitoredNetworks?.let { networks ->
            for ((name, value) in networks) {
                rows.add(ClickableRowItemView.createItem(context, name, value))
            }

        } ?: run {

            // This branch runs only when serverMonitoredNetworks is null. let returns Unit after
            // the loop, so a non-null map, even an empty one, skips the primary and secondary
            // rows.
            if (!profile.serverPrimaryNetwork.isNullOrEmpty()) {
                rows.add(
                    ClickableRowItemView.createItem(
                        context,
                        R.string.main_vpnClient_cs_info_primaryNetwork,
                        profile.serverPrimaryNetwork
                    )
                )
            }

            if (!profile.serverSecondaryNetwork.isNullOrEmpty()) {
                rows.add(
                    ClickableRowItemView.createItem(
                        context,
                        R.string.main_vpnClient_cs_info_secondaryNetwork,
                        profile.serverSecondaryNetwork
                    )
                )
            }

        }

        return rows
    }

    /**
     * Same layout as the remote-access builder, without the name and password rows.
     */
    fun buildSiteToSiteServerSectionViews(context: Context, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_ddns, profile.serverDDNS))
        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_port,
            "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"
        ))

        // add monitored networks
        profile.serverMonitoredNetworks?.let { networks ->
            for ((name, value) in networks)
                rows.add(ClickableRowItemView.createItem(context, name, value))

        } ?: run {

            if (!profile.serverPrimaryNetwork.isNullOrEmpty())
                rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_primaryNetwork, profile.serverPrimaryNetwork))

            if (!profile.serverSecondaryNetwork.isNullOrEmpty())
                rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_secondaryNetwork, profile.serverSecondaryNetwork))

        }

        return rows
    }

    /**
     * For a third-party OpenVPN server, the server row falls back to serverBoxName when serverDDNS
     * is empty. The user and the two password rows each appear only when their value is non-empty.
     */
    fun buildThirdPartyOpenVPNServerSectionViews(context: Context, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        rows.add(
            ClickableRowItemView.createItem(
                context,
                R.string.main_vpnClient_3_info_server,
                if (profile.serverDDNS.isEmpty()) profile.serverBoxName else profile.serverDDNS
            )
        )

        rows.add(ClickableRowItemView.createItem(
            context,
            R.string.main_vpnClient_cs_info_port,
            "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"
        ))

        if (profile.username.isNotEmpty())
            rows.add(
                ClickableRowItemView.createItem(
                    context,
                    R.string.main_vpnClient_3_info_user,
                    profile.username
                )
            )

        if (profile.password.isNotEmpty()) {
            val row = ClickableRowItemView.createItem(
                context,
                R.string.main_vpnClient_cs_info_password,
                profile.password
            )
            // The account password uses password mode rather than the tap-to-unmask toggle used
            // for the remote-access certificate password.
            row.setPasswordMode()
            rows.add(row)
        }

        // The certificate password is shown under its own label, separate from the account
        // password row above.
        if (profile.certificatePassword.isNotEmpty()) {
            val row = ClickableRowItemView.createItem(
                context,
                R.string.main_vpnClient_3_info_password,
                profile.certificatePassword
            )
            row.setPasswordMode()
            rows.add(row)
        }

        return rows
    }

    /**
     * Adds three rows per peer: public key, endpoint, and allowed IPs joined with ", ". A null
     * peers list gives no rows, while a null peer entry throws on the !! dereference.
     */
    fun buildWireGuardServerSectionViews(context: Context, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        profile.wireguardConfig?.let { wireguardConfig ->
            wireguardConfig.peers?.forEach { filePeer ->
                rows.add(ClickableRowItemView.createItem(context, "Public Key", filePeer!!.publicKey))
                rows.add(ClickableRowItemView.createItem(context, "Endpoint", filePeer.endpoint))
                rows.add(ClickableRowItemView.createItem(context, "Allowed IPs", filePeer.allowedIPs.joinToString(", ")))
            }
        }

        return rows
    }

    /**
     * The name row is always present. Key, address and DNS rows are added only when
     * wireguardConfig is non-null, and lists are joined with ", ".
     */
    fun buildWireGuardClientSectionViews(context: Context, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        rows.add(ClickableRowItemView.createItem(context, "Name", profile.name))

        profile.wireguardConfig?.let { wireguardConfig ->
            rows.add(ClickableRowItemView.createItem(context, "Public Key", wireguardConfig.key.publicKey.toBase64()))
            rows.add(ClickableRowItemView.createItem(context, "Addresses", wireguardConfig.addresses.joinToString(", ")))
            rows.add(ClickableRowItemView.createItem(context, "DNS Server", wireguardConfig.dns.joinToString(", ")))
        }

        return rows
    }

    fun buildSiteToSiteClientSectionViews(context: Context, box: FWBox, profile: VPNClientProfile): List<ClickableRowItemView> {
        val rows = mutableListOf<ClickableRowItemView>()

        // Requires the box to have a DDNS record; a null mDdns throws here.
        rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_ddns, box.mDdns!!.ddns))

        // add monitored networks
        profile.clientMonitoredNetworks?.let { networks ->
            for ((name, value) in networks) {
                rows.add(ClickableRowItemView.createItem(context, name, value))
            }

        } ?: run {

            // Unlike the server builders, these checks only test for null, so an empty network
            // string still gets a row.
            if (profile.clientPrimaryNetwork != null) {
                rows.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_s2s_info_primaryNetwork, profile.clientPrimaryNetwork))
            }

            if (profile.clientSecondaryNetwork != null) {
                rows.add(
                    ClickableRowItemView.createItem(
                        context,
                        R.string.main_vpnClient_s2s_info_secondaryNetwork,
                        profile.clientSecondaryNetwork
                    )
                )
            }

        }

        return rows
    }

    /**
     * Runs the full WireGuard parser and treats any exception as "not WireGuard". The exception is
     * logged, so every non-WireGuard input produces an error log line.
     */
    fun isWireGuardConfig(input: String): Boolean {
        return try {
            Config.parse(BufferedReader(StringReader(input)))
            true
        } catch (e: java.lang.Exception) {
            Logger.e(e.toString())
            false
        }
    }

    /**
     * Plain suffix match on the given domain string against the two fixed domain suffixes.
     */
    fun isZentelorVPNConfig(domain: String): Boolean = domain.endsWith("zentelor.com") || domain.endsWith("zentelor.org");

    /**
     * Any text with a matching remote line counts as OpenVPN; no other directive is checked.
     */
    fun isOpenVPNConfig(input: String): Boolean {
        return getOpenVPNRemoteName(input).isNotEmpty()
    }

    /**
     * WireGuard is tried first with the full parser; only on failure is the OpenVPN remote regex
     * used. Empty text means neither was found.
     */
    fun getVPNRemoteName(input: String): String {
        return if (isWireGuardConfig(input)) getWireGuardEndpoint(input)
        else getOpenVPNRemoteName(input)
    }

    fun getOpenVPNRemoteName(input: String): String {
        val matcher: Matcher = openVPNConfigRemotePattern.matcher(input)
        // After a successful find, group 1 is always present. The catch and the elvis operator
        // both fall back to an empty string.
        return if (matcher.find()) try {
            matcher.group(1)?:""
        } catch (ignored: Exception) {
            ""
        } else ""
    }

    /**
     * Returns only the host part of the first Endpoint line, with the port stripped by the regex.
     */
    fun getWireGuardEndpoint(input: String): String {
        val matcher: Matcher = wireGuardConfigEndpointPattern.matcher(input)
        return if (matcher.find()) try {
            matcher.group(2)?:""
        } catch (ignored: Exception) {
            ""
        } else ""
    }

    /**
     * Returns 1194 when there is no remote line, no port after it, or a port that does not parse
     * as Int. "remote vpn.host 443" gives 443.
     */
    fun getOpenVPNPort(input: String): Int {
        val matcher: Matcher = openVPNConfigRemotePattern.matcher(input)
        var port = 1194
        if (matcher.find()) {
            try {
                // Group 2 still holds the leading spaces, so trim is needed before toIntOrNull.
                port = matcher.group(2)?.trim()?.toIntOrNull() ?: 1194
            } catch (ignored: Exception) {
            }
        }
        return port
    }

    /**
     * Defaults to "udp" when no proto line is matched. trim also removes a trailing carriage
     * return from CRLF text, so "proto tcp\r\n" gives "tcp".
     */
    fun getOpenVPNProtocol(input: String): String {
        val matcher: Matcher = openVPNConfigProtocolPattern.matcher(input)
        return if (matcher.find()) try {
            matcher.group(1)!!.trim()
        } catch (ignored: Exception) {
            "udp"
        } else {
            "udp"
        }
    }

    /**
     * Returns 51820 unless the first Endpoint line carries a parsable port. Every colon is removed
     * from group 3 before parsing, so "::51821" also gives 51821.
     */
    fun getWireGuardVPNPort(input: String): Int {
        val matcher: Matcher = wireGuardConfigEndpointPattern.matcher(input)
        var port = 51820
        if (matcher.find()) {
            try {
                // group 3 holds the ":port" suffix of the endpoint
                port = matcher.group(3)?.replace(":", "")?.trim()?.toIntOrNull() ?: 51820
            } catch (ignored: Exception) {
            }
        }
        return port
    }

    /**
     * Boxes with the MULTIPLE_VPN_CLIENT feature get the multi-profile dialog. Both variants
     * receive the same callback and slide in from the right.
     */
    fun showVPNClientDialog(context: Context, box: FWBox, callback: () -> Unit) {
        if (box.hasFeature("MULTIPLE_VPN_CLIENT"))
            VPNClientMultipleDialog(context, callback).showFromRight()
        else
            VPNClientDialog(context, callback).showFromRight()
    }

    /**
     * The waiting dialog opens before the IO work and is closed right after the API returns,
     * before the main-thread handling. callback always receives the result, whether the connect
     * succeeded or failed.
     */
    fun connectVPNProfile(box: FWBox, profile: VPNClientProfile, callback: (FWResult?) -> Unit) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getStringMustache(R.string.main_vpnClient_connect, "profileName", profile.name))
        CoroutinesUtil.coroutineIO {
            val result = FWVPNClientApi.connectVPNProfileAsync(box, profile)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                // On success, the vpn_client runtime feature is re-evaluated and a message naming
                // the profile is shown. On failure, no message is shown here, so the callback owns
                // error reporting.
                if (result.isValid()) {
                    // update box policy
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    DialogUtil.showMessage(LocalizationUtil.getStringMustache(
                        R.string.main_vpnClient_connect_success,
                        "profileName",
                        profile.name
                    )
                    )
                } else {
                    // recover state
                    box.mPolicy.vpnClient.state = false
                    // The local state was set to false just above, so this re-evaluation reflects
                    // the failed connect.
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                }
                // Runs on the main coroutine in both branches.
                callback(result)
            }
        }
    }

    /**
     * Returns true and shows a dialog that only informs the user when the box already has a
     * profile with this DDNS and protocol. The caller must then stop. A false return means no
     * conflict and no dialog was shown.
     */
    fun checkConnectedVPNConnectionsConflict(context: Context, box: FWBox, ddns: String, vpnProtocol:
    VPNProtocol): Boolean {
        val profile = box.getSameVPNProfile(ddns, vpnProtocol)
        if (profile != null) {
            // The confirm action does nothing; the dialog only informs.
            val dialog = ConfirmDialogSingle(context, LocalizationUtil.getString(R.string.vpnClient_conflict_title), "", LocalizationUtil.getString(R.string.confirm)) { }
            // Only OpenVPN has its own message; every other protocol gets the WireGuard wording.
            when (vpnProtocol) {
                VPNProtocol.OpenVPN -> {
                    dialog.updateMessage(getRichTextWithBoldTexts("There is already an OpenVPN connection to ${profile.name}.\nPlease remove the other one before continuing.", profile.name))
                }
                else -> dialog.updateMessage(getRichTextWithBoldTexts("There is already a WireGuard connection to ${profile.name}.\nPlease remove the other one before continuing", profile.name))
            }
            dialog.show()
            return true
        }

        return false
    }

    /**
     * Runs two checks in order, and a true return means a dialog is handling the outcome through
     * the callbacks. When both checks pass, it returns false, neither callback is invoked, and the
     * caller proceeds itself.
     */
    fun checkConnectedVPNConnectionsConflict(
        context: Context,
        box: FWBox,
        profile: VPNClientProfile,
        confirmCallback: () -> Unit,
        cancelCallback: (() -> Unit)? = null
    ): Boolean {
        // check for protocol conflict
        val sameProfile = box.getSameConnectedVPNProfile(profile)

        if (sameProfile != null) {
            // An identical profile is already connected, so the flow is aborted. Confirming this
            // dialog runs cancelCallback, never confirmCallback.
            val dialog = ConfirmDialogSingle(context, LocalizationUtil.getString(R.string.vpnClient_conflict_title), "", LocalizationUtil.getString(R.string.confirm)) { cancelCallback?.invoke() }
            // Protocols are compared by the string in profile.type against the OpenVPN enum name.
            when (profile.type) {
                VPNProtocol.OpenVPN.getName() -> {
                    dialog.updateMessage(getRichTextWithBoldTexts("There is already an OpenVPN connection to ${profile.name}.\nPlease disconnect the other one before continuing.", profile.name))
                }
                else -> dialog.updateMessage(getRichTextWithBoldTexts("There is already a WireGuard connection to ${profile.name}.\nPlease disconnect the other one before continuing.", profile.name))
            }
            dialog.show()
            return true
        }

        // check for server conflict
        val conflictProfile = box.getSameServerDifferentProtocolConnectedVPNProfile(profile)
        // The same server is reached over another protocol, so the user may keep both or replace
        // the other one.
        if (conflictProfile != null) {
            // "Use … Only" disconnects the conflicting profile first. confirmCallback runs only
            // after that disconnect succeeds, otherwise cancelCallback runs.
            val dialog = ConfirmDialogVertical(context, LocalizationUtil.getString(R.string.vpnClient_conflict_title), "",
                "Use ${profile.typeDisplay} Only", LocalizationUtil.getString(R.string.cancel),
                callbackPositive = {
                    doDisconnectVPN(box, conflictProfile, { confirmCallback()}, { cancelCallback?.invoke() })
                },
                callbackNegative = {
                    cancelCallback?.invoke()
                }
            )
            // "Keep Both" dismisses the dialog itself before confirming, and leaves the other
            // connection up.
            dialog.addRow("Keep Both") {
                dialog.dismiss()
                confirmCallback()
            }
            // The wording follows the protocol of the already connected profile, but names the
            // profile being connected.
            when (conflictProfile.type) {
                VPNProtocol.OpenVPN.getName() -> {
                    dialog.updateMessage(getRichTextWithBoldTexts("There is already an OpenVPN connection to ${profile.name}.\nMultiple VPNs to the same Box may cause network issues.", profile.name))
                }
                else -> dialog.updateMessage(getRichTextWithBoldTexts("There is already a WireGuard connection to ${profile.name}.\nMultiple VPNs to the same Box may cause network issues.", profile.name))
            }
            dialog.show()
            return true
        }

        return false
    }

    /**
     * Stops the client through the API, then removes the profile from the box policy and pushes
     * that policy. Exactly one of the two callbacks runs, on the first failure or at the end.
     */
    fun doDisconnectVPN(
        box: FWBox,
        profile: VPNClientProfile,
        onSuccessCallback: () -> Unit,
        onErrorCallback: () -> Unit
    ) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getStringMustache(R.string.main_vpnClient_disconnect, "profileName", profile.name))
        CoroutinesUtil.coroutineIO {
            val result = FWVPNClientApi.stopVPNClientAsync(profile)
            // If the stop call fails, the policy is left untouched. The waiting dialog is closed
            // and the error is shown before onErrorCallback, and no policy command is sent.
            if (!result.isValid()) {
                DialogUtil.waitingForResponseDone()
                box.runtimeFeatures.checkEnable(box, "vpn_client")
                DialogUtil.showErrorMessage(result)
                onErrorCallback.invoke()
                return@coroutineIO
            }

            val commands = arrayListOf<Any>()

            // In multi-client mode, every entry whose profile id matches is removed, and the
            // vpnClient policy command is then built from box.
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                box.mPolicy.vpnClient.multiClients.removeAll { it.profile?.id == profile.id }
                commands.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "vpnClient"))
            }
            else {
                // In single-client mode, the policy changes only if this profile is the active
                // one. Otherwise commands stays empty and is still passed to batchCmdAsync.
                if (box.mPolicy.vpnClient.profile?.id == profile.id) {
                    box.mPolicy.vpnClient.state = false
                    commands.add(FWBoxApi.buildBoxPolicyCommandWithKey(box, "vpnClient"))
                }

            }

            val res = FWBoxApi.batchCmdAsync(commands)

            DialogUtil.waitingForResponseDone()

            // Both outcomes re-evaluate vpn_client. A batch failure also shows the error before
            // onErrorCallback.
            CoroutinesUtil.coroutineMain {
                if (res.isValid()) {
                    // update box policy
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    onSuccessCallback.invoke()
                } else {
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    DialogUtil.showErrorMessage(res)
                    onErrorCallback.invoke()
                }
            }
        }
    }
}
