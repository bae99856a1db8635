/*
 * A bottom-sheet dialog with one text field edits a single value whose meaning comes from an
 * integer type code. Callers run initData with the start value, hint, type code, the related
 * object and a result callback, and may hook setup through initDialog. Each keystroke reruns
 * updateButtons, which enables the right navbar button only for input that differs from the start
 * value and passes the per-type checks. The button and the keyboard's done, search or Enter key
 * lead through saveValue to submitValue. That method either hands the text straight to the
 * callback or first validates it and calls box, tag or network-config APIs, often on an IO
 * coroutine.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.EditValueDialogBinding
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.IPAllocationHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.closeKeyBoard
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IWireguardPeer
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * State set by initData (type, mItem, initValue, callback) drives every later step, so initData
 * must run once the binding exists and before the user can submit.
 */
class EditValueDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * Type codes passed to initData; they pick the keyboard class, the head icon, the validation
     * rules and the branch taken in submitValue. No constant takes 18 or 19.
     */
    companion object {
        const val DEVICE_NAME = 1
        const val HOST_NAME = 2
        const val DESTINATION_NAME = 3
        const val LOCAL_DOMAIN_HOSTNAME = 4
        const val DEVICE_GROUP_NAME = 5
        const val RESERVE_IP = 6
        const val BINDING_EMAIL = 7
        const val RULE_NEW_DOMAIN = 8
        const val RULE_NEW_IP = 9
        const val RULE_NEW_NET = 10
        const val RULE_NEW_PORT = 11
        const val LOCAL_DOMAIN_DOMAIN_NAME = 12
        const val SOURCE_NETWORK = 13
        const val ROUTE_NEXT_HOP = 14
        const val WIREGUARD_CLIENT_NAME = 15
        const val WIREGUARD_CLIENT_CREATE = 16
        const val EXCLUDE_TARGET = 17
        const val TEST_IPV6 = 20
        const val DNS_RULE_DOMAIN = 21
        const val DNS_RULE_RESOlVER = 22
        const val TEST_FLOW_COUNT_FORMAT = 23
        const val USER_NAME = 24
    }

    private lateinit var binding: EditValueDialogBinding

    /**
     * The object being edited. Its expected class depends on type: FWHosts.FWHost for HOST_NAME,
     * LOCAL_DOMAIN_HOSTNAME and RESERVE_IP, FWTag for DEVICE_GROUP_NAME and USER_NAME, and
     * IWireguardPeer for WIREGUARD_CLIENT_NAME. The casts in submitValue throw ClassCastException
     * if another kind was passed.
     */
    private var mItem: Any? = null

    private var type: Int = 0
    /**
     * Baseline the text is compared with: an unchanged value keeps the button disabled and, for
     * most types, makes submit return this value without any request.
     */
    private var initValue: String = ""
    var callback: ((FWResult) -> Unit)? = null
    /**
     * Invoked once in onCreate with this dialog, after the theme is applied.
     */
    var initDialog: ((EditValueDialog) -> Unit)? = null

    /**
     * The var initDialog already generates a JVM setter named setInitDialog with the same
     * parameter type, so this function needs a different JVM name to avoid a clash.
     */
    @JvmName("setInitDialogCallback")
    fun setInitDialog(callback: ((EditValueDialog) -> Unit)?) {
        initDialog = callback
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments are
        // not used.
        binding = EditValueDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Null or empty text is ignored, so a tip set earlier stays visible. It needs the binding, so
     * it only works after setBinding has run.
     */
    fun setTips(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            binding.tips.text = text
            binding.tips.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the main thread for each posted FWNetworkConfigDiscardEvent while this object is
     * registered with EventBus, and closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(EditValueDialog::class.java)

        setTwoLayerTheme()

        // Runs after super.onCreate and the theme, so the caller's hook can reach the inflated
        // views.
        if (initDialog != null) {
            initDialog!!(this)
        }

        // Returning false leaves the touch unconsumed. A view keeps one touch listener, so
        // whichever of this and the listener in initData is set last is the one that runs.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }
        onKeyboardChanged {
            blurAllInputs()
        }
    }

    fun setDoneNavBarMode(title: String) {
        NavBarHelper.setDoneNavBarMode(binding.navbar, title)
    }

    fun setNavbarRightText(text: String) {
        binding.navbar.setRightText(text)
    }

    fun setNavbarCenterText(text: String) {
        binding.navbar.setCenterText(text)
    }

    // check if the text length of value exceeds 32
    private fun hasInvalidTextLength(value: String): Boolean{
        // Applies only to the four name types, and String.length counts UTF-16 units. A 33-unit
        // device name returns true, while 32 units or any length for other types returns false.
        return setOf(DEVICE_NAME, DEVICE_GROUP_NAME, USER_NAME, HOST_NAME).contains(type) && value.length > 32
    }

    /**
     * Must run after setBinding, because every step writes to binding. A null value becomes an
     * empty baseline and a null hint an empty hint.
     */
    fun initData(
        value: String?,
        hintText: String?,
        type: Int,
        item: Any?,
        callback: ((FWResult) -> Unit)?
    ){
        mItem = item
        initValue = value ?: ""
        this.type = type
        this.callback = callback
        binding.editValue.editText.hint = hintText?: "";
        binding.editValue.value = initValue

        // The IP, port, subnet and next-hop types get the phone-number keyboard class.
        if (setOf(RESERVE_IP, RULE_NEW_PORT, SOURCE_NETWORK, ROUTE_NEXT_HOP).contains(type)) {
            binding.editValue.editText.inputType = InputType.TYPE_CLASS_PHONE;
        }

        // Every edit recomputes whether the right button is enabled.
        binding.editValue.onTextChanged {
            updateButtons()
        }

        if (type == DEVICE_GROUP_NAME) {
            binding.editValue.setHeadIcon(R.drawable.ic_tag, ColorUtil.getColorByResourceId(R.color.primary_blue))
        } else if (type == USER_NAME) {
            binding.editValue.setHeadIcon(R.drawable.ic_user, ColorUtil.getColorByResourceId(R.color.primary_blue))
        }

        // The validator returns a list of messages, and an empty list means the text is valid.
        // Only the 32-unit name rule adds one: a 40-character device name yields one message with
        // length 32 filled in.
        binding.editValue.validate = {
            val errMessages: ArrayList<String> = arrayListOf()
            if (hasInvalidTextLength(it)){
                errMessages.add(LocalizationUtil.getStringMustache(R.string.name_length_invalid, "length", 32))
            }
            errMessages
        }


        val items = mEditViewItems
        items.add(binding.editValue)

        // Handles the IME search and done actions and a hardware Enter key-down, and returns true
        // to consume them. It submits only non-empty, changed text that passes isValidValue. Empty
        // text just closes the keyboard, even for the types whose button allows an empty submit.
        binding.editValue.editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                val value = binding.editValue.value
                if (value.isNotEmpty()) {
                    if (value != initValue && isValidValue(value)) { // entered a new value and it is valid
                        saveValue(binding.editValue.editText) // submit
                    } else { // entered value is invalid or the same as the init value
                        DialogUtil.closeKeyboard(binding.editValue.editText) // cancel
                    }
                } else { // no input
                    DialogUtil.closeKeyboard(binding.editValue.editText) // cancel
                }
                true
            } else {
                false
            }
        }

        // Cancel closes the keyboard and the dialog without invoking the callback.
        binding.navbar.setLeftClick{
            DialogUtil.closeKeyboard(binding.editValue.editText)
            dismiss()
        }

        // Reachable only while updateButtons has the button enabled.
        binding.navbar.setRightClick{
            saveValue(binding.editValue.editText)
        }

        // Focuses the field and opens the keyboard, then sets the first button state; an unchanged
        // start value leaves the button disabled.
        binding.editValue.editText.requestFocus()
        DialogUtil.showKeyboard()
        updateButtons()

        binding.dialog.setOnTouchListener { v, event ->
            // close the keyboard when the dialog area is touched
            binding.editValue.editText.closeKeyBoard()
            false
        }
    }


    /**
     * Moves only the baseline, not the shown text, then recomputes the button, so text that equals
     * the new baseline disables it.
     */
    fun setInitValue(value: String) {
        initValue = value
        updateButtons()
    }

    // check if the value of input is valid
    private fun isValidValue(value: String): Boolean{
        // Format checks per type, shared by the button state and the keyboard submit. Types not
        // listed return true here; BINDING_EMAIL, DESTINATION_NAME, RESERVE_IP, SOURCE_NETWORK and
        // ROUTE_NEXT_HOP are checked in submitValue instead.
        return when(type) {
            EXCLUDE_TARGET -> InputValidator.isDomainName(value) || InputValidator.isIP(value)
            DNS_RULE_RESOlVER -> InputValidator.isIP(value)
            RULE_NEW_DOMAIN -> InputValidator.isDomainWithPort(value)
            RULE_NEW_IP -> InputValidator.isIPWithPort(value)
            RULE_NEW_NET -> InputValidator.isIPCIDRWithPort(value)
            RULE_NEW_PORT -> InputValidator.isRulePort(value)
            LOCAL_DOMAIN_HOSTNAME,
            LOCAL_DOMAIN_DOMAIN_NAME,
            DNS_RULE_DOMAIN -> InputValidator.isDomainName(value)
            else -> true
        }
    }

    /**
     * Enables submit for non-empty text only if it differs from initValue, passes isValidValue and
     * is within the name length. For example, with baseline "printer", the text "printer" disables
     * it. Empty text enables it only for the two local-domain types and HOST_NAME, which lets a
     * user clear those values.
     */
    private fun updateButtons() {
        val value = binding.editValue.value
        if (value.isNotEmpty()) {// has value
            if (value != initValue && isValidValue(value) && !hasInvalidTextLength(value)) { // is valid value
                binding.navbar.enableRightClick(true)
            } else { // invalid input
                binding.navbar.enableRightClick(false)
            }
        } else { // no input
            if (arrayOf(LOCAL_DOMAIN_HOSTNAME, LOCAL_DOMAIN_DOMAIN_NAME, HOST_NAME).contains(type))
                binding.navbar.enableRightClick(true)
            else
                binding.navbar.enableRightClick(false)
        }
    }

    /**
     * beforeSave and hasInputError run first, and any reported error stops the submit before any
     * branch runs.
     */
    private fun submitValue(value: String) {
        beforeSave()
        if (hasInputError()) return

        val group = FWGroupManager.instance.currentGroup
        // Without a current group nothing is changed: the callback gets initValue and the dialog
        // closes.
        if (group == null) {
            callback?.invoke(FWResult(initValue, null))
            dismiss()
            return
        }

        when {
            ( type == BINDING_EMAIL ) -> {
                if (!InputValidator.isEmail(value)) {
                    val message = LocalizationUtil.getString(R.string.main_landing_invalid_email)
                    DialogUtil.showErrorMessage(message)
                    return
                }
            }

            type == DESTINATION_NAME -> {
                if (!InputValidator.isDomainName(value)
                    && !InputValidator.isIP(value)
                    && !InputValidator.isIPCIDR(value)) {
                    val message = LocalizationUtil.getString(R.string.alarm_setting_ignore_port_input_error, value)
                    DialogUtil.showErrorMessage(message)
                    return
                }
            }

            type == RESERVE_IP -> {
                if (!InputValidator.isIPv4(value)) {
                    val message = LocalizationUtil.getString( R.string.settings_network_ip_invalid, value)
                    DialogUtil.showErrorMessage(message)
                    return
                }
            }

            // For every other type, unchanged text returns initValue and closes without a request.
            value == initValue -> {
                callback?.invoke(FWResult(initValue, null))
                dismiss()
                return
            }
        }

        // Dispatches on the type. Branches that show an error message return early and leave the
        // dialog open for correction.
        when (type) {
            DEVICE_NAME -> {
                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "edit_box_name", "")

                DialogUtil.waitingForResponseStart()
                // renameGroup runs on an IO coroutine with the new name, the current group and
                // this dialog, after the waiting indicator is started.
                CoroutinesUtil.coroutineIO {
                    renameGroup(value, group, this@EditValueDialog)
                }
            }

            HOST_NAME -> {
                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "edit_device_name", "")

                val host = mItem as FWHosts.FWHost
                DialogUtil.waitingForResponseStart(null)
                CoroutinesUtil.coroutineIO {
                    setDeviceName(value, host, this@EditValueDialog)
                }
            }

            DESTINATION_NAME -> {
                callback?.invoke(FWResult(value, null))
                dismiss()
            }

            LOCAL_DOMAIN_HOSTNAME -> {
                val host = mItem as FWHosts.FWHost
                DialogUtil.waitingForResponseStart()

                // Empty text falls back to host.defaultLocalDomain. Other text is lowercased with
                // the default locale and passed through TextUtil.flattenToAscii, so "Printer" is
                // lowercased to "printer" first.
                val localDomain: String = if (value.isEmpty()) {
                    host.defaultLocalDomain
                } else {
                    TextUtil.flattenToAscii(value.lowercase(Locale.getDefault()))
                }

                CoroutinesUtil.coroutineIO {
                    // This group is read from fwBox.group and shadows the current group checked at
                    // the top of the method.
                    val group = fwBox.group
                    val ret = FWBoxApi.setDeviceLocalDomainAsync(group, localDomain, host.mac)

                    // The indicator is stopped on the IO coroutine, and the result is handled back
                    // on the main thread.
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        setUserLocalDomainResult(ret, this@EditValueDialog, host, localDomain)
                    }
                }
            }

            DEVICE_GROUP_NAME -> {
                // check same name tag
                val newTag = mItem as FWTag
                // Names are compared across both userTags and tags, skipping the tag being edited
                // by uid. Renaming uid 5 to "Kids" fails if uid 7 is already named "Kids".
                val sameName = fwBox.userTags.values.plus(fwBox.tags.values).any { tag ->
                   tag.name == value && tag.uid != newTag.uid
                }

                if (sameName) {
                    // Boxes with the USERS feature get the user wording for the duplicate error;
                    // others get the tag wording.
                    val message = LocalizationUtil.getString(if (fwBox.hasFeature("USERS")) R.string.user_error_same else R.string.tagName_error_same)
                    DialogUtil.showErrorMessage(message)
                    return
                }

                DialogUtil.waitingForResponseStart()

                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "edit_device_group_name", "")

                // The update runs on IO while the main coroutine waits. On success the callback
                // gets the new name before the dialog closes; on failure the dialog stays open
                // with the error.
                CoroutinesUtil.coroutineMain {
                    val ret = CoroutinesUtil.withContextIO {
                        updateTagResult(this@EditValueDialog, newTag, value)
                    }
                    DialogUtil.waitingForResponseDone()

                    if (ret.isValid) {
                        callback?.invoke(FWResult(value, null))
                        dismiss()
                    } else
                        DialogUtil.showErrorMessage(ret)
                }
            }

            RESERVE_IP -> {
                val host = mItem as FWHosts.FWHost
                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "reserve_ip", "")

                // With multiple network interfaces, the IP must share a subnet with the network
                // keyed by host.intf. An empty intf leaves linkedNet null, which counts as a
                // mismatch. Without that feature, monitored hosts are checked against the overlay
                // network and others against the primary network.
                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    var linkedNet: FWNetwork? = null
                    if (host.intf.isNotEmpty()) {
                        linkedNet = fwBox.getNetworkByKey(host.intf)
                    }

                    val sameSubnet = linkedNet != null && NetworkUtil.isInSameSubnet(linkedNet.intf.ipv4Pack.mask, value, linkedNet.intf.ipv4Pack.ipv4)

                    if (!sameSubnet) {
                        val message = LocalizationUtil.getString(R.string.device_ip_address_ip_change_gold_notsamesubnet_error)
                        DialogUtil.showErrorMessage(message)
                        return
                    }
                } else {
                    if (host.policy.monitor) {
                        if (!fwBox.isInOverlayNetwork(value)) {
                            val message = LocalizationUtil.getString(R.string.device_ip_address_ip_change_samesbunet_error)
                            DialogUtil.showErrorMessage(message)
                            return
                        }
                    } else {
                        if (!fwBox.isInPrimaryNetwork(value)) {
                            val message = LocalizationUtil.getString(R.string.device_ip_address_ip_change_samesbunet_error)
                            DialogUtil.showErrorMessage(message)
                            return
                        }
                    }
                }

                // The completion lambda closes the dialog first and then reports the reserved IP
                // to the callback.
                IPAllocationHelper.reserveIP(mContext, fwBox, host, value) {
                    dismiss()
                    callback?.invoke(FWResult(value, null))
                }
            }

            BINDING_EMAIL -> {
                val email = value.trim { it <= ' ' }.lowercase(Locale.getDefault())
                FWInitializer.instance.userEmail = email

                dismiss()
                callback?.invoke(FWResult(email, null))
            }

            RULE_NEW_DOMAIN, RULE_NEW_IP, RULE_NEW_NET, RULE_NEW_PORT -> {
                // The callback gets the whole normalized checkedValue. target, the text of
                // targets[0] before its first comma, is used only for the public-suffix warning:
                // "example.com,foo" yields "example.com".
                val checkedValue = value.trim { it <= ' ' }.lowercase(Locale.getDefault()).trimStart(*charArrayOf())
                val targets = checkedValue.split(*charArrayOf()).toTypedArray()
                val firstTarget = targets[0].split(",").toTypedArray()
                val target = firstTarget[0]

                // A domain that fails isPublicDomainName needs confirmation. Only the
                // confirmation's lambda closes this dialog and returns the value, so the edit
                // dialog stays open until it runs.
                if (type == RULE_NEW_DOMAIN && !InputValidator.isPublicDomainName(target)) {
                    val warningDialog = ConfirmDialogVertical(
                        mContext, LocalizationUtil.getStringMustache(R.string.main_policy_create_target_domain_public_suffix_title, "domain", target),
                        LocalizationUtil.getStringMustache(R.string.main_policy_create_target_domain_public_suffix_message, "domain", target),
                        LocalizationUtil.getString(R.string.confirm),
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        dismiss()
                        callback?.invoke(FWResult(checkedValue, null))
                    }
                    warningDialog.highlightConfirmButton()
                    warningDialog.show()
                }
                else {
                    dismiss()
                    callback?.invoke(FWResult(checkedValue, null))
                }
            }

            LOCAL_DOMAIN_DOMAIN_NAME -> {
                val warningDialog = ConfirmDialogVertical(
                    mContext, LocalizationUtil.getString(R.string.localdoamin_domain_confirm_title),
                    LocalizationUtil.getString(R.string.localdoamin_domain_confirm_message),
                    LocalizationUtil.getString(R.string.localdomain_domain_confirm_confirm),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    // The submit for this type is deferred until the confirmation fires, through
                    // SubmitValueStart built from the value and this dialog.
                    SubmitValueStart(value, this@EditValueDialog)()
                }
                warningDialog.highlightConfirmButton()
                warningDialog.show()
            }

            SOURCE_NETWORK -> {
                val currentNetworkConfig = FWNetworkConfig.currentConfig
                // check whether subnet has been added
                if (currentNetworkConfig.isSrcSubnetExisting(value)) {
                    val message = LocalizationUtil.getString(R.string.nm_nat_create_source_subnet_error_already_exist)
                    DialogUtil.showErrorMessage(message)
                    return
                }
                // check if subnet input is valid or not
                if (!InputValidator.isIPCIDR(value)) {
                    val message = LocalizationUtil.getString(R.string.nm_nat_create_source_subnet_error_invalid)
                    DialogUtil.showErrorMessage(message)
                    return
                }

                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "source_network_add", "")
                // The subnet is added to the shared current config before saving, because the save
                // sends that config. The failure path removes the same trimmed string again so the
                // config matches the box.
                currentNetworkConfig.srcSubnets.add(value.trim())

                // save the network config to the box, if failed, remove the just entered subnet
                NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, currentNetworkConfig, { ret ->
                    if (ret.isValid) {
                        dismiss()
                        callback?.invoke(FWResult(value, null))
                    } else {
                        DialogUtil.showErrorMessage(ret)
                        currentNetworkConfig.srcSubnets.remove(value.trim())
                    }
                }, {
                    RemoveSrcSubnet(currentNetworkConfig, value)()
                })
            }

            ROUTE_NEXT_HOP -> {
                if (!NetworkUtil.isIPValid(value)) {
                    val message = LocalizationUtil.getString(R.string.nm_static_router_gw_value_invalid)
                    DialogUtil.showErrorMessage(message)
                    return
                }

                callback?.invoke(FWResult(value, null))
                dismiss()
            }

            WIREGUARD_CLIENT_NAME -> {
                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "edit_wg_client_name", "")

                // The peer is renamed in place before saving, and both failure paths put back the
                // name saved in initWgPeerName.
                val peer = mItem as IWireguardPeer
                val initWgPeerName = peer.name
                peer.name = value

                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    // Re-initializes the shared current config, then copies the new name onto the
                    // WireGuard LAN peer whose public key matches, because that config is what
                    // gets saved.
                    fwBox.initCurrentNetworkConfig()

                    val linkedPeer = FWNetworkConfig.currentConfig.wireGuardLan?.intf?.let {
                        (it as? FWNetworkWireGuard)?.peers?.firstOrNull { wgPeer ->
                            wgPeer.publicKey == peer.publicKey
                        }
                    }

                    linkedPeer?.let {
                        linkedPeer.name = peer.name
                    }

                    NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, FWNetworkConfig.currentConfig, { ret ->
                        if (ret.isValid) {
                            dismiss()
                            callback?.invoke(FWResult(value, null))
                        } else {
                            peer.name = initWgPeerName
                            DialogUtil.showErrorMessage(ret)
                        }
                    }, {
                        RestorePeerName(peer, initWgPeerName)()
                    })
                } else {
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain {
                        val ret = CoroutinesUtil.withContextIO {
                            setWireguardPeersResult(this@EditValueDialog)
                        }
                        DialogUtil.waitingForResponseDone()

                        if (ret.isValid) {
                            dismiss()
                            callback?.invoke(FWResult(value, null))
                        } else {
                            peer.name = initWgPeerName

                            DialogUtil.showErrorMessage(ret)
                        }
                    }
                }
            }

            WIREGUARD_CLIENT_CREATE -> {
                AnalyticsHelper.recordEvent(EditValueDialog::class.java, "wg_add_client", "")

                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    fwBox.initCurrentNetworkConfig()

                    val netConf = FWNetworkConfig.currentConfig
                    // This path requires the current config to have a WireGuard LAN whose intf is
                    // an FWNetworkWireGuard. The !! throws NullPointerException and the cast
                    // throws ClassCastException otherwise.
                    val wgLan = netConf.wireGuardLan!!
                    val wg = wgLan.intf as FWNetworkWireGuard
                    // The peer is created with the typed name and an empty set. When the save
                    // fails, the failure path removes the last peer in the list.
                    wg.createAndAddPeer(value, emptySet())

                    NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, netConf, { ret ->
                        if (ret.isValid) {
                            dismiss()
                            callback?.invoke(FWResult(value, null))
                        } else {
                            DialogUtil.showErrorMessage(ret)
                            wg.peers.removeLast()
                        }
                    }, {
                        RemoveLastWireguardPeer(wg)()
                    })
                } else {
                    // add the new wireguard client
                    DialogUtil.waitingForResponseStart()
                    // Without multiple network interfaces, the peer is created through
                    // createWireguardPeerResult on IO, and the dialog closes only on success.
                    CoroutinesUtil.coroutineMain {
                        val ret = CoroutinesUtil.withContextIO {
                            createWireguardPeerResult(this@EditValueDialog, value)
                        }
                        DialogUtil.waitingForResponseDone()

                        if (ret.isValid) {
                            dismiss()
                            callback?.invoke(FWResult(value, null))
                        } else {
                            DialogUtil.showErrorMessage(ret)
                        }
                    }
                }
            }

            EXCLUDE_TARGET -> {
                callback?.invoke(FWResult(value, null))
                dismiss()
            }

            DNS_RULE_DOMAIN, DNS_RULE_RESOlVER -> {
                callback?.invoke(FWResult(value, null))
                dismiss()
            }

            // These two test types report the value but leave the dialog open.
            TEST_IPV6, TEST_FLOW_COUNT_FORMAT -> {
                callback?.invoke(FWResult(value, null))
            }

            USER_NAME -> {
                //check same name user
                val newUser = mItem as FWTag
                // Runs the same duplicate-name check as DEVICE_GROUP_NAME, across user tags and
                // tags, excluding this user's own uid.
                val sameName = fwBox.userTags.values.plus(fwBox.tags.values).any { tag ->
                    tag.name == value && tag.uid != newUser.uid
                }

                if (sameName) {
                    val message = LocalizationUtil.getString(if (fwBox.hasFeature("USERS")) R.string.user_error_same else R.string.tagName_error_same)
                    DialogUtil.showErrorMessage(message)
                    return
                }
                // resolve the group this user belongs to
                val confTag = newUser.getGroup(fwBox)
                var name = confTag?.name ?: ""
                var isNewTag = confTag != null && fwBox.tags.values.any { tag ->
                    tag.name == confTag.name && tag.uid != confTag.uid
                }

                // create a new user group if the group name is not a UUID
                if (!TextUtil.isUUID(name)) {
                    name = FWTagApi.newUserGroupName()
                    isNewTag = true
                }
                // The flag and the name go to TagUpdateStart in Ref holders, which are mutable
                // boxes rather than plain values, together with the group, user, new name and this
                // dialog.
                TagUpdateStart(confTag, Ref.BooleanRef().also { it.element = isNewTag }, Ref.ObjectRef<String>().also { it.element = name }, newUser, value, this@EditValueDialog)()
            }
        }
    }

    private fun saveValue(editText: EditText) {
        val value = editText.text.toString()
        // The keyboard is closed before validation, so any error message appears over a dialog
        // that no longer shows the keyboard.
        DialogUtil.closeKeyboard(editText)

        submitValue(value)
    }
}
