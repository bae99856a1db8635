/*
 * Collects a support request in a bottom dialog and submits it as a ticket over HTTP. The request
 * holds an email, subject, router, description, up to five file attachments and an optional device
 * log. Attachments arrive through an event-bus round trip: the add-attachment row posts an
 * AddAttachmentEvent, and the URIs in the returned result event are checked for size and
 * duplicates, then added to the shared attachments set that updateAttachmentsUI redraws. Submit is
 * enabled only when isValid passes. Tapping it may first ask the box for a log, then
 * readySendEmailAsync uploads each attachment, gathers upload tokens, appends diagnostics from
 * getSupportEmailBody and posts the request. Leaving the subject field also searches help articles
 * and shows up to three links.
 */
package com.zentelor.chancellor.dialogs.help

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AddAttachmentEvent
import com.zentelor.chancellor.common.AddAttachmentResultEvent
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.core.extensions.getLongValue
import com.zentelor.chancellor.core.extensions.getStringValue
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemSwitchView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditTextView
import com.zentelor.chancellor.view.LinkView
import com.zentelor.chancellor.WebViewActivity
import com.orhanobut.logger.Logger
import java.net.URLEncoder
import java.util.TimeZone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * canAttachBoxLog gates both the log switch row and every box-specific detail: when false, the
 * custom fields fall back to fixed default strings and the message body leaves out the whole box
 * section.
 */
class OpenSupportTicketDialog(context: Context, private val canAttachBoxLog: Boolean = true): AbstractBottomDialog(context) {

    /**
     * Data-class equality covers both name and uri, but duplicates are detected elsewhere by the
     * URI's string form alone.
     */
    data class AttachmentItem(val name: String, val uri: Uri)

    /**
     * Shared by the result handler, the remove-icon clicks and the upload loop; mutableSetOf keeps
     * insertion order, so rows render and upload in the order files were added.
     */
    private val attachments = mutableSetOf<AttachmentItem>()
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, compared against the provider's reported size column.
     */
    private val MAX_FILE_SIZE = 10 * 1024 * 1024  // 10MB
    private val MAX_FILE_COUNT = 5

    /**
     * Delivered on the main thread, which lets it mutate attachments and rebuild views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAttachmentResultEvent(event: AddAttachmentResultEvent) {
        // Flags are collected across the whole batch so at most one dialog appears after the loop,
        // not one per file.
        var show5Error = false
        var showSizeError = false

        event.uris.forEach { uri ->
            val cursor = mContext.contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                it.moveToFirst()
                // "_display_name" and "_size" are the OpenableColumns names that document
                // providers expose.
                val fileName = it.getStringValue("_display_name")
                val fileSize = it.getLongValue("_size")
                it.close()

                // Oversize is flagged before the duplicate test, so re-picking an already attached
                // large file still raises the size dialog.
                if (fileSize > MAX_FILE_SIZE) {
                    showSizeError = true
                }
                // Compared by string form, so the same URI counts as a duplicate regardless of its
                // display name.
                val isDup = attachments.any { item -> item.uri.toString() == uri.toString() }
                if (isDup || fileSize > MAX_FILE_SIZE) {
                    return@forEach
                }

                // Checked only after the duplicate and size filters; e.g. with 4 attached and 3
                // new valid URIs, the first is added and the other two set show5Error.
                if (attachments.size >= MAX_FILE_COUNT) {
                    show5Error = true
                    return@forEach
                }

                attachments.add(AttachmentItem(fileName, uri))
                // Rows are rebuilt after each accepted file.
                updateAttachmentsUI()

            }
        }

        // The count dialog takes precedence: returning here means a size error from the same batch
        // is not shown.
        if (show5Error) {
            ConfirmDialogSingle(mContext, "Up to 5 attachments are supported.", "") {

            }.show()
            return
        }
        if (showSizeError) {
            ConfirmDialogSingle(mContext, LocalizationUtil.getString(R.string.support_add_attachment_error_size), "") {

            }.show()
        }
    }

    /**
     * Only email and subject are required; router and description may be empty.
     */
    private fun isValid(): Boolean {
        return InputValidator.isEmail(findViewById<EditTextView>(R.id.edit_email).value)
                && !findViewById<EditTextView>(R.id.edit_subject).value.isBlank()
    }

