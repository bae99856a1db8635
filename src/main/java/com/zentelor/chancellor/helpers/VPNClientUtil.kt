/*
 * Builds the detail rows, parsing helpers and connect/disconnect flows for the box's VPN client
 * profiles. The view builders turn a VPNClientProfile (and sometimes the box) into ordered lists
 * of ClickableRowItemView rows. The regex helpers pull the host, port and protocol out of pasted
 * OpenVPN or WireGuard config text, with fixed defaults when a field is absent. The connect path
 * may first prompt for a passcode, which is stored as the second line of the ssl password, then
 * calls the API. The conflict checks show dialogs and route the user's choice back through the
 * caller's callbacks.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.text.InputType
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.ConfirmDialogWithInput
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientMultipleDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.wireguard.config.Config
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import java.io.BufferedReader
import java.io.StringReader
import java.util.Locale
import java.util.regex.Pattern

/**
 * Holds only precompiled patterns and no mutable state, so its functions can be called from any
 * screen in any order.
 */
object VPNClientUtil {

    /**
     * Group 1 is the host (any run of non-space characters), group 2 is the space-padded port and
     * group 3 its digits. At least one space must follow "remote", so directives such as
     * "remote-cert-tls" never match.
     */
    private val openVPNConfigRemotePattern = "remote +([^ ]+)( +([0-9]{1,5}))?".toPattern(Pattern.MULTILINE)
    /**
     * The host is 4 to 14 characters followed by .d. or .dd. and the zentelor com or org domain.
     * Group 1 is the whole host; the port, if any, is in group 5.
     */
    private val fwOpenVPNConfigRemotePattern = "remote +(.{4,14}\\.(d|dd)\\.zentelor\\.(com|org))( +([0-9]{1,5}))?".toPattern(Pattern.MULTILINE)
    /**
     * Group 2 is the host up to a colon or space, group 3 is the colon(s) plus port digits and
     * group 4 the bare digits. Only the spellings "Endpoint" and "endpoint" are recognised as the
     * key.
     */
    private val wireGuardConfigEndpointPattern = "(Endpoint|endpoint)\\s*=\\s*([^ :]+)(:+([0-9]{1,5}))?".toPattern(Pattern.MULTILINE)
    /**
     * Group 2 is the whole host (4 to 14 characters before ".d." or ".dd." and a fixed domain with
     * a com or org suffix); the port digits, if any, are group 5.
     */
    private val fwWireGuardConfigEndpointPattern = "(Endpoint|endpoint)\\s*=\\s*(.{4,14}\\.(d|dd)\\.firewalla\\.(com|org))(:+([0-9]{1,5}))?".toPattern(Pattern.MULTILINE)
    /**
     * A match needs a newline right after the value, so a proto line that ends the input without
     * one falls back to the default in getOpenVPNProtocol.
     */
    private val openVPNConfigProtocolPattern = "proto +([^ ]+)\n".toPattern(Pattern.MULTILINE)

    /**
     * True as soon as one item reports IPv6 on this box; an empty list gives false.
     */
    fun hasIPv6(box: FWBox, applyItems: List<ApplyItem>): Boolean {
        return applyItems.any { holder -> holder.hasIPv6(box) }
    }

    /**
     * The warning needs both conditions: the target has IPv6, and the online config flag is set.
     */
    fun shouldShowIPv6Warning(box: FWBox, policyStatus: FWPolicyStatus2): Boolean {
        // A network policy holder is checked directly; anything else is checked through its device
        // group.
        val hasIPv6 = if (policyStatus.policyHolder is FWNetwork) {
            (policyStatus.policyHolder as FWNetwork).hasIPv6(box)
        } else {
            val deviceGroup = RuleQuickControlUtil.getDeviceGroup(box, policyStatus.holder)

            // If no device group is found for the holder, the holder itself is checked as an
            // ApplyItem.
            deviceGroup?.hasIPv6(box) ?: (policyStatus.holder as ApplyItem).hasIPv6(box)
        }
        // The flag must compare equal to true, so a missing config entry or a non-true value
        // suppresses the warning.
        return hasIPv6 && OnlineConfigManager.getInstance().getConfig("APP_VPN_CLIENT_IPV6_WARNING")?.value == true
    }

