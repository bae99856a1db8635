/*
 * Shows a bottom-sheet list of security lookup websites for domainOrIp and opens the chosen one in
 * WebViewActivity. The list comes from the online config or built-in defaults, filtered by whether
 * domainOrIp validates as an IP or a domain name. ApplyToSecurityInfoLookupItemDelegate renders
 * the list and reports taps into selectedItem. The button reads selectedItem, fills its URL
 * pattern and dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.data.SecurityLookupWebsite
import com.zentelor.chancellor.databinding.DialogSecurityInfoOldBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToSecurityInfoLookupItemDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.managers.OnlineConfigManager
import org.json.JSONArray

/**
 * For security info lookup
 */
class SecurityInfoOldDialog(context: Context, val domainOrIp: String) : AbstractBottomDialog2(context) {
    
    override fun isBottomSheetDialog(): Boolean {
        return true
    }

    private lateinit var binding: DialogSecurityInfoOldBinding
    /**
     * Starts as the first filtered entry and is replaced on each selection change reported by the
     * delegate.
     */
    private lateinit var selectedItem: ApplyItem
    
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSecurityInfoOldBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SecurityInfoOldDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }
        
        // Use the online lookup list if available, otherwise the built-in defaults; keep only entries matching the domain/ip
        val config = OnlineConfigManager.getInstance().getConfig("APP_SECURITY_LOOKUP_WEBSITES")

        // The config value is used only when it is a JSONArray; each of its elements is itself a
        // JSONArray that fromJSON parses into one website.
        val items = (config?.value as? JSONArray ?: OnlineConfigManager.getInstance().securityLookupDefaultValues).let {ar ->
            mutableListOf<ApplyItem>().apply {
                for (i in 0 until ar.length()) {
                    val website = SecurityLookupWebsite()
                    website.fromJSON(ar.optJSONArray(i))
                    // Entries of any type other than "ip" or "domain" are always kept. For
                    // example, "example.com" fails isIP, so "ip" entries are skipped.
                    if (website.type == "ip" && !InputValidator.isIP(domainOrIp)) continue
                    if (website.type == "domain" && !InputValidator.isDomainName(domainOrIp)) continue
                    add(website)
                }
            }
        }
        // Requires at least one entry to survive the filter, since an empty list throws here.
        selectedItem = items[0]

        val delegate = ApplyToSecurityInfoLookupItemDelegate(mContext, binding.listContainer, items, true)
        // Preselecting by key makes the delegate's highlighted row match selectedItem before any
        // tap.
        delegate.selectedItemKey = selectedItem.key
        delegate.setSelectChangeListener { item ->
            selectedItem = item!!
        }
        delegate.initView()
        
        binding.button.setOnClickListener {
            // The cast holds because every added item is a SecurityLookupWebsite. The url is a
            // format pattern that String.format fills with domainOrIp.
            val url = (selectedItem as SecurityLookupWebsite).url
            WebViewActivity.open(mContext, String.format(url, domainOrIp))
            dismiss()
        }
    }
}