    /**
     * Switched to the main coroutine because the nav bar is a view.
     */
    private fun updateSubmitButton() {
        CoroutinesUtil.coroutineMain {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(isValid())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(OpenSupportTicketDialog::class.java)

        // Keyboard starts hidden and the window pans rather than resizes when it opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        findViewById<EditNavBar>(R.id.navbar).setLeftClick { dismiss() }
        findViewById<EditNavBar>(R.id.navbar).showRightText(true)
        // Stays disabled until a blur callback runs updateSubmitButton, so a prefilled valid email
        // alone does not enable it.
        findViewById<EditNavBar>(R.id.navbar).enableRightClick(false)
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            // Rechecked on tap because the button state is refreshed only on blur, not on every
            // keystroke.
            if (!isValid()) return@setRightClick

            if (attachments.size > MAX_FILE_COUNT) {
                DialogUtil.showErrorMessage("Only allow up to $MAX_FILE_COUNT attachments")
                return@setRightClick
            }

            // Paired with waitingForResponseDone, which readySendEmailAsync calls on the main
            // thread once the ticket post returns.
            waitingForResponseStart()
            CoroutinesUtil.coroutineIO {

                // A log is requested only when the dialog allows it and the switch is on;
                // otherwise the ticket is sent without log details.
                if (!canAttachBoxLog || !findViewById<ClickableRowItemSwitchView>(R.id.attach_logs).isChecked) {
                    readySendEmailAsync(null)
                    return@coroutineIO
                }

                // A failed "sendlog" response does not block submission; the ticket still goes
                // out, just without the log password and path.
                FWBoxApi.doCmdAsync("sendlog", JSONObject(), 13).let { response ->
                    if (response.isValid) {
                        readySendEmailAsync(response.dataJSON)
                    }
                    else {
                        readySendEmailAsync(null)
                    }
                }

            }
        }
        setTwoLayerTheme()

        if (canAttachBoxLog) {
            findViewById<ClickableRowItemSwitchView>(R.id.attach_logs).adjustLayout()
            findViewById<LinearLayout>(R.id.attach_logs_container).visibility = View.VISIBLE
        }
        else {
            findViewById<LinearLayout>(R.id.attach_logs_container).visibility = View.GONE
        }

        // drop focus from the inputs whenever the keyboard changes
        onKeyboardChanged {
            findViewById<EditTextView>(R.id.edit_email).editText.let {
                if (it.isFocused) it.clearFocus()
            }
            findViewById<EditTextView>(R.id.edit_subject).editText.let {
                if (it.isFocused) it.clearFocus()
            }
            findViewById<EditTextView>(R.id.edit_router).editText.let {
                if (it.isFocused) it.clearFocus()
            }
            findViewById<EditText>(R.id.edit_description).let {
                if (it.isFocused) it.clearFocus()
            }
        }

        // Stops parents from intercepting touches so the description field can scroll its own text
        // inside the dialog; returning false leaves normal editing to the EditText.
        findViewById<EditText>(R.id.edit_description).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_SCROLL -> {
                    // For ACTION_SCROLL events interception is handed back to the parent and the
                    // event is consumed here.
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }

        // support email
        findViewById<EditTextView>(R.id.edit_email).setValue(FWInitializer.instance.userEmail)
        // An empty field shows no error so clearing it isn't flagged red, yet isValid still
        // rejects it and submit stays disabled.
        findViewById<EditTextView>(R.id.edit_email).setOnBlurCallback {
            if (it.isEmpty() || InputValidator.isEmail(it)) {
                // Passing an empty list clears any shown error.
                findViewById<EditTextView>(R.id.edit_email).showError(ArrayList())
            }
            else {
                findViewById<EditTextView>(R.id.edit_email).showError(LocalizationUtil.getString(R.string.main_landing_invalid_email))
            }

            updateSubmitButton()
        }

        // Each blur of the subject reruns the article search as well as the submit check.
        findViewById<EditTextView>(R.id.edit_subject).setOnBlurCallback {
            buildGuideLinks()
            updateSubmitButton()
        }

        findViewById<ClickableRowItemView>(R.id.add_attachment).setFirstRow(true)
        findViewById<ClickableRowItemView>(R.id.add_attachment).setLastRowValue(true)
        findViewById<ClickableRowItemView>(R.id.add_attachment).setClickListener {
            // Guards before offering a picker; the result handler enforces the limit again because
            // one pick can return several URIs.
            if (attachments.size >= MAX_FILE_COUNT) {
                DialogUtil.showErrorMessage("Up to $MAX_FILE_COUNT attachments are supported.")
                return@setClickListener
            }

            // Type 50 posts AddAttachmentEvent(true) for files, 51 posts AddAttachmentEvent(false)
            // for photos or videos, and 0 closes without posting.
            val commands = mutableListOf(
                Command(50, "File"),
                Command(51, "Photo or Video"),
                Command(0, LocalizationUtil.getString(R.string.cancel)))

            CommandDialog.create(mContext).showForData("Add Attachment", null, commands) { command ->
                if (command.type == 50) {
                    EventBus.getDefault().post(AddAttachmentEvent(true))
                }
                else if (command.type == 51) {
                    EventBus.getDefault().post(AddAttachmentEvent(false))
                }
            }
        }


    }

