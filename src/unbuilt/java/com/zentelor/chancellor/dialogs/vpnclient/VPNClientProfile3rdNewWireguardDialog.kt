/*
 * Collects the settings for a new WireGuard VPN client profile in a bottom dialog and saves it to
 * the box. The init block wires the nav bar, a key-pair generator, and a validator and input type
 * for each editable row, then registers the eleven editable rows in mEditViewItems. On Save, the
 * field values are copied into a VPNClientProfile holding one FWVPNClientWireguard config with a
 * single peer. That profile goes to FWVPNClientApi on an IO coroutine. On success it is added to
 * fwBox.vpnClientProfiles, the dialog closes, and callback runs; on failure the error is shown and
 * the dialog stays open.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.text.InputType
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.FWVPNClientWireguard
import com.zentelor.chancellor.model.FWVPNClientWireguardPeer
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.wireguard.Key
import com.zentelor.chancellor.utils.wireguard.KeyPair
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditableValueRowItemView

/**
 * callback takes no arguments and runs only after a successful save, right after dismiss, so the
 * caller can refresh its own profile list.
 */
class VPNClientProfile3rdNewWireguardDialog(context: Context, val callback: () -> Unit) : AbstractBottomDialog(context) {

    init {
        AnalyticsHelper.recordScreenEntered(VPNClientProfile3rdNewWireguardDialog::class.java)

        findViewById<EditNavBar>(R.id.navbar).setLeftClick {
            dismiss()
        }

        findViewById<EditNavBar>(R.id.navbar).showRightText(true)
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            //Click the "Save" button
            beforeSave()

            // beforeSave runs first, and the save stops here with nothing sent whenever
            // hasInputError reports true.
            if(hasInputError()) return@setRightClick
            // The type is stored as the enum constant's name string, not the enum itself.
            val profile = VPNClientProfile.createNew()
            profile.type = VPNProtocol.WireGuard.name
            // Only the name is trimmed; the key, address, port and peer values are read as
            // entered.
            profile.name = findViewById<EditableValueRowItemView>(R.id.edit_name).getValue().trim()
            val fwVPNClientWireguard = FWVPNClientWireguard()
            profile.wireguardConfig = fwVPNClientWireguard
            val key = Key.fromBase64(findViewById<EditableValueRowItemView>(R.id.edit_private_key).getValue())
            // The parsed private key is wrapped in a KeyPair, so the config stores the key object
            // rather than the Base64 text.
            fwVPNClientWireguard.key = KeyPair(key)
            fwVPNClientWireguard.addresses.addAll(
                getAddressList(findViewById<EditableValueRowItemView>(R.id.edit_addresses).getValue())
            )

            // toIntOrNull turns a blank or non-numeric field into null, e.g. "" gives null and
            // "51820" gives 51820, so an empty optional port is stored as null.
            fwVPNClientWireguard.listenPort =
                findViewById<EditableValueRowItemView>(R.id.edit_list_port).getValue().toIntOrNull()

            fwVPNClientWireguard.mtu =
                findViewById<EditableValueRowItemView>(R.id.edit_mtu).getValue().toIntOrNull()
            fwVPNClientWireguard.dns.addAll(
                getAddressList(findViewById<EditableValueRowItemView>(R.id.edit_dns_servers).getValue())
            )

            // The form describes exactly one peer, so the config always ends up with a single
            // entry in peers.
            val peer = FWVPNClientWireguardPeer()
            peer.publicKey = findViewById<EditableValueRowItemView>(R.id.edit_peer_public_key).getValue()
            peer.presharedKey = findViewById<EditableValueRowItemView>(R.id.edit_peer_preshared_key).getValue()
            peer.endpoint = findViewById<EditableValueRowItemView>(R.id.edit_peer_endpoint).getValue()
            peer.allowedIPs.addAll(
                getAddressList(findViewById<EditableValueRowItemView>(R.id.edit_peer_allowed_ips).getValue())
            )
            peer.persistentKeepAlive =
                findViewById<EditableValueRowItemView>(R.id.edit_peer_persistent_keepalive).getValue().toIntOrNull()
            fwVPNClientWireguard.peers.add(peer)

            // These three flags have no fields in this form, so every profile saved here has all
            // of them set to true.
            profile.routeDNS = true
            profile.overrideDefaultRoute = true
            profile.strictVPN = true

            // The waiting indicator starts before the coroutine is launched and is ended after the
            // API call returns, before the result is checked, so it clears on both success and
            // failure.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val vpnResult = FWVPNClientApi.saveVPNClientProfileAsync(profile)

                DialogUtil.waitingForResponseDone()
                if (vpnResult.isValid) {
                    //Profile saved; add it to the box's profile list
                    if (fwBox.vpnClientProfiles == null) {
                        fwBox.vpnClientProfiles = ArrayList()
                    }
                    fwBox.vpnClientProfiles?.add(profile)

                    dismiss()
                    callback()
                } else {
                    //Saving failed
                    showErrorMessage(vpnResult)
                }
            }
        }
        findViewById<EditNavBar>(R.id.navbar).enableRightClick(true)
        setTwoLayerTheme()

        onKeyboardChanged {
            blurAllInputs()
        }

        findViewById<ButtonItemView>(R.id.generate_keypair).setFirstRowValue(false)
        // Each click makes a fresh KeyPair, writes its private key into the editable field, and
        // shows its public key in the read-only row.
        findViewById<ButtonItemView>(R.id.generate_keypair).setClickListener {
            val key = KeyPair()
            findViewById<EditableValueRowItemView>(R.id.edit_private_key).setValueText(key.privateKey.toBase64())
            findViewById<ClickableRowItemView>(R.id.view_public_key).setValueText(key.publicKey.toBase64())
        }

        // Required marks are set only on these six rows; port, MTU, DNS, preshared key and
        // keepalive may stay empty.
        findViewById<EditableValueRowItemView>(R.id.edit_name).setRequired(true)
        findViewById<EditableValueRowItemView>(R.id.edit_private_key).setRequired(true)
        findViewById<EditableValueRowItemView>(R.id.edit_addresses).setRequired(true)
        findViewById<EditableValueRowItemView>(R.id.edit_peer_public_key).setRequired(true)
        findViewById<EditableValueRowItemView>(R.id.edit_peer_endpoint).setRequired(true)
        findViewById<EditableValueRowItemView>(R.id.edit_peer_allowed_ips).setRequired(true)


        // The private key and the peer public key share validateKey, which returns an empty list
        // for an empty value, so emptiness is left to the required mark.
        findViewById<EditableValueRowItemView>(R.id.edit_private_key).setValidate {
            validateKey(it)
        }
        findViewById<EditableValueRowItemView>(R.id.edit_addresses).setValidate {
            // Addresses have no empty check here, so the value, including an empty one, goes to
            // isMultiCIDR.
            if (!InputValidator.isMultiCIDR(it)) {
                return@setValidate arrayListOf("Invalid CIDR address")
            }
            return@setValidate null
        }
        findViewById<EditableValueRowItemView>(R.id.edit_dns_servers).setValidate {
            // DNS is optional: an empty value passes, and anything else must satisfy isMultiIP.
            if (it.isNotEmpty() && !InputValidator.isMultiIP(it)) {
                return@setValidate arrayListOf("Invalid IP address")
            }
            return@setValidate null
        }
        findViewById<EditableValueRowItemView>(R.id.edit_list_port).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.edit_list_port).setValidate {
            // An empty port is accepted and saved as null; a non-empty value must pass
            // isValidPort.
            if (it.isEmpty()) {
                return@setValidate null
            }
            if (!InputValidator.isValidPort(it)) {
                return@setValidate arrayListOf("The port must be in the value range of 1 to 65535")
            }
            return@setValidate null
        }
        findViewById<EditableValueRowItemView>(R.id.edit_mtu).setInputType(InputType.TYPE_CLASS_NUMBER)
        findViewById<EditableValueRowItemView>(R.id.edit_mtu).setValidate {
            // An empty MTU is accepted and saved as null; otherwise isValidMTU decides.
            if (it.isEmpty()) {
                return@setValidate null
            }
            if (!InputValidator.isValidMTU(it)) {
                return@setValidate arrayListOf("The MTU must be in the value range of 68 to 65535")
            }
            return@setValidate null
        }
        findViewById<EditableValueRowItemView>(R.id.edit_peer_public_key).setValidate {
            validateKey(it)
        }
        findViewById<EditableValueRowItemView>(R.id.edit_peer_endpoint).setValidate {
            if (!InputValidator.isValidEndPoint(it)) {
                return@setValidate arrayListOf("Invalid domain or IP address")
            }
            return@setValidate null
        }
        findViewById<EditableValueRowItemView>(R.id.edit_peer_allowed_ips).setValidate {
            if (!InputValidator.isMultiCIDR(it)) {
                return@setValidate arrayListOf("Invalid CIDR address")
            }
            return@setValidate null
        }

        // Persistent keepalive gets numeric input but no validator, so its value is only converted
        // with toIntOrNull on save.
        findViewById<EditableValueRowItemView>(R.id.edit_peer_persistent_keepalive).setInputType(InputType.TYPE_CLASS_NUMBER)


        mutableListOf(
            findViewById<EditableValueRowItemView>(R.id.edit_name),
            findViewById<EditableValueRowItemView>(R.id.edit_private_key),
            findViewById<EditableValueRowItemView>(R.id.edit_addresses),
            findViewById<EditableValueRowItemView>(R.id.edit_list_port),
            findViewById<EditableValueRowItemView>(R.id.edit_mtu),
            findViewById<EditableValueRowItemView>(R.id.edit_dns_servers),
            findViewById<EditableValueRowItemView>(R.id.edit_peer_public_key),
            findViewById<EditableValueRowItemView>(R.id.edit_peer_preshared_key),
            findViewById<EditableValueRowItemView>(R.id.edit_peer_endpoint),
            findViewById<EditableValueRowItemView>(R.id.edit_peer_allowed_ips),
            findViewById<EditableValueRowItemView>(R.id.edit_peer_persistent_keepalive),
            ).forEach {
            mEditViewItems.add(it)
        }

        // Only entries that are EditableValueRowItemView get adjustLayout; the public-key row is a
        // ClickableRowItemView outside this list, so it is adjusted separately below.
        for (itemView in mEditViewItems){
            if(itemView is EditableValueRowItemView){
                itemView.adjustLayout()
            }
        }
        findViewById<ClickableRowItemView>(R.id.view_public_key).adjustLayout()
    }

    /**
     * Any exception thrown by Key.fromBase64 becomes the single message "Invalid key"; a key that
     * parses yields an empty list.
     */
    private fun validateKey(key: String): MutableList<String> {
        val errors = mutableListOf<String>()
        if (key.isEmpty()) {
            return errors
        }
        try {
            Key.fromBase64(key)
        } catch (e: Exception) {
            errors.add("Invalid key")
        }
        return errors
    }

    private fun getAddressList(address: String): List<String> {
        if (address.trim().isEmpty()) {
            return ArrayList()
        }
        return address.split(",")
    }

    /**
     * Names the layout resource this dialog supplies to AbstractBottomDialog.
     */
    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_3rd_new_wireguard
    }

}
