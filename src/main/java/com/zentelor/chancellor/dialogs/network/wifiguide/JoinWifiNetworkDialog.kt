/*
 * A bottom dialog that lets the user choose a Wi-Fi network for the box's first Wi-Fi-capable WAN
 * interface, with saved supplicants in one list and live scan results in another. onCreate builds
 * both adapters, reads that WAN from the box's network config, draws the lists and starts a scan.
 * Each scan result arrives over EventBus, refills scanResultItems and schedules another scan five
 * seconds later, so scanning repeats until stopScan cancels the pending job. Every row click and
 * the dismiss handler call stopScan first; supplicant events edit wifiWan's list in place and
 * redraw, and any network-config change closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.common.FWCancelScanWifiEvent
import com.zentelor.chancellor.common.FWDeleteWPASupplicantEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWScanWifiEvent
import com.zentelor.chancellor.common.FWScanWifiResultEvent
import com.zentelor.chancellor.common.FWUpdateWPASupplicantEvent
import com.zentelor.chancellor.data.WifiScanResultItem
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWifiSecurityType
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.databinding.DialogJoinWifiNetworkBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.WanSelectWifiOtherDialog
import com.zentelor.chancellor.dialogs.network.WanSelectWifiPasswordDialog
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.WifiGuideUtil
import com.zentelor.chancellor.view.WifiOptionItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JoinWifiNetworkDialog(context: Context, val source: String) : AbstractBottomDialog2(context)
{
	private lateinit var binding: DialogJoinWifiNetworkBinding

	/**
	 * Holds the last valid, non-empty scan; the saved-network rows also search it by SSID for a
	 * live match.
	 */
	private val scanResultItems = mutableListOf<WifiScanResultItem>()
	private lateinit var scanListAdapter: ListItemsAdapter<WifiScanResultItem>

	private lateinit var myNetworksAdapter: ListItemsAdapter<WPASupplicant>
	/**
	 * Stays null when no WAN interface has Wi-Fi; the saved-network row callback's wifiWan!! is
	 * only reached when that list is non-empty, which requires a non-null wifiWan.
	 */
	private var wifiWan: FWWanNetwork? = null

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View
	{
		binding = DialogJoinWifiNetworkBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWDeleteWPASupplicantEvent(event: FWDeleteWPASupplicantEvent)
	{
		// Removes every supplicant with this SSID; when wifiWan or its list is null nothing
		// changes, but the UI is still redrawn.
		wifiWan?.wpaSupplicants?.removeAll { it.ssid == event.ssid }
		updateUI()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWUpdateWPASupplicantEvent(event: FWUpdateWPASupplicantEvent)
	{
		// Remove-then-add keeps one entry per SSID, and the updated supplicant ends up last in the
		// list.
		wifiWan?.wpaSupplicants?.removeAll { it.ssid == event.ssid }
		wifiWan?.wpaSupplicants?.add(event.supplicant)
		updateUI()
	}

	/*
		WiFi
	 */

	private var wifiScanTickJob: Job? = null


	internal fun stopScan()
	{
		wifiScanTickJob?.cancel()
		wifiScanTickJob = null
		EventBus.getDefault().post(FWCancelScanWifiEvent(fwBox.gid))
	}

	internal fun startScan()
	{
		EventBus.getDefault().post(FWScanWifiEvent(fwBox))
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWScanWifiResultEvent(event: FWScanWifiResultEvent)
	{
		// Results for another box are dropped without scheduling a rescan.
		if (event.gid != fwBox.gid)
			return

		// An invalid or empty result leaves the previous list on screen but still schedules the
		// next scan below.
		if (event.result.isValid && event.items.isNotEmpty())
		{
			scanResultItems.clear()
			scanResultItems.addAll(event.items)
			updateUI()
		}

		// rescan periodically while the dialog is open
		wifiScanTickJob = CoroutinesUtil.coroutineIO {
			delay(5000)
			startScan()
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent)
	{
		dismiss()
	}

	private fun updateWifiList()
	{
		// Scan entries that isMyNetwork matches against the WAN are left out; with no Wi-Fi WAN
		// the full scan list is shown.
		val filtered = wifiWan?.let {
			scanResultItems.filter { item -> !item.isMyNetwork(it) }
		} ?: scanResultItems
		scanListAdapter.replaceAll(filtered)
		// Added after replaceAll, so the Other entry is always the last row.
		addOtherOption()
	}

	private fun updateMyNetworks()
	{
		// The selected supplicant is excluded, and ifEmpty turns an empty result into null so one
		// check covers both cases.
		val wpaSupplicants = wifiWan?.let { wan ->
			wan.wpaSupplicants?.filter { !it.isSelected }
		}?.ifEmpty { null }

		if (wpaSupplicants.isNullOrEmpty())
		{
			binding.myNetworksContainer.visibility = View.GONE
		}
		else
		{
			binding.myNetworksContainer.visibility = View.VISIBLE
			myNetworksAdapter.replaceAll(wpaSupplicants.toList())
		}
	}

	private fun addOtherOption()
	{
		val other = WifiScanResultItem().apply {
			isOther = true
			ssid = LocalizationUtil.getString(R.string.other)
		}
		scanListAdapter.add(other)
	}

	private fun updateUI()
	{
		updateMyNetworks()
		updateWifiList()

		// Counts all supplicants, including the selected one, so one saved and selected network
		// gives "Other Networks" while the saved list stays hidden.
		binding.networksTitle.setTitle(if (wifiWan != null && wifiWan!!.wpaSupplicants?.isNotEmpty() == true) "Other Networks" else "Networks")
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		alwaysHideKeyboard()
		AnalyticsHelper.recordScreenEntered(JoinWifiNetworkDialog::class.java)

		val navigator = binding.navigator
		navigator.setTitle(this, "") { dismiss() }

		// Rows show the live scan item whose SSID matches, falling back to the supplicant's stored
		// item when the network is not in range.
		myNetworksAdapter = ListViewHelper.createAdapter(
			mContext,
			binding.myNetworks,
			createView = { parent: Int -> WifiOptionItemView(mContext, null) },
			itemUpdateCallback =
			{ view: View, position: Int, supplicants: List<WPASupplicant> ->
				val supplicant = supplicants[position]
				val gridView = view as WifiOptionItemView
				gridView.setFirstLastRow(supplicants.size, position)
				gridView.initView(
					mContext, fwBox, wifiWan!!,
					scanResultItems.find { it.ssid == supplicant.ssid } ?: supplicant.wifiScanResultItem
				)
				gridView.setClickListener {
					stopScan()
					WifiGuideUtil.saveWifiWan(fwBox, mContext, source, supplicant)
				}
			}
		)

		// The config is initialised before wifiWan is read, and wifiWan must be set before
		// updateUI runs below.
		fwBox.initCurrentNetworkConfig()
		wifiWan = fwBox.networkConfig?.wanInterfaces?.firstOrNull { it.hasWifi() }

		navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)

		onDismiss = 
		{
			stopScan()
		}

		scanListAdapter = ListViewHelper.createAdapter(
			mContext,
			binding.wifiList,
			createView = { parent: Int -> WifiOptionItemView(mContext, null) },
			itemUpdateCallback =
			{ view: View, position: Int, scanResultItems: List<WifiScanResultItem> ->
				val gridView = view as WifiOptionItemView
				val scanResultItem = scanResultItems[position]
				gridView.setFirstLastRow(scanResultItems.size, position)
				gridView.initView(scanResultItem)
				gridView.setClickListener()
				{
					// Other opens manual entry, an open network (security None) is saved at once,
					// and any secured network asks for a password.
					if (scanResultItem.isOther)
					{
						stopScan()
						// The startScan callback lets the child dialog resume scanning.
						WanSelectWifiOtherDialog(mContext, source, null, { startScan() }, true).show()
					}
					else if (scanResultItem.securityType == FWWifiSecurityType.None)
					{
						stopScan()
						// Open networks are saved with empty credentials.
						WifiGuideUtil.saveWifiWan(fwBox, mContext, source, scanResultItem.getSupplicant("", ""))
					}
					else
					{
						stopScan()
						WanSelectWifiPasswordDialog(mContext, source, scanResultItem, { startScan() }, true).show()
					}
				}
			}
		)

		scanListAdapter.topMargin = 0
		myNetworksAdapter.topMargin = 0


		// The first draw shows saved networks and only the Other row until a scan result arrives.
		updateUI()
		startScan()
	}

}
