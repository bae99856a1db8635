/*
 * Finds Bonjour services of type _http._tcp.local. on Wi-Fi through JmDNS and passes the ones
 * whose name has a fixed prefix to a callback. A single private instance is driven through the
 * synchronized open and close calls on the companion. open stores the callback and context, tears
 * down earlier state, then starts two IO loops. One loop checks the network every second and
 * restarts discovery when the network id changes or the listener is down. The other loop drains
 * the services gathered by the resolve listener into the callback every two seconds.
 */
package com.zentelor.chancellor.helpers.nsd

import android.content.Context
import android.net.wifi.WifiManager
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.orhanobut.logger.Logger
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class NsdClient private constructor() {

    companion object {

        /**
         * Receives every line passed to debug, in addition to Logger, and is shared by all uses of
         * the client.
         */
        private var bonjourDebugCallback: ((String) -> Unit)? = null

        private const val SERVICE_TYPE = "_http._tcp.local."
        private val instance = NsdClient()

        /**
         * Callback and context are set before the loops start so the new jobs see them; _close
         * first cancels loops from an earlier open so only one pair runs.
         */
        @Synchronized
        fun open(context: Context, onDiscover: ((NsdServiceData) -> Unit)) {
            instance.mOnDiscover = onDiscover
            instance.mContext = context
            instance._close()
            instance._open()
        }

        @Synchronized
        fun close() {
            instance._close()
        }

        fun setBonjourDebugCallback(callback: (String) -> Unit) {
            bonjourDebugCallback = callback
        }
    }

    private var mOnDiscover: ((NsdServiceData) -> Unit)? = null
    private var mContext: Context? = null
    private var mCheckingNetworkStatusJob: Job? = null
    private var mResolveServiceJob: Job? = null
    /**
     * Keyed by the gid property, so several resolutions of the same gid within one two-second
     * window reach the callback once, as the latest data.
     */
    private var mServices: MutableMap<String, NsdServiceData> = mutableMapOf()
    private var mNetworkId : Int = -1
    private var mJmdns: JmDNS? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    /**
     * True only after a listener was registered; cleared on a failed start or on stop, which makes
     * the network loop try again.
     */
    private var listenerStarted: Boolean = false

    private fun _open() {
        Logger.d("NsdClient._open")

        mCheckingNetworkStatusJob = CoroutinesUtil.coroutineIO {
            while(true) {
                val networkId = NetworkUtil.getNetworkId(mContext!!)
                // The restart waits for Wi-Fi, but mNetworkId is updated on every pass, so a
                // network change seen while Wi-Fi is off causes a restart later only if the
                // listener is down.
                if ((networkId != mNetworkId || !listenerStarted) && NetworkUtil.isWifiAvailable(mContext)) {
                    if (networkId != mNetworkId) {
                        Logger.i("network changed, will restart listener")
                    } else if (!listenerStarted && NetworkUtil.isWifiAvailable(mContext)) {
                        Logger.i("nsd listener not started, will restart listener")
                    }

                    // With this wait plus the one-second sleep below, the next check comes at
                    // least about four seconds after a restart.
                    delay(3 * 1000)

                    reDiscoverService()
                }
                mNetworkId = networkId
                delay(1000)
            }
        }

        mResolveServiceJob = CoroutinesUtil.coroutineIO {
            while(true) {
                if (mServices.isNotEmpty()) {
                    mServices.entries.forEach { mOnDiscover!!(it.value) }
                    mServices.clear()
                }
                delay(2000)
            }
        }
    }

    private fun discoverService() {
        if (NetworkUtil.isWifiAvailable(mContext)) {
            try {
                val wifi = mContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // A new reference-counted lock is acquired on each start; stopDiscoverService
                // releases it once if held and drops it, and reDiscoverService always stops first.
                multicastLock = wifi.createMulticastLock("multicastLock")
                multicastLock?.setReferenceCounted(true)
                multicastLock?.acquire()


                // Binds JmDNS to the Wi-Fi IPv4 address so queries go out on the Wi-Fi network.
                mJmdns = JmDNS.create(NetworkUtil.getWiFiIPv4(mContext!!), "wifi")
                mJmdns?.addServiceListener(SERVICE_TYPE, object : ServiceListener {
                    override fun serviceAdded(event: ServiceEvent) {
                        debug("service added:" + event.name)
                    }

                    override fun serviceRemoved(event: ServiceEvent) {
                        debug("service removed:" + event.name)
                    }

                    override fun serviceResolved(event: ServiceEvent) {
                        debug("service resolved:" + event.name);
                        if (mOnDiscover != null && event.name.startsWith("eph:devhi:")) {
                            debug("got zentelor service:" + event.name)
                            val serviceData = NsdServiceData(event)
                            mServices[serviceData.getProperty(NsdServiceData.PROPERTY_GID)!!] = serviceData
                        }
                    }
                })

                debug("nsd listener started at ip: " + NetworkUtil.formatIpAddress(mJmdns!!.inetAddress))
                listenerStarted = true
            } catch (e: Exception) {
                Logger.e("failed to start nsd listener, will retry later, " + e)
                listenerStarted = false
            }
        } else {
            Logger.i("no wifi available, won't start nsd listener");
        }
    }

    private fun debug(log: String) {
        Logger.d(log)
        bonjourDebugCallback?.invoke(log);
    }

    private fun stopDiscoverService() {
        // listenerStarted is cleared only when a JmDNS instance existed; the lock is released
        // separately.
        mJmdns?.let {
            try {
                it.close()
            } catch (e: Exception) {
                Logger.e("close jmdns failed:" + e)
            }
            listenerStarted = false
        }
        multicastLock?.let {
            if (it.isHeld) {
                it.release()
            }
            multicastLock = null
        }
    }

    /**
     * Both loops are cancelled before discovery stops, so the network loop cannot restart a
     * listener that is being torn down.
     */
    private fun _close() {
        Logger.d("NsdClient._close")

        mCheckingNetworkStatusJob?.cancel()
        mCheckingNetworkStatusJob = null

        mResolveServiceJob?.cancel()
        mResolveServiceJob = null
        stopDiscoverService()
    }

    private fun reDiscoverService() {
        stopDiscoverService()
        discoverService()
    }
}