    /**
     * "Continue Anyway" runs continueCallback; cancelCallback is optional and may be null.
     */
    fun showIPv6Warning(context: Context, continueCallback: () -> Unit, cancelCallback: (() -> Unit)? = null) {
        ConfirmDialogVertical(context,
            "IPv6 traffic can not be routed to VPN",
            "IPv6 address is detected. To protect your privacy, please turn off IPv6 on your local networks or devices before continuing.",
            "Continue Anyway",
            LocalizationUtil.getString(R.string.cancel),
            continueCallback,
            cancelCallback
            ).show()
    }

    /**
     * Rows come in a fixed order: name, DDNS, protocol and port, optional certificate password,
     * primary and secondary networks, then each monitored network.
     */
    fun buildRemoteAccessServerSectionViews(context: Context, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()

        views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_name, profile.name))
        views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_ddns, profile.serverDDNS))
        // The protocol is upper-cased and joined to the port; e.g. protocol "udp" and port 1194
        // give "UDP 1194".
        views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_port, "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"))
        // The password row is added only when there is one; it starts masked and each click
        // toggles the mask on the main coroutine.
        if (profile.certificatePassword.isNotEmpty()) {
            val password = ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_password, profile.certificatePassword)
            password.maskValue()
            password.setClickListener {
                CoroutinesUtil.coroutineMain {
                    password.switchTextValueMask()
                }
            }
            views.add(password)
        }

        // Null and empty network strings are both skipped.
        if (!profile.serverPrimaryNetwork.isNullOrEmpty()) {
            views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_primaryNetwork, profile.serverPrimaryNetwork))
        }
        if (!profile.serverSecondaryNetwork.isNullOrEmpty()) {
            views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_secondaryNetwork, profile.serverSecondaryNetwork))
        }
        // Each monitored-network entry becomes one row, with its key as the title and its value as
        // the text.
        profile.serverMonitoredNetworks?.forEach { (t, u) ->  views.add(ClickableRowItemView.createItem(context, t, u)) }

        return views
    }

    /**
     * Same rows as the remote-access section, without the name and password rows.
     */
    fun buildSiteToSiteServerSectionViews(context: Context, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()
        views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_ddns, profile.serverDDNS))
        views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_port, "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"))
        if (!profile.serverPrimaryNetwork.isNullOrEmpty()) {
            views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_primaryNetwork, profile.serverPrimaryNetwork))
        }
        if (!profile.serverSecondaryNetwork.isNullOrEmpty()) {
            views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_secondaryNetwork, profile.serverSecondaryNetwork))
        }
        profile.serverMonitoredNetworks?.forEach { (t, u) ->  views.add(ClickableRowItemView.createItem(context, t, u)) }
        return views
    }

    /**
     * Profiles with ssl settings get the ssl-based rows; all others get the server, port and
     * credential rows.
     */
    fun buildThirdPartyOpenVPNServerSectionViews(context: Context, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()
        if (profile.ssl != null) {
            profile.ssl?.also { ssl ->
                views.add(ClickableRowItemView.createItem(context, "Name", profile.name))
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_3_info_server, ssl.server.replace("https://", "")))
                if (ssl.authgroup.isNotEmpty()) {
                    views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_profiles_create_group, ssl.authgroup))
                }
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_3_info_user, ssl.user))
                // Only the first line of the stored password is shown, because connectVPNProfile
                // appends the passcode as a second line.
                val password = ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_password, ssl.password.split("\n")[0])
                password.setPasswordMode()
                views.add(password)
                if (ssl.servercert.isNotEmpty()) {
                    views.add(ClickableRowItemView.createItem(context, "Server Certificate", ssl.servercert))
                }
                // Any non-empty ssl type is shown as multi-factor authentication turned on.
                if (ssl.type.isNotEmpty()) {
                    views.add(ClickableRowItemView.createItem(context, LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_title), LocalizationUtil.getString(R.string.on)))
                }
            }
        } else {
            // Falls back to the server box name when the DDNS is empty; if both are missing, the
            // server row is left out.
            val serverDisplayName = profile.serverDDNS.ifEmpty { profile.serverBoxName ?: "" }
            if (serverDisplayName.isNotEmpty()) {
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_3_info_server, serverDisplayName))
            }
            views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_port, "${profile.serverVPNProtocol.uppercase(Locale.getDefault())} ${profile.serverVPNPort}"))
            if (profile.username.isNotEmpty()) {
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_3_info_user, profile.username))
            }
            if (profile.password.isNotEmpty()) {
                val password = ClickableRowItemView.createItem(context, R.string.main_vpnClient_cs_info_password, profile.password)
                password.setPasswordMode()
                views.add(password)
            }
            if (profile.certificatePassword.isNotEmpty()) {
                // The certificate password gets its own label, separate from the account password
                // row above.
                val password = ClickableRowItemView.createItem(context, R.string.main_vpnClient_3_info_password, profile.certificatePassword)
                password.setPasswordMode()
                views.add(password)
            }
        }

        return views
    }

    /**
     * Adds public key, endpoint and allowed IPs for each peer; no config or no peers gives an
     * empty list.
     */
    fun buildWireGuardServerSectionViews(context: Context, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()

        profile.wireguardConfig?.also { wireguardConfig ->
            wireguardConfig.peers?.forEach { peer ->
                views.add(ClickableRowItemView.createItem(context, "Public Key", peer.publicKey))
                views.add(ClickableRowItemView.createItem(context, "Endpoint", peer.endpoint))
                views.add(ClickableRowItemView.createItem(context, "Allowed IPs", peer.allowedIPs.joinToString(", ")))
            }
        }

        return views
    }

    /**
     * The name row is always present; the key, address and DNS rows appear only when a WireGuard
     * config is attached.
     */
    fun buildWireGuardClientSectionViews(context: Context, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()

        views.add(ClickableRowItemView.createItem(context, "Name", profile.name))
        profile.wireguardConfig?.also { wireguardConfig ->
            views.add(ClickableRowItemView.createItem(context, "Public Key", wireguardConfig.key.publicKey.toBase64()))
            views.add(ClickableRowItemView.createItem(context, "Addresses", wireguardConfig.addresses.joinToString(", ")))
            views.add(ClickableRowItemView.createItem(context, "DNS Server", wireguardConfig.dns.joinToString(", ")))
        }
        return views
    }

    /**
     * Describes this box as the site-to-site client, not the remote server.
     */
    fun buildSiteToSiteClientSectionViews(context: Context, box: FWBox, profile: VPNClientProfile): MutableList<ClickableRowItemView> {
        val views = mutableListOf<ClickableRowItemView>()
        // The label matches what getDDNSOrPublicIP is expected to return: DDNS when DDNS is
        // enabled, public IP otherwise.
        views.add(ClickableRowItemView.createItem(context, if (box.ddnsEnabled) R.string.main_vpnClient_cs_info_ddns else R.string.public_ip, box.getDDNSOrPublicIP()))
        // Boxes with the multiple_network_interfaces feature skip the primary and secondary
        // network rows; monitored networks are still listed.
        if (!box.hasFeature("multiple_network_interfaces")) {
            if (profile.clientPrimaryNetwork != null) {
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_s2s_info_primaryNetwork, profile.clientPrimaryNetwork))
            }
            if (profile.clientSecondaryNetwork != null) {
                views.add(ClickableRowItemView.createItem(context, R.string.main_vpnClient_s2s_info_secondaryNetwork, profile.clientSecondaryNetwork))
            }
        }
        profile.clientMonitoredNetworks?.forEach { (t, u) -> views.add(ClickableRowItemView.createItem(context, t, u)) }
        return views
    }

    /**
     * The input counts as WireGuard only if Config.parse completes; any exception is logged and
     * yields false.
     */
    fun isWireGuardConfig(input: String): Boolean {
        val bufferReader: BufferedReader = BufferedReader(StringReader(input))
        try {
            Config.parse(bufferReader)
            return true
        } catch (ex: Exception) {
            Logger.e(ex.toString())
            return false
        }
    }

    /**
     * A case-sensitive suffix check, unlike isFWDDNS, which matches substrings and ignores case.
     */
    fun isZentelorVPNConfig(domain: String): Boolean {
        return domain.endsWith("zentelor.com") || domain.endsWith("zentelor.org")
    }

    /**
     * True when a "remote" directive with a non-empty host is found.
     */
    fun isOpenVPNConfig(input: String): Boolean {
        return getOpenVPNRemoteName(input).isNotEmpty()
    }

    /**
     * WireGuard parsing is tried first; text that fails it is treated as OpenVPN, and "" means no
     * host was found.
     */
    fun getVPNRemoteName(input: String): String {
        return if (isWireGuardConfig(input)) {
            getWireGuardEndpoint(input)
        } else {
            getOpenVPNRemoteName(input)
        }
    }

    /**
     * Only the first "remote" match in the text is used; no match gives "".
     */
    fun getOpenVPNRemoteName(input: String): String {
        val matcher = openVPNConfigRemotePattern.matcher(input)

        if (matcher.find()) {
            try {
                return matcher.group(1) ?: ""
            } catch (ex: Exception) {
            }
        }

        return ""
    }

    /**
     * Returns the first endpoint host, without the port; no match gives "".
     */
    fun getWireGuardEndpoint(input: String): String {
        val matcher = wireGuardConfigEndpointPattern.matcher(input)

        if (matcher.find()) {
            try {
                return matcher.group(2) ?: ""
            } catch (ex: Exception) {
            }
        }

        return ""
    }

    /**
     * Returns the whole host from group 1 of the box-domain pattern, or "" when the text points
     * elsewhere.
     */
    fun getFWOpenVPNEndpoint(input: String): String {
        val matcher = fwOpenVPNConfigRemotePattern.matcher(input)

        if (matcher.find()) {
            try {
                return matcher.group(1) ?: ""
            } catch (ex: Exception) {
            }
        }

        return ""
    }

    /**
     * Returns the host from group 2 of the box-domain WireGuard pattern, or "".
     */
    fun getFWWireGuardEndpoint(input: String): String {
        val matcher = fwWireGuardConfigEndpointPattern.matcher(input)

        if (matcher.find()) {
            try {
                return matcher.group(2) ?: ""
            } catch (ex: Exception) {
            }
        }

        return ""
    }

    /**
     * Defaults to 1194 when there is no remote line or no port.
     */
    fun getOpenVPNPort(input: String): Int {
        val matcher = openVPNConfigRemotePattern.matcher(input)

        if (matcher.find()) {
            try {
                // Group 2 keeps its leading spaces, hence the trim; e.g. "remote myhost 443" gives
                // " 443", which becomes 443.
                return matcher.group(2)?.trim()?.toIntOrNull() ?: 1194
            } catch (ex: Exception) {
            }
        }

        return 1194
    }

    /**
     * Defaults to "udp" when no proto line followed by a newline is found.
     */
    fun getOpenVPNProtocol(input: String): String {
        val matcher = openVPNConfigProtocolPattern.matcher(input)

        if (matcher.find()) {
            try {
                // trim also strips a carriage return left before the newline in CRLF text.
                return matcher.group(1)?.trim() ?: "udp"
            } catch (ex: Exception) {
            }
        }

        return "udp"
    }

    /**
     * Defaults to 51820 when there is no endpoint or no port.
     */
    fun getWireGuardVPNPort(input: String): Int {
        val matcher = wireGuardConfigEndpointPattern.matcher(input)

        if (matcher.find()) {
            try {
                // Group 3 includes the colon(s); e.g. "Endpoint = myhost:51821" gives ":51821",
                // which becomes 51821 once the colons are removed.
                return matcher.group(3)?.replace(":", "")?.trim()?.toIntOrNull() ?: 51820
            } catch (ex: Exception) {
            }
        }

        return 51820
    }

    /**
     * The box feature flag chooses between the multi-profile dialog and the single-profile dialog;
     * both get the same callback.
     */
    fun showVPNClientDialog(context: Context, box: FWBox, callback: () -> Unit) {
        if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
            VPNClientMultipleDialog(context, callback).showFromRight()
        } else {
            VPNClientDialog(context, callback).showFromRight()
        }
    }

    /**
     * Profiles whose ssl type is "token" need a passcode before connecting; all others connect at
     * once.
     */
    fun connectVPNProfile(context: Context, box: FWBox, profile: VPNClientProfile, callback: (FWResult) -> Unit) {
        if (profile.ssl?.type == "token") {
            ConfirmDialogWithInput(context,
                LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_every_time_alert_title),
                "To connect to \"${profile.name}\", enter password for multi-factor authentication.",
                LocalizationUtil.getString(R.string.ok),
                { editTextView ->
                    editTextView.setRequired(true)
                    // Input is numeric, at most 8 characters, and must parse as a Long, so an
                    // empty entry also fails validation.
                    editTextView.setInputType(InputType.TYPE_CLASS_NUMBER)
                    editTextView.setMaxLength(8)
                    editTextView.setValidate {
                        val messages = mutableListOf<String>()

                        if (it.toLongOrNull() == null) {
                            messages.add(LocalizationUtil.getString(R.string.main_vpnClient_3_anyconnect_mfa_every_time_alert_error))
                        }
                        messages
                    }
                },
                { passcode ->
                    // the passcode is sent as the second line of the password
                    profile.ssl?.also {
                        // Any earlier passcode is replaced rather than appended; e.g. "pw\n111111"
                        // with passcode 222222 becomes "pw\n222222".
                        val chunks = it.password.split("\n")
                        it.password = "${chunks[0]}\n${passcode}"
                    }
                    // The profile, with its ssl password changed in place, is what gets sent to
                    // the API.
                    doConnectVPNProfile(box, profile, callback)
                },
                {
                    // Cancelling reports DO_NOTHING, so the caller can tell a cancel apart from a
                    // failed connect.
                    callback(FWResult.DO_NOTHING)
                }
            ).show()
        } else {
            doConnectVPNProfile(box, profile, callback)
        }
    }

    /**
     * The session-log option is offered only if the result is not a timeout and both the box and
     * the profile support session logs; otherwise only the error message is shown.
     */
    fun showError(context: Context, box: FWBox, result: FWResult, profile: VPNClientProfile) {
        if (!result.isTimeout && box.hasFeature("VPN_CLIENT_SESSION_LOG") && profile.hasSessionLogFeature()) {
            ConfirmDialogVertical(
                context,
                "Failed to connect to “${profile.name}”",
                LocalizationUtil.getString(R.string.main_vpnClient_connect_error4),
                LocalizationUtil.getString(R.string.view_log),
                LocalizationUtil.getString(R.string.ok),
                {
                    // Opens the profile's session log as plain text, with the profile id as the
                    // suggested file name.
                    PlainTextDialog(
                        context,
                        "VPN Client Session Log",
                        "Log",
                        profile.sessionLog,
                        "${profile.id}_session.log",
                        "",
                        true
                    ).showFromRight()
                }
            ).show()
        } else {
            ConfirmDialogSingle(
                context,
                "Failed to connect to “${profile.name}”",
                result.errorMessage
            ) {}.show()
        }
    }

    /**
     * Shows the waiting indicator, calls the API on the IO coroutine, then handles the result and
     * the callback on the main coroutine.
     */
    fun doConnectVPNProfile(box: FWBox, profile: VPNClientProfile, callback: (FWResult) -> Unit) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getStringMustache(R.string.main_vpnClient_connect,
            arrayOf("profileName", profile.name)))
        CoroutinesUtil.coroutineIO {
            val profileResult = FWVPNClientApi.connectVPNProfileAsync(box, profile)
            // The waiting indicator is dismissed before the result is handled, whether the call
            // succeeded or failed.
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (profileResult.isValid) {
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    DialogUtil.showMessage(LocalizationUtil.getStringMustache(R.string.main_vpnClient_connect_success,
                        arrayOf("profileName", profile.name)))
                } else {
                    // On failure the local policy marks the VPN client as off, so the runtime
                    // feature check below sees it disabled.
                    box.mPolicy.vpnClient.state = false
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                }
                // The callback always runs on the main coroutine, whatever the outcome.
                callback(profileResult)
            }
        }
    }

    /**
     * Case-insensitive substring match on either DDNS suffix.
     */
    private fun isFWDDNS(ddns: String): Boolean {
        return ddns.contains("dd.zentelor.org", true) or ddns.contains("dd.zentelor.com", true)
    }

    /**
     * Returns true and shows a blocking dialog when another profile already uses this DDNS with
     * this protocol; the caller should stop on true. The dialog's confirm button does nothing
     * else.
     */
    fun checkConnectedVPNConnectionsConflict(context: Context, box: FWBox, ddns: String, vpnProtocol: VPNProtocol, profileId: String = ""): Boolean {
        // Only Zentelor DDNS names are checked; any other server never counts as a conflict.
        if (!isFWDDNS(ddns)) {
            return false
        }
        // profileId is passed through so the lookup can tell the profile being edited apart from
        // other profiles.
        val sameVPNProfile = box.getSameVPNProfile(ddns, vpnProtocol, profileId)
        if (sameVPNProfile != null) {
            val dialog = ConfirmDialogSingle(
                context,
                LocalizationUtil.getString(R.string.vpnClient_conflict_title),
                "",
                LocalizationUtil.getString(R.string.confirm),
                {}
            )
            if (vpnProtocol == VPNProtocol.OpenVPN) {
                dialog.updateMessage(TextUtil.getRichTextWithBoldTexts("There is already an OpenVPN connection to ${sameVPNProfile.name}.\nPlease remove the other one before continuing.", arrayOf(sameVPNProfile.name)))
            } else {
                dialog.updateMessage(TextUtil.getRichTextWithBoldTexts("There is already a WireGuard connection to ${sameVPNProfile.name}.\nPlease remove the other one before continuing", arrayOf(sameVPNProfile.name)))
            }
            dialog.show()
            return true
        }
        return false
    }

    /**
     * Returns false, and invokes no callback, when there is no conflict, so the caller proceeds on
     * its own. When it returns true, the outcome arrives through the callbacks.
     */
    fun checkConnectedVPNConnectionsConflict(context: Context, box: FWBox, profile: VPNClientProfile, confirmCallback: () -> Unit, cancelCallback: (() -> Unit)? = null): Boolean {
        // First case: the same profile is already connected, so the only choice is to back out.
        val sameVPNProfile = box.getSameConnectedVPNProfile(profile)
        if (sameVPNProfile != null) {
            val dialog = ConfirmDialogSingle(
                context,
                LocalizationUtil.getString(R.string.vpnClient_conflict_title),
                "",
                LocalizationUtil.getString(R.string.confirm),
                {
                    // Confirming this dialog counts as a cancel, because no way forward is
                    // offered.
                    cancelCallback?.invoke()
                }
            )
            // The protocol word in the message follows this profile's type.
            dialog.updateMessage(if (profile.type == VPNProtocol.OpenVPN.name) TextUtil.getRichTextWithBoldTexts("There is already an OpenVPN connection to ${profile.name}.\nPlease disconnect the other one before continuing.", arrayOf(profile.name)) else TextUtil.getRichTextWithBoldTexts("There is already a WireGuard connection to ${profile.name}.\nPlease disconnect the other one before continuing.", arrayOf(profile.name)))
            dialog.show()
            return true
        }
        // Second case: a profile to the same server over the other protocol is connected; the user
        // may disconnect it, keep both, or cancel.
        val sameServerDifferentProtocolConnectedVPNProfile = box.getSameServerDifferentProtocolConnectedVPNProfile(profile)
        if (sameServerDifferentProtocolConnectedVPNProfile == null) {
            return false
        }
        // The first button disconnects the other profile and then continues; the second button
        // cancels.
        val dialog2 = ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.vpnClient_conflict_title),
            "",
            "Use ${profile.typeDisplay} Only",
            LocalizationUtil.getString(R.string.cancel),
            {
                // confirmCallback runs only after the other profile disconnects and the policy
                // update succeeds; any failure runs cancelCallback.
                doDisconnectVPN(box, sameServerDifferentProtocolConnectedVPNProfile, { confirmCallback() }, { cancelCallback?.invoke() })
            },
            {
                cancelCallback?.invoke()
            }
        )
        // "Keep Both" dismisses the dialog itself before continuing, with both connections left
        // active.
        dialog2.addRow(
            "Keep Both",
            {
                dialog2.dismiss()
                confirmCallback()
            }
        )
        // Here the protocol word follows the already-connected profile's type, not the new one.
        dialog2.updateMessage(if (sameServerDifferentProtocolConnectedVPNProfile.type == VPNProtocol.OpenVPN.name) TextUtil.getRichTextWithBoldTexts("There is already an OpenVPN connection to ${profile.name}.\nMultiple VPNs to the same Box may cause network issues.", arrayOf(profile.name)) else TextUtil.getRichTextWithBoldTexts("There is already a WireGuard connection to ${profile.name}.\nMultiple VPNs to the same Box may cause network issues.", arrayOf(profile.name)))
        dialog2.show()
        return true
    }

    /**
     * Stops the profile on the box, then updates the stored policy to match. Exactly one of the
     * two callbacks runs.
     */
    fun doDisconnectVPN(box: FWBox, profile: VPNClientProfile, onSuccessCallback: () -> Unit, onErrorCallback: () -> Unit) {
        DialogUtil.waitingForResponseStart(LocalizationUtil.getStringMustache(R.string.main_vpnClient_disconnect,
            arrayOf("profileName", profile.name)))
        CoroutinesUtil.coroutineIO {
            val disconnectVPNProfileResult = FWVPNClientApi.stopVPNClientAsync(box, profile)
            // When the stop call fails, the policy is left as it is and onErrorCallback runs right
            // away on the IO coroutine, not on main.
            if (!disconnectVPNProfileResult.isValid) {
                DialogUtil.waitingForResponseDone()
                box.runtimeFeatures.checkEnable(box, "vpn_client")
                DialogUtil.showErrorMessage(disconnectVPNProfileResult)
                onErrorCallback()
                return@coroutineIO
            }
            val mPolicy = box.mPolicy
            val updateBoxPolicyCmds = mutableListOf<FWCommand>()
            // With multiple clients, every entry with this profileId is removed and the vpnClient
            // policy is pushed.
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                mPolicy.vpnClient.multiClients.removeAll { it.profileId == profile.profileId }
                updateBoxPolicyCmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(box, mPolicy, setOf("vpnClient")))
            } else {
                val currentVPNProfile = mPolicy.vpnClient.profile
                // With a single client, the state is turned off and pushed only if this profile is
                // the current one; otherwise the command list stays empty.
                if (currentVPNProfile?.id == profile.id) {
                    mPolicy.vpnClient.state = false
                    updateBoxPolicyCmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(box, mPolicy, setOf("vpnClient")))
                }
            }
            // The batch is sent even when the list is empty, and its result decides which callback
            // runs.
            val updateBoxPolicyResult = FWBoxApi.batchCmdAsync(updateBoxPolicyCmds)
            DialogUtil.waitingForResponseDone()
            // After a successful stop, both callbacks run on the main coroutine.
            CoroutinesUtil.coroutineMain {
                if (updateBoxPolicyResult.isValid) {
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    onSuccessCallback()
                } else {
                    box.runtimeFeatures.checkEnable(box, "vpn_client")
                    DialogUtil.showErrorMessage(updateBoxPolicyResult)
                    onErrorCallback()
                }
            }
        }
    }

}
