/*
 * Lists security lookup websites for one domain or IP, lets the user pick one, and opens that site
 * with the target filled in. The site list comes from the online config key, or from the manager's
 * defaults, and is filtered by each site's type against the target. The adapter draws the list,
 * and its selection listener updates selectedItem, which the button reads when tapped. A parent
 * can resize the sheet by assigning initDialog before showing it, because onCreate runs that hook
 * once.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.databinding.DialogSecurityInfoBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToSecurityInfoLookupItemDelegate
import com.zentelor.chancellor.data.SecurityLookupWebsite
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.OnlineConfigManager
import org.json.JSONArray

class SecurityInfoDialog(
    context: Context,
    val domainOrIp: String,
    val dismissParent: () -> Unit,
) : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true
    /**
     * Set before the dialog is shown; onCreate invokes it with this dialog.
     */
    var initDialog: ((SecurityInfoDialog) -> Unit)? = null

    private lateinit var selectedItem: ApplyItem

    private lateinit var binding: DialogSecurityInfoBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSecurityInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Casts binding.dialog's layoutParams to FrameLayout.LayoutParams, so its parent must be a
     * FrameLayout. Reassigning layoutParams applies the new height.
     */
    fun setHeight(height: Int){
        with(binding.dialog){
            val p = layoutParams as FrameLayout.LayoutParams
            p.height = height
            layoutParams = p
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog?.invoke(this)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        ColorUtil.setupStatusBarColor(
            this,
            ColorUtil.getColorByResourceId(android.R.color.transparent)
        )

        // Closes the parent sheet first, then this one without animation, so both disappear
        // together.
        other?.setSafeOnClickListener {
            dismissParent()
            dismissWithoutAnimation()
        }

        val config = OnlineConfigManager.getInstance().getConfig("APP_SECURITY_LOOKUP_WEBSITES")

        // The config value is used only when it is a JSONArray; a missing config or any other
        // value type falls back to the default list.
        val array = config?.value as? JSONArray ?: OnlineConfigManager.getInstance().securityLookupDefaultValues

        val items = mutableListOf<ApplyItem>()

        for (i in 0 until array.length()) {
            val website = SecurityLookupWebsite()
            // Each element of the array is itself a JSON array, parsed into one website.
            website.fromJSON(array.optJSONArray(i))
            // Skip sites that only handle the other kind of target
            if (
                (website.type != "ip" || InputValidator.isIP(domainOrIp)) &&
                (website.type != "domain" || InputValidator.isDomainName(domainOrIp))
            ) {
                // A site of type "ip" is kept only for an IP target, and a site of type "domain"
                // only for a domain name; any other type is always kept. For example.com, an "ip"
                // site fails isIP and is dropped.
                items.add(
                    website
                )
            }
        }

        // The first kept site is the initial choice, and the adapter highlights it through
        // selectedItemKey.
        selectedItem = items[0]

        val adapter = ApplyToSecurityInfoLookupItemDelegate(
            mContext, binding.listContainer as ViewGroup,
            items, true
        )
        adapter.selectedItemKey = selectedItem.key
        adapter.setSelectChangeListener {
            selectedItem = it!!
        }
        adapter.initView()

        binding.button.setOnClickListener {
            // This cast holds because every item added to the list above is a
            // SecurityLookupWebsite.
            val website = selectedItem as SecurityLookupWebsite
            if (website.url.startsWith("https://talosintelligence.com")) {
                try {
                    // website.url is a format template. With a %s placeholder and the target
                    // example.com, the result is the template with example.com in place of %s.
                    val url = String.format(website.url, domainOrIp)
                    val uri: Uri = Uri.parse(url)
                    // This hands the URL to an external app. startActivity throws if no app
                    // handles ACTION_VIEW, and the catch turns that into an error message.
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    DialogUtil.showErrorMessage("You don't have any browser to open web page")
                }
            } else {
                val url = String.format(website.url, domainOrIp)
                // URLs without that prefix open inside the app's WebViewActivity.
                WebViewActivity.open(mContext, url)
            }

            // Runs after either path and closes only this dialog; the parent sheet stays open.
            dismiss()
        }
    }
}
