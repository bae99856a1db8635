/*
 * Shows the box's DNS proxy modes as a selectable list and commits the chosen mode to the box
 * policy. refresh fills the shared listItems from the store cache, draws the rows and posts a
 * fetch event. The result handler replaces listItems on the main thread when a valid reply for the
 * same box arrives. Tapping a row sets mode and calls save, which writes mode and items into the
 * policy on an IO coroutine. It commits only the "dns_proxy" key, then returns to the main thread
 * to close the dialog or show an error.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchDNSProxyListItemsEvent
import com.zentelor.chancellor.common.FWFetchDNSProxyListItemsResultEvent
import com.zentelor.chancellor.databinding.DialogActiveProtectModeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.ActiveProtectMode
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.FWPolicyDNSProxyListItem
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActiveProtectModeDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {

  private lateinit var binding: DialogActiveProtectModeBinding
  /**
   * Captured once at construction; it falls back to DEFAULT when the policy has no dnsProxy, and
   * it is the value restored if a commit fails.
   */
  val oldMode = fwBox.mPolicy.dnsProxy?.mode ?: ActiveProtectMode.DEFAULT
  private var mode = oldMode
  private val listItems: MutableList<FWPolicyDNSProxyListItem> = ArrayList()
  private var coroutineIOJob: Job? = null

  override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
    binding = DialogActiveProtectModeBinding.inflate(layoutInflater).also { setContentView(it.root) }
    return binding.root
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onFWFetchDNSProxyListItemsResultEvent(e: FWFetchDNSProxyListItemsResultEvent) {
    // Results for any other box gid are dropped, so the waiting indicator stays up until this
    // box's reply arrives.
    if (e.gid != fwBox.gid) return

    DialogUtil.waitingForResponseDone()
    val isEmptyBeforeUpdate = listItems.isEmpty()
    if (e.result.isValid) {
      listItems.clear()
      listItems.addAll(e.items)
      // The rows are rebuilt only when nothing was cached before. If rows were already drawn,
      // listItems is still replaced but no rebuild is triggered here.
      if (isEmptyBeforeUpdate) {
        updateList()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AnalyticsHelper.recordScreenEntered(ActiveProtectModeDialog::class.java)
    binding.navigator.setTitle(this, "Mode") { dismiss() }
    setTwoLayerTheme()
    setOnDismiss {
      coroutineIOJob?.cancel()
    }
    refresh()
  }

  private fun save() {
    DialogUtil.waitingForResponseStart()

    CoroutinesUtil.coroutineIO{
      if (fwBox.mPolicy.dnsProxy == null) {
        fwBox.mPolicy.dnsProxy = FWPolicyDNSProxy()
      }
      // The policy object is changed before the commit, so a failure must undo the mode on the
      // main thread.
      fwBox.mPolicy.dnsProxy!!.mode = mode
      fwBox.mPolicy.dnsProxy!!.setItems(listItems)
      // Sends only the dns_proxy section of the policy, not the whole policy.
      val result = FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "dns_proxy")

      CoroutinesUtil.coroutineMain {
        DialogUtil.waitingForResponseDone()
        if (result.isValid) {
          fwBox.updateCache()
          updateCallback.invoke()
          dismiss()
        } else {
          // Commit failed: restore the mode that was in effect before
          fwBox.mPolicy.dnsProxy!!.mode = oldMode
          DialogUtil.showErrorMessage(result)
        }
      }
    }
  }

  private fun updateList() {
    ClickableRowItemListView.setAdapter(binding.container, object : ClickableRowItemListViewAdapter {
      override fun getCount(): Int {
        return listItems.size
      }

      override fun getItemView(position: Int): BaseClickableRowItemView {
        val view = TwoRowsSelectableView(mContext, null)

        val item = listItems[position]

        // String keys are built from the item id, so each id needs matching title and description
        // entries.
        view.setTitle(LocalizationUtil.getString("main_active_protect_mode_${item.id}_title"))
        view.setDescription(LocalizationUtil.getString("main_active_protect_mode_${item.id}_description"))

        // The check icon marks the row whose id equals the current mode's value.
        view.showRightIcon(mode.value == item.id)
        view.setOnClickListener {
          // An id matching no ActiveProtectMode value falls back to DEFAULT rather than failing.
          mode = ActiveProtectMode.values().firstOrNull { it.value == item.id } ?: ActiveProtectMode.DEFAULT
          save()
        }

        return view
      }
    })
  }

  override fun refresh() {
    // A box with no cached entry is treated like an empty list, which starts the waiting indicator
    // until the fetch result arrives.
    val items = mStore.dnsProxyListItems[fwBox.gid] ?: ArrayList()
    if (items.isEmpty()) {
      DialogUtil.waitingForResponseStart()
    }
    listItems.clear()
    listItems.addAll(items)
    updateList()
    EventBus.getDefault().post(FWFetchDNSProxyListItemsEvent(fwBox))
  }
}