    /**
     * Produces one {"id": ..., "value": ...} entry for the request's custom_fields array.
     */
    private fun getCustomField(id: String, value: String): JSONObject {
        val field = JSONObject()
        field.put("id", id)
        field.put("value", value)
        return field
    }

    /**
     * Runs on an IO coroutine: uploads attachments one after another, then builds and posts the
     * ticket, reading view values from this background context.
     */
    private suspend fun readySendEmailAsync(logData: JSONObject?) {
        // read attachments and upload first
        val uploadTokens = mutableSetOf<String>()

        // A failure on any one attachment is logged and that file is dropped; the ticket still
        // goes out with the tokens that did succeed.
        attachments.forEach {
            try {
                // openInputStream may return null; the !! then throws, and the catch below turns
                // that into a skipped attachment.
                val inputStream = MainApplication.appContext.contentResolver.openInputStream(it.uri)
                val uploadFile = CoroutinesUtil.await {
                    val getUrl =
                        "https://zentelor.zendesk.com/api/v2/uploads.json?filename=" + it.name
                    Networker(null).upload(getUrl, inputStream!!)
                }

                if (uploadFile.isValid) {
                    val response =
                        uploadFile.response?.body?.string() ?: "{}"
                    Logger.d(response)
                    val jsonResponse = JSONObject(response)
                    jsonResponse
                        .optJSONObject("upload")
                        ?.optString("token")
                        ?.let {
                            // Empty tokens are skipped; the set drops repeats.
                            if (it.isNotEmpty()) {
                                uploadTokens.add(it)
                            }
                        }
                }
            }
            catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        val payload = JSONObject()

        val request = JSONObject()

        val requester = JSONObject()
        // The email value fills both the requester's name and email.
        requester.put("name", findViewById<EditTextView>(R.id.edit_email).value)
        requester.put("email", findViewById<EditTextView>(R.id.edit_email).value)
        request.put("requester", requester)

        request.put("subject", findViewById<EditTextView>(R.id.edit_subject).value)


        val comment = JSONObject()
        // The user's description comes first, followed by two blank lines and the diagnostics
        // block.
        val message = findViewById<EditText>(R.id.edit_description).text.toString() + getSupportEmailBody(logData)
        comment.put("body", message)

        // Upload tokens link the files already uploaded to this ticket's first comment.
        comment.put("uploads", uploadTokens.toList().toJSONArray())

        request.put("comment", comment)

        val customFields = JSONArray()
        val box = FWBoxManager.getInstance().currentBox
        // Fixed field ids; the box-derived values are used only when canAttachBoxLog holds and a
        // current box exists, otherwise "n/a" or "don_t_know" is sent.
        customFields.put(getCustomField("360042699813", if (canAttachBoxLog) box?.modelSupportString ?: "n/a" else "n/a"))
        customFields.put(getCustomField("360044221434", "android"))
        customFields.put(getCustomField("360042699853", if (canAttachBoxLog) box?.modeSupportString ?: "don_t_know" else "don_t_know"))
        customFields.put(getCustomField("360042687053", findViewById<EditTextView>(R.id.edit_router).value))

        request.put("custom_fields", customFields)

        payload.put("request", request)

        val response = CoroutinesUtil.await {
            FWGroupApi.getInstance().internetPost("https://zentelor.zendesk.com/api/v2/requests.json", payload, 45)
        }
        // On success the dialog confirms and dismisses; on failure it stays open with its inputs
        // intact, so the user can resubmit.
        CoroutinesUtil.coroutineMain {
            waitingForResponseDone()

            if (response.isValid) {
                showMessage(LocalizationUtil.getString(R.string.support_submit_success))
                dismiss()
            }
            else {
                showErrorMessage(response)
            }
        }
    }

    /**
     * Always lists OS release and SDK (e.g. "System Version: 14 (34)"), app version and time zone;
     * box details appear only when a box exists and canAttachBoxLog is true.
     */
    private fun getSupportEmailBody(logData: JSONObject?): String {
        val sb = StringBuilder()
        sb.append("\n\n")


        sb.append("System Version: ")
        sb.append("${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
        sb.append("\n")

        val box = FWBoxManager.getInstance().currentBox
        if (box != null && canAttachBoxLog) {
            sb.append(LocalizationUtil.getString(R.string.about_deviceVersion))
            sb.append(": ")
            sb.append(box.deviceVersionDisplay)
            sb.append("\n")

        }
        sb.append(LocalizationUtil.getString(R.string.about_appVersion))
        sb.append(": ")
        sb.append(MainApplication.appVersion)
        sb.append("\n")

        if (box != null && canAttachBoxLog) {
            sb.append(LocalizationUtil.getString(R.string.settings_osUptime_title))
            sb.append(": ")
            sb.append(box.uptimeDisplay)
            sb.append("\n")

            val licenseKey = box.licenseKey
            if (licenseKey.isNotEmpty()) {
                sb.append(LocalizationUtil.getString(R.string.about_license))
                sb.append(": ")
                // Only the first eight characters of the license key are included.
                sb.append(licenseKey.substring(0, 8))
                sb.append("\n")
            }
            sb.append(LocalizationUtil.getString(R.string.about_eid))
            sb.append(": ")
            // currentGroup is asserted non-null whenever a current box exists.
            sb.append(FWGroupManager.getInstance().currentGroup!!.eid)
            sb.append("\n")

            sb.append(LocalizationUtil.getString(R.string.about_gid))
            sb.append(": ")
            sb.append(FWGroupManager.getInstance().currentGroup!!.gid)
            sb.append("\n")

            sb.append(LocalizationUtil.getString(R.string.about_cloudInstance))
            sb.append(": ")
            sb.append(box.cloudVersion)
            sb.append("\n")
            sb.append(LocalizationUtil.getString(R.string.about_releaseType))
            sb.append(": ")
            sb.append(box.releaseType.releaseDisplay)
            sb.append("\n")

        }

        sb.append("Time Zone: ")
        sb.append(TimeZone.getDefault().id)
        sb.append("\n")

        if (box != null && canAttachBoxLog) {
            sb.append("Router IP: ")
            // The gateway is appended as-is, including when network or gateway is null.
            sb.append(box.network?.gateway)
            sb.append("\n")

            // Uses the first host marked as a router; if none is found these three lines are
            // omitted.
            box.mHosts.hostList.firstOrNull { it.isRouter() }?.let {
                sb.append("Router Name: ")
                sb.append(it.name)
                sb.append("\n")
                sb.append("Router MAC OUI: ")
                // The first eight characters of a colon-separated MAC, e.g. "AA:BB:CC" from
                // "AA:BB:CC:DD:EE:FF", are its vendor prefix.
                sb.append(it.mac.substring(0,8))
                sb.append("\n")
                sb.append("Router Manufacturer: ")
                sb.append(it.macVendor)
                sb.append("\n")
            }

            val networkConfig = box.networkConfig

            // Per-interface config is preferred, giving "name: dns1, dns2" for each WAN interface
            // joined by commas; otherwise the monitor mode name and the network's DNS list are
            // used.
            if (networkConfig != null) {
                sb.append("WAN DNS: ")
                sb.append(networkConfig.wanInterfaces.joinToString(", ") { "${it.intf.keyName}: ${it.intf.ipv4Pack.finalDnsServers.joinToString(", ")}" })
                sb.append("\n")
            }
            else if (box.network != null) {
                sb.append("WAN DNS: ")
                sb.append("${box.monitorMode.getDisplayName(false, box.mPolicy.enhancedSpoof)}: ${box.network!!.dns.joinToString(", ")}")
                sb.append("\n")
            }

            if (box.runtimeFeatures.hasRuntimeFeature("dns_booster")) {
                // Counts devices that can take a policy but have dns_booster off; the number fills
                // the template's "num" placeholder.
                val count = box.getDevices().filter { it.canApplyPolicy() && !it.isPolicyOn(box, "dns_booster") }.size
                sb.append("DNS Booster: ")
                sb.append(LocalizationUtil.getStringMustache(R.string.support_info_dns_booster_disable_template, "num", count))
                sb.append("\n")
            }

            val featureSet = setOf("doh", "unbound", "adblock", "family_protect", "qos", "vpn_client")
            // Titles are looked up by resource name built as "feature_title_" plus the feature
            // key.
            val enabledFeatures = featureSet.filter { box.runtimeFeatures.isEnabled(box, it) }.map { LocalizationUtil.getString("feature_title_$it") }.toMutableList()
            if (box.isVPNEnabled()) {
                val vpnList = arrayListOf<String>()
                if (box.isOpenVPNEnabled()) {
                    vpnList.add("OpenVPN")
                }
                if (box.isWireGuardEnabled()) {
                    vpnList.add("WireGuard")
                }
                // The VPN entry names whichever of OpenVPN and WireGuard are on.
                enabledFeatures.add("VPN Server (${vpnList.joinToString(", ")})")
            }
            sb.append("Features Enabled: ")
            sb.append(enabledFeatures.joinToString(separator = ", "))
            sb.append("\n")

            // logData is the sendlog response; its password and filename fields tell support how
            // to open the uploaded log.
            if (logData != null) {
                sb.append("Log Password: ")
                sb.append(logData.optString("password"))
                sb.append("\nPath: ")
                sb.append(logData.optString("filename"))
                sb.append("\n")
            }

        }

        return sb.toString()
    }

    override fun getLayout(): Int  = R.layout.dialog_open_support_ticket

    /**
     * Hides and clears first, so stale links vanish even when the new search is blank, fails or
     * finds nothing.
     */
    private fun buildGuideLinks() {
        findViewById<LinearLayout>(R.id.guide_links_container).visibility = View.GONE
        findViewById<LinearLayout>(R.id.guide_links).removeAllViews()

        CoroutinesUtil.coroutineIO {
            val subject = findViewById<EditTextView>(R.id.edit_subject).value

            // A blank subject leaves the links section hidden.
            if (subject.isBlank()) return@coroutineIO

            val response = CoroutinesUtil.await {
                // The subject is URL-encoded as UTF-8 before becoming the search query.
                FWGroupApi.getInstance().internetGet("https://zentelor.zendesk.com/api/v2/help_center/articles/search?query=${URLEncoder.encode(subject, "UTF-8")}", 30)
            }

            if (response.isValid) {
                val result = response.asJSON().optJSONArray("results")
                if (result != null && result.length() > 0) {
                    CoroutinesUtil.coroutineMain {
                        for (i in 0 until result.length()) {
                            // Breaking once i exceeds 2 caps the list at three links, indices 0 to
                            // 2.
                            if (i > 2) break
                            val article = result.getJSONObject(i)

                            val linkView = LinkView(mContext)
                            linkView.linkText.text = article.optString("name")
                            linkView.setOnClickListener {
                                WebViewActivity.open(mContext, article.optString("html_url"))
                            }

                            findViewById<LinearLayout>(R.id.guide_links).addView(linkView)
                        }

                        findViewById<LinearLayout>(R.id.guide_links_container).visibility = View.VISIBLE

                    }
                }
            }
        }
    }

    /**
     * Rebuilds every attachment row from the set each time rather than patching single rows.
     */
    fun updateAttachmentsUI() {
        findViewById<LinearLayout>(R.id.attachments_container).removeAllViews()

        val viewList = ArrayList<ClickableRowItemView>()
        attachments.forEach { attachment ->
            val crvItem = ClickableRowItemView(mContext)
            crvItem.setHeadIcon(R.drawable.ic_remove)
            crvItem.setKeyText(attachment.name)
            (crvItem.findViewById<View>(R.id.head_icon).layoutParams as? LinearLayout.LayoutParams)?.marginEnd =
                ScreenUtil.dp2Px(mContext, 8)
            crvItem.findViewById<View>(R.id.head_icon).setSafeOnClickListener {
                // Removal matches by URI string, the same key used for duplicate detection, and
                // then redraws.
                attachments.removeIf { item ->
                    item.uri.toString() == attachment.uri.toString()
                }
                updateAttachmentsUI()
            }

            findViewById<LinearLayout>(R.id.attachments_container).addView(crvItem)

            viewList.add(crvItem)
        }

        val addAttachmentBtn = findViewById<ClickableRowItemView>(R.id.add_attachment)

        // The add-attachment row goes last, so makeList receives the attachment rows and the
        // button together as one list.
        viewList.add(addAttachmentBtn)
        ClickableRowItemListView.makeList(viewList)

    }
}
