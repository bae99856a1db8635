/*
 * Shows a bottom sheet that looks up a domain or IP address on a chosen website. The site list
 * comes from the APP_SECURITY_LOOKUP_WEBSITES online config when that value is a JSONArray;
 * otherwise it is built from default values plus ipinfo and whois. The list delegate tracks the
 * user's choice in selectedItem, and the button opens that site's URL in WebViewActivity, then
 * dismisses.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.WebViewActivity
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.activities.delegateimport.ApplyToSecurityInfoLookupItemDelegate
import com.zentelor.chancellor.data.SecurityLookupWebsite
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.utils.InputValidator
import org.json.JSONArray

class SecurityInfoDialog(context: Context, domainOrIp: String) :
  AbstractBottomDialog(context) {
  /**
   * Starts as the first item and is replaced by the delegate's change listener; the button reads
   * it when clicked.
   */
  private var selectedItem: ApplyItem
  override val layout: Int
    get() = R.layout.dialog_security_info

  init {
    findViewById<LinearLayout>(R.id.nav_close)
      .setOnClickListener { v: View -> dismiss() }
    val config = OnlineConfigManager.getInstance().getConfig("APP_SECURITY_LOOKUP_WEBSITES")
    var secInfoWebsites: JSONArray? = null
    // Any other value type, or a missing config, leaves secInfoWebsites null and selects the
    // default list.
    if (config != null && config.value is JSONArray) {
      secInfoWebsites = config.value as JSONArray
    }
    val items: MutableList<ApplyItem> = ArrayList()
    if (secInfoWebsites == null) {
      items.addAll(OnlineConfigManager.getInstance().securityLookupDefaultValues)
      // ipinfo is only offered for IP addresses
      if (!InputValidator.isDomainName(domainOrIp)) {
        items.add(SecurityLookupWebsite("ipinfo", "ipinfo.io", "https://ipinfo.io/%s"))
      }
      items.add(SecurityLookupWebsite("whois", "Whois", "https://www.whois.com/whois/%s"))
    } else {
      val len = secInfoWebsites.length()
      for (index in 0 until len) {
        val item = SecurityLookupWebsite()
        val curr: JSONArray = secInfoWebsites.optJSONArray(index)
        // Each config entry is itself a JSONArray, which fromJSON turns into one website.
        item.fromJSON(curr)
        items.add(item)
      }
    }

    // Needs at least one item. The default branch meets this because whois is always added.
    selectedItem = items[0]
    val delegate = ApplyToSecurityInfoLookupItemDelegate(mContext, findViewById<LinearLayout>(R.id.list_container), items, false)
    delegate.setSelectedItemKey(selectedItem.key)
    delegate.setSelectChangeListener { item: ApplyItem? -> selectedItem = item!! }
    delegate.initView()
    findViewById<Button>(R.id.button).setOnClickListener { v: View? ->
      val website = selectedItem as SecurityLookupWebsite
      var url = website.url
      // The %s in the template receives domainOrIp, so the whois template ends in the looked-up
      // domain or IP.
      url = String.format(url, domainOrIp)
      WebViewActivity.open(mContext, url)
      dismiss()
    }
  }
}
