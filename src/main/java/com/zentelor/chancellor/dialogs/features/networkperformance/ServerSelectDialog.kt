/*
 * Lets the user pick the speed-test server for one WAN, or automatic selection, and manage "always
 * use" and "not use" server lists. onCreate reads two configs, the app section (server list, use
 * set) and the speed-test policy (vendor, ban, serverId), and keeps both a snapshot and a mutable
 * working copy of each. Row clicks and detail dialogs change only the working copies, and updateUI
 * rebuilds every row from them. The right navigator button writes the working copies into both
 * policy objects and commits them on an IO context; if the result is not valid, the snapshots are
 * written back and an error is shown.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWInternetSpeedTestSelectServerChangedEvent
import com.zentelor.chancellor.data.FWSpeedTestServer
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWPolicyInternetSpeedTest
import com.zentelor.chancellor.databinding.DialogSpeedtestServerSelectBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus

/**
 * wan is passed unchanged to every getConfig and setConfig call here, so reads and writes all
 * target the same WAN entry.
 */
class ServerSelectDialog(context: Context, val wan: FWWanNetwork?) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSpeedtestServerSelectBinding

    /**
     * Snapshot values, assigned only in onCreate and read only to restore the policy objects after
     * a failed commit.
     */
    private var _oldServers: List<FWSpeedTestServer> = listOf()
    private var _oldUse: Set<String> = setOf()
    private var _oldVendor: String = ""
    private var _oldBan: Set<String> = setOf()
    private var _oldServerId: String = ""

    /**
     * Working copies edited by the rows; an empty _serverId means automatic selection.
     */
    private var _servers: MutableList<FWSpeedTestServer> = mutableListOf()
    private var _use: MutableSet<String> = mutableSetOf()
    private var _ban: MutableSet<String> = mutableSetOf()
    private var _serverId: String = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSpeedtestServerSelectBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ServerSelectDialog::class.java)

        setTwoLayerStatusBar()

        val wanIntfName = fwBox.networkConfig?.primaryWanInterface
        val wanType = fwBox.networkConfig?.routing?.type
        // The selection is split across two configs: the speed-test policy holds vendor, ban and
        // serverId, while the app section holds the server list and the use set.
        val policy = fwBox.mPolicy.internetSpeedTest?.getConfig(wan, wanIntfName, wanType)
        val appData = fwBox.mPolicy.app?.internetSpeedTest?.getConfig(wan, wanIntfName)

        // old data
        _oldServers = appData?.servers ?: listOf()
        _oldUse = appData?.use ?: setOf()

        _oldVendor = policy?.vendor ?: ""
        _oldBan = policy?.ban ?: setOf()
        _oldServerId = policy?.serverId ?: ""

        // working data
        _servers = _oldServers.toMutableList()
        _use = _oldUse.toMutableSet()

        _ban = _oldBan.toMutableSet()
        _serverId = _oldServerId

        binding.navigator.setLeftClick { dismiss() }
        binding.navigator.setRightClick {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // setup policy
                val appPolicy = fwBox.mPolicy.ensureFWAppInternetSpeedTest()
                // Only servers still in use or ban are saved; for example with servers A, B, C,
                // use {A} and ban {C}, B is dropped from the stored list.
                appPolicy.setConfig(fwBox, wan) {
                    it.servers.clear()
                    it.servers.addAll(
                        _servers.filter { s -> _use.contains(s.id) || _ban.contains(s.id) }
                    )

                    it.use.clear()
                    it.use.addAll(_use)
                }

                // Created when absent so vendor, ban and serverId have an object to be written
                // into.
                if (fwBox.mPolicy.internetSpeedTest == null) {
                    fwBox.mPolicy.internetSpeedTest = FWPolicyInternetSpeedTest()
                }
                val isPolicy = fwBox.mPolicy.internetSpeedTest
                isPolicy?.setConfig(fwBox, wan) {
                    // Vendor comes from the selected server; with automatic selection (empty id)
                    // or an id not in _servers it is stored as an empty string.
                    it.vendor = _servers.firstOrNull { s -> s.id == _serverId }?.vendor ?: ""

                    it.ban.clear()
                    it.ban.addAll(_ban)
                    it.serverId = _serverId
                }

                // Only the "app" and "internet_speedtest" keys are committed, off the main thread.
                val result = CoroutinesUtil.withContextIO {
                    FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, setOf("app", "internet_speedtest"))
                }
                DialogUtil.waitingForResponseDone()

                // On success the cache is refreshed and an event is posted so other screens can
                // reload the server choice before the dialog closes.
                if (result.isValid) {
                    fwBox.updateCache()
                    EventBus.getDefault().post(FWInternetSpeedTestSelectServerChangedEvent())

                    dismiss()
                } else {
                    // The local policy objects were already changed above, so the snapshots are
                    // written back; the working copies stay as edited, and the dialog stays open.
                    appPolicy.setConfig(fwBox, wan) {
                        it.servers.clear()
                        it.servers.addAll(_oldServers)

                        it.use.clear()
                        it.use.addAll(_oldUse)
                    }

                    fwBox.mPolicy.internetSpeedTest?.setConfig(fwBox, wan) {
                        it.vendor = _oldVendor

                        it.ban.clear()
                        it.ban.addAll(_oldBan)
                        it.serverId = _oldServerId
                    }

                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        updateUI()
    }

    private fun updateUI() {
        // The automatic row shows the checkmark only when no server id is chosen; otherwise its
        // text is indented by size_xxl and -1 is passed in place of an icon.
        if (_serverId.isEmpty()) {
            binding.rowAutomatic.setKeyTextMarginStart(0)
            binding.rowAutomatic.setHeadIcon(R.drawable.ic_checkmark)
        } else {
            binding.rowAutomatic.setKeyTextMarginStart(
                mContext.resources.getDimension(R.dimen.size_xxl).toInt()
            )
            binding.rowAutomatic.setHeadIcon(-1)
        }
        // The listener is set again on every redraw; clearing _serverId switches back to
        // automatic.
        binding.rowAutomatic.setClickListener {
            _serverId = ""
            updateUI()
        }

        // always use
        if (_servers.filter { s -> _use.contains(s.id) }.isNotEmpty()) {
            val items = _servers.filter { s -> _use.contains(s.id) }.map { s ->
                ClickableRowItemView(mContext).apply {
                    setKeyTextFont(R.font.sf_ui_text_semibold)
                    setKeyText(s.sponsor)
                    setMessage(s.locationText)

                    bodyHeight =mContext.resources.getDimension(R.dimen.row_item_height)

                    // Only the selected server gets the checkmark; the others are indented so
                    // their text lines up with it.
                    if (s.id == _serverId) {
                        setHeadIcon(R.drawable.ic_checkmark)
                        setTextRowMarginStart(0)
                    } else {

                        setTextRowMarginStart(
                            mContext.resources.getDimension(R.dimen.size_xxl).toInt()
                        )
                    }
                    setClickListener {
                        _serverId = s.id
                        updateUI()
                    }

                    setEndIcon(R.drawable.ic_info, R.color.text_description)
                    setEndIconClick {
                        // The detail dialog's callback drops the server from the use set and, if
                        // it was the selected one, falls back to automatic, since only always-use
                        // rows can be selected.
                        InternetSpeedTestDetailServer2Dialog(mContext, s) {
                            if (_serverId == s.id) {
                                _serverId = ""
                            }
                            _use.remove(s.id)
                            updateUI()
                        }.showFromRight()
                    }

                    setValueText("")
                }
            }
            // The list is built again from the current working copies on every updateUI call.
            ClickableRowItemListView.makeList(items, binding.alwaysUse)
            binding.alwaysUseSection.visibility = View.VISIBLE
        } else {
            binding.alwaysUseSection.visibility = View.GONE
        }

        // not use
        if (_servers.filter { s -> _ban.contains(s.id) }.isNotEmpty()) {
            val items = _servers.filter { s -> _ban.contains(s.id) }.map { s ->
                ClickableRowItemView(mContext).apply {
                    setKeyTextFont(R.font.sf_ui_text_semibold)
                    setKeyText(s.sponsor)
                    setMessage(s.locationText)

                    bodyHeight =mContext.resources.getDimension(R.dimen.row_item_height)

                    // Unlike always-use rows, a tap anywhere on a banned row opens the detail
                    // dialog, whose callback removes the ban.
                    setClickListener {
                        InternetSpeedTestDetailServer2Dialog(mContext, s) {
                            _ban.remove(s.id)
                            updateUI()
                        }.showFromRight()
                    }

                    setEndIcon(R.drawable.ic_info, R.color.text_description)

                    setValueText("")
                }
            }
            ClickableRowItemListView.makeList(items, binding.notUse)
            binding.notUseSection.visibility = View.VISIBLE
        } else {
            binding.notUseSection.visibility = View.GONE
        }
    }
}
