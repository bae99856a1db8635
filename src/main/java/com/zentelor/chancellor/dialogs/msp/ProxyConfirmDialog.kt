/*
 * Shows a bottom sheet that describes one device from a JSON object and, on confirm, signs in to
 * it through an MSP proxy. The server host is checked against the online-config MSP domains, and
 * an existing group that is not temp access is redirected to instead of signing in. A successful
 * login stores a proxy entry in SP, registers it with FWGroupManager and posts an event that opens
 * that group.
 */
package com.zentelor.chancellor.dialogs.msp

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.common.FWGotoGroupEvent
import com.zentelor.chancellor.data.FWProxyBoxItem
import com.zentelor.chancellor.databinding.DialogProxyConfirmBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setModelImage
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * jsonObject supplies every value shown or sent: name, ip, model, token, region, server and gid,
 * each read with optString.
 */
class ProxyConfirmDialog(context: Context, val jsonObject: JSONObject) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogProxyConfirmBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogProxyConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AnalyticsHelper.recordScreenEntered(ProxyConfirmDialog::class.java)

        // status bar
        setTwoLayerStatusBar()

        // navigation bar
        binding.nav.navClose.setSafeOnClickListener {
            dismiss()
        }

        binding.viewDeviceName.setValueText(jsonObject.optString("name"))
        binding.viewDeviceIp.setValueText(jsonObject.optString("ip"))
        // An empty model falls back to "purple", so the label key becomes "license_purple_classic"
        // and the same value selects the icon.
        val model = jsonObject.optString("model").ifEmpty { "purple" }
        binding.viewDeviceType.setText(LocalizationUtil.getString("license_${model}_classic"))
        binding.viewIconDeviceType.setModelImage(model)

        binding.button.setSafeOnClickListener {
            val token = jsonObject.optString("token")
            val region = jsonObject.optString("region")
            val server = jsonObject.optString("server")

            // only servers under one of the configured MSP domains are accepted
            val validDomains = OnlineConfigManager.getInstance().mspDomains
            val serverHost = hostOf(server)
            // The host passes only if it equals a configured domain or ends in a dot followed by
            // one, so "x.example.com" matches "example.com" but "badexample.com" does not.
            val isDomainValid = serverHost.isNotEmpty() && validDomains.any { isHostUnderDomain(serverHost, it) }
            if (!isDomainValid) {
                DialogUtil.showErrorMessage("Server $server is invalid.")
                return@setSafeOnClickListener
            }

            val gid = jsonObject.optString("gid")
            val fwGroup = FWGroupManager.getInstance().fwGroups[gid]
            // A group that is already present and not temp access stops the login and offers to
            // open that group; a temp-access group goes on to the login below.
            if (fwGroup != null && !fwGroup.isTempAccess) {
                dismiss()
                ConfirmDialogSingle(
                    mContext,
                    LocalizationUtil.getString(R.string.msp_proxy_duplicated_title),
                    LocalizationUtil.getStringMustache(
                        R.string.msp_proxy_duplicated_message,
                        "name",
                        fwGroup.getXname()
                    ),
                    LocalizationUtil.getString(R.string.msp_proxy_duplicated_confirm),
                ) {
                    EventBus.getDefault().post(FWGotoGroupEvent(fwGroup.getXname(), fwGroup.gid))
                }.show()
                return@setSafeOnClickListener
            }

            // The waiting indicator surrounds only the login call, which runs on the IO context
            // while result handling stays on the main context.
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                FWMSPApi.getInstance().setBaseUrl(jsonObject.optString("server"), region)
                val fwHttpResult = CoroutinesUtil.withContextIO {
                    FWMSPApi.getInstance().proxyLoginAsync(token)
                }
                DialogUtil.waitingForResponseDone()
                if (fwHttpResult.isValid) {
                    if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                        // In developer mode the response is logged from a copy with "token"
                        // removed.
                        Logger.e(JSONObject(fwHttpResult.asJSON().toString()).apply { remove("token") }.toString())
                    }
                    val mspProxyConfig = SP.getInstance().getMSPProxyConfig()
                    val proxy = FWProxyBoxItem(gid, jsonObject.optString("name"))
                    // "gold_plus" is stored as "gold"; any other model is kept as shown.
                    proxy.model = if (model == "gold_plus") "gold" else model
                    proxy.token = fwHttpResult.asJSON().optString("token")
                    proxy.server = server
                    proxy.region = region
                    // expireAt is in seconds as a double: now plus 86400, one day.
                    proxy.expireAt = System.currentTimeMillis() / 1000.0 + (24 * 60 * 60)
                    // Removing by gid before adding keeps at most one entry per device in the
                    // saved config.
                    mspProxyConfig.items.removeIf { it.gid == gid }
                    mspProxyConfig.items.add(proxy)
                    SP.getInstance().saveMSPProxyConfig(mspProxyConfig)

                    // The box is registered only after the config is saved, so the stored list
                    // already has it.
                    FWGroupManager.getInstance().addMSPBox(proxy)

                    dismiss()
                    EventBus.getDefault().post(FWGotoGroupEvent(proxy.name, proxy.gid))
                } else {
                    DialogUtil.showErrorMessage(fwHttpResult)
                }
            }
        }
    }

    private fun hostOf(server: String): String {
        val uri = Uri.parse(if (server.contains("://")) server else "https://$server")
        // Lowercasing and dropping a trailing dot make "Api.Example.COM." compare as
        // "api.example.com"; a missing host yields "", which fails the check.
        return uri.host?.lowercase()?.trimEnd('.') ?: ""
    }

    private fun isHostUnderDomain(host: String, domain: String): Boolean {
        // Outer dots are stripped, so ".example.com" acts as "example.com", and a domain left
        // empty never matches.
        val d = domain.lowercase().trimStart('.').trimEnd('.')
        if (d.isEmpty()) return false
        return host == d || host.endsWith(".$d")
    }
}
