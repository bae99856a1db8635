/*
 * The launcher screen of the app. It asks for an email when none is stored, shows a welcome
 * splash, and lists known groups, unattached services and an add-device cell in a three-column
 * grid. It also routes scanned QR codes into several binding flows, runs NSD discovery while the
 * screen is in the foreground, and redraws the grid when group or service events arrive on
 * EventBus. Control runs from onCreate to onResume, which calls login and checkMSS. A fetch-result
 * event, or the 2-second fallback posted in onCreate, then decides when welcomeDone leaves the
 * splash. Shared flags such as needHandleNotification, fetchGroupsResultEventTriggered and
 * nsdStarted link these steps.
 */
package com.zentelor.chancellor

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.isVisible
import com.drake.brv.utils.grid
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.common.FWFetchGroupsResultEvent
import com.zentelor.chancellor.common.FWGotoGroupEvent
import com.zentelor.chancellor.common.FWGroupsChangedEvent
import com.zentelor.chancellor.common.FWServicesChangedEvent
import com.zentelor.chancellor.common.RequestPostNotificationsPermissionEvent
import com.zentelor.chancellor.common.RequestPostNotificationsPermissionResultEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.CloudBind
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.databinding.ActivityMainBinding
import com.zentelor.chancellor.delegate.JoinGroupDelegate
import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import com.zentelor.chancellor.dialogs.msp.ProxyConfirmDialog
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceFoundDialog
import com.zentelor.chancellor.dialogs.pairing.AdditionalPairingConfirmDialog
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.extensions.backToSignUpPage
import com.zentelor.chancellor.extensions.displayBonjourDebugMessage
import com.zentelor.chancellor.extensions.show
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.JwtUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MSPUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.closeKeyBoard
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.nsd.NsdClient
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWDevice
import com.zentelor.chancellor.model.FWDeviceNew
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.zentelor.chancellor.notification.Notification
import com.zentelor.chancellor.notification.NotificationHandler
import com.zentelor.chancellor.view.GridSpacingItemDecoration
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Locale

class MainActivity : BaseActivity() {
    /**
     * Counts logo taps for tryEnableUserDebugMode and goes back to zero each time it reaches 10.
     */
    private var enableUserDebugModeCount = 0

    /**
     * Set to true by initNsdClient and to false by the close in onPause. onResume reads it to skip
     * a second initNsdClient, and onPause reads it to skip NsdClient.close when discovery never
     * started.
     */
    private var nsdStarted = false

    /**
     * Synchronized on the activity, so callers on different threads hide the overlay one at a
     * time.
     */
    @Synchronized
    internal fun hideWelcome() {
        binding.welcome.root.isVisible = false
    }

    private fun submitEmail() {
        val em = binding.inputEmail.inputEmailText.value.trim().lowercase(Locale.getDefault())
        // On invalid input the phone vibrates, a message is shown with duration 1000, and nothing
        // is stored.
        if (!InputValidator.isEmail(em))  {
            vibrate()
            showMessage(LocalizationUtil.getString(R.string.main_landing_invalid_email), 1000)
            return
        }

        // Stored only after the input passes the check. onCreate and onResume test whether this
        // value is empty to choose between the email form and login.
        FWInitializer.instance.userEmail = em

        binding.inputEmail.inputEmailText.editText.closeKeyBoard()

        // The notification prompt takes the place of the email form.
        binding.sysNotif.show(this, binding.inputEmail)
        binding.sysNotif.sysNotifCreate.setSafeOnClickListener {
            // On Android 13 and later, if notifications are disabled, the click posts a permission
            // request and returns. login then runs from
            // onRequestPostNotificationsPermissionResultEvent. On older versions login runs right
            // away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val permission = NotificationManagerCompat.from(this).areNotificationsEnabled()
                if (!permission) {
                    EventBus.getDefault().post(RequestPostNotificationsPermissionEvent())
                    return@setSafeOnClickListener
                }
            }

            binding.sysNotif.root.isVisible = false
            login()
        }
    }

    /**
     * Opens the home of the only group when exactly one group is known and no notification is
     * pending. With zero or several groups the user stays on the grid.
     */
    internal fun gotoOneGroupHome() {
        if (FWGroupManager.instance.fwGroups.size == 1
            && !needHandleNotification
        ) {
            // A launch with the "crash" extra set to true stays on the grid.
            val openByCrash = intent?.getBooleanExtra("crash", false) ?: false
            if (openByCrash)
                return

            val group = FWGroupManager.instance.fwGroups.values.first()
            gotoGroup(group.getXname(), group.gid, true, "")
        }
    }

    private fun startRemoteBindQrCodeScanner() {
        getQRCode(null, ScanQrCodeType.Default) { s, exitActivity ->
            if (s.startsWith("{")) {
                exitActivity()
                var jObj: JSONObject
                try {
                    jObj = JSONObject(s)
                    // The "type" field picks the flow. A missing or unknown type falls through to
                    // the duplicate check below.
                    when (jObj.optString("type")) {
                        "guardian" -> {
                            webLogin(jObj)
                            return@getQRCode
                        }
                        "msp" -> {
                            mspBinding(jObj)
                            return@getQRCode
                        }
                        "msp_proxy" -> {
                            mspProxy(jObj)
                            return@getQRCode
                        }
                        "pairing" -> {

                            // exp is in epoch seconds. A value of 0, or a missing one (NaN from
                            // optDouble), skips the check. For example, exp 100 with the clock at
                            // 200 seconds shows the expired error.
                            val exp = jObj.optDouble("exp")
                            if (exp > 0.0 && exp < System.currentTimeMillis() / 1000) {
                                showErrorMessage(getString(R.string.scan_pairing_error_expired))
                                return@getQRCode
                            }

                            // Registers a NEW service before the dialog opens, so addFwServices
                            // can see it on the next redraw.
                            remoteBind(jObj)
                            val gid = jObj.optString("gid")
                            val model = jObj.optString("model")
                            AddNewDeviceFoundDialog(this, gid, model, true).show()
                            return@getQRCode
                        }
                    }

                    // A code without a known type is treated as additional pairing. If its gid is
                    // already a known group, a duplicate error is shown; otherwise the whole
                    // object goes to the confirm dialog.
                    val gid = jObj.optString("gid")
                    val groups = FWGroupManager.instance.fwGroups.keys
                    if (groups.any { it == gid }) {
                        showErrorMessage(getString(R.string.scan_pairing_error_duplicate))
                    } else {
                        AdditionalPairingConfirmDialog(this, jObj).show()
                    }
                } catch (e: JSONException) {
                    showErrorMessage(e.message.toString())
                    Logger.e(e.message.toString())
                }
                return@getQRCode
            }

            // A bare UUID is stored lowercased as a box license, cloud binding is tried, and the
            // device chooser runs on the main thread.
            if (TextUtil.isUUID(s)) {
                exitActivity()
                BoxLicenseHolder.instance.addLicense(s.lowercase())
                CloudBind.instance.tryBind()
                CoroutinesUtil.coroutineMain {
                    ShowDeviceChooserTask(this@MainActivity).run()
                }
                return@getQRCode
            }

            // decode magic mode code
            try {
                // Any failure here, such as a decode error, a missing claim or a non-Boolean
                // "magic", ends in the "Invalid QR Code" message.
                val magicJwt = JwtUtil.decode("magic_mode.pubkey", s)
                val isMagic = magicJwt.body["magic"] as Boolean
                if (isMagic) {
                    // expire is compared in epoch seconds. The scanner closes only when the code
                    // is valid; expired or invalid codes leave it open with an error.
                    val exp = magicJwt.body["expire"].toString().toLong()
                    if (exp > System.currentTimeMillis() / 1000) {
                        CoroutinesUtil.coroutineIO {
                            EnableDevModeTask(this@MainActivity, exp).run()
                        }
                        showMessage("Magic mode is enabled")
                        exitActivity()
                    }
                    else
                        showErrorMessage("The magic mode code has expired")
                } else {
                    showErrorMessage("Invalid QR Code")
                }
            } catch (e: Exception) {
                showErrorMessage("Invalid QR Code")
            }
        }
    }

    /**
     * Every tenth tap flips user debug mode and refreshes the Bonjour debug text. Taps one to nine
     * only count.
     */
    private fun tryEnableUserDebugMode() {
        enableUserDebugModeCount++
        if (enableUserDebugModeCount == 10) {
            enableUserDebugModeCount = 0
            LocalConfigManager.instance.enableUserDebugMode(!LocalConfigManager.isUserDebugModeEnabled)
            CoroutinesUtil.coroutineMain {
                binding.bonjourDebug.displayBonjourDebugMessage()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // True only if an earlier MainActivity in this process already set the companion instance.
        // On the first launch it is false, which shows the welcome splash and triggers the auth
        // decision below.
        FWInitializer.instance.isInitialized = instance != null
        // A weak reference, so the companion does not keep a finished activity alive.
        instance = WeakReference(this)

        val source = intent.getStringExtra("source")
        Logger.d("main started: ${Build.VERSION.RELEASE}, ${MainApplication.appVersion}, ${source}")

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupNavRightIcon(R.drawable.more_round) {
            val intent = Intent(this@MainActivity, FWBoxSettingActivity::class.java)
            intent.putExtra("layout", R.layout.activity_app_setting)
            startActivity(intent)
        }

        // Computed before the welcome logic because gotoOneGroupHome, onResume and
        // onFWFetchGroupsResultEvent all read it.
        needHandleNotification = needProcessNotification()
        binding.swipeRefresh.initConfig(this, FWGroupManager.instance.lastUpdateTs)
        // Pull-to-refresh clears the debug text and cached services, then reruns OnCreateInitTask
        // on IO.
        binding.swipeRefresh.setOnRefreshListener {
            binding.bonjourDebug.text = ""
            FWServiceManager.clearServices()
            CoroutinesUtil.coroutineIO {
                OnCreateInitTask().run()
            }
        }

        Logger.d("welcome: isInitialized ${FWInitializer.instance.isInitialized}")
        // The splash shows only on the first creation in the process, and not when the activity is
        // reached with source "gotoMainPage".
        binding.welcome.root.isVisible = !FWInitializer.instance.isInitialized && source != "gotoMainPage"
        // Shows only the text before the first blank line of main_msg.
        binding.description.text = getString(R.string.main_msg).split("\n\n")[0]

        ColorUtil.setupNavBarIconColor(binding.navigator.navIconLeft)
        binding.navigator.btnRemoteBind.setSafeOnClickListener {
            startRemoteBindQrCodeScanner()
        }

        binding.logo.setSafeOnClickListener {
            tryEnableUserDebugMode()
        }
        binding.bonjourDebug.displayBonjourDebugMessage()

        // The cache loads here so the first updateView in onResume already has groups to show.
        FWGroupManager.instance.loadFromCache(true)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // With no stored email, the splash is hidden and the email form shown. Touching the form
        // closes the keyboard and returns false, so the touch is still delivered.
        if (FWInitializer.instance.userEmail.isEmpty()) {
            hideWelcome()
            binding.inputEmail.root.isVisible = true
            binding.inputEmail.root.setOnTouchListener { _, _ ->
                binding.inputEmail.inputEmailText.editText.closeKeyBoard()
                false
            }

            binding.inputEmail.inputEmailCreate.setSafeOnClickListener {
                submitEmail()
            }
        } else {
            // On first creation only, auth is required when local authentication is both enabled
            // and supported. Arriving from gotoMainPage turns it off.
            if (!FWInitializer.instance.isInitialized) {
                authScreenSource = this.javaClass.simpleName
                FWInitializer.instance.shouldAuth = LocalAuthenticationDelegate.isEnabled
                        && LocalAuthenticationDelegate.getInstance(this).isSupport
                if (source == "gotoMainPage")
                    FWInitializer.instance.shouldAuth = false
            }
            // If the splash is still visible after 2000 ms and no fetch result has arrived, a
            // DO_NOTHING result is posted so onFWFetchGroupsResultEvent can finish the welcome.
            _handler.postDelayed(
                {
                    if (binding.welcome.root.isVisible && !fetchGroupsResultEventTriggered) {
                        EventBus.getDefault().post(FWFetchGroupsResultEvent(FWResult.DO_NOTHING))
                    }
                },
                2000
            )
        }
        // Set only after the checks above, so they see the value from the previous instance.
        FWInitializer.instance.isInitialized = true

        binding.aboutMulan.setSafeOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://www.vendor.example")
            startActivity(intent)
        }

        initRv()
    }

    private fun initRv() {
        // getItemSize returns (window width − 20dp) / 3. For example, 1080 px at density 3 gives
        // (1080 − 60) / 3 = 340 px.
        val size = getItemSize()
        val margin = ScreenUtil.dp2Px(this, 5)
        // Adds 5dp spacing across the three grid columns.
        binding.rv.addItemDecoration(GridSpacingItemDecoration(3, margin, true))

        binding.rv.grid(3).setup {
            addType<FWGroup>(R.layout.menu_grid_cell)
            addType<FWService>(R.layout.menu_grid_cell)
            // The add-device model uses its own layout. Every cell is bound by GridCellBinder with
            // the size computed once above.
            addType<FWDeviceNew>(R.layout.menu_grid_cell_add_new_device)
            onBind {
                GridCellBinder(this@MainActivity, size)(this)
            }
        }
    }

    override fun loadStatus() {
    }

    /**
     * Records the pause, stops the expired-service check, and closes NSD off the main thread if it
     * was started.
     */
    override fun onPause() {
        super.onPause()
        Logger.d("onPause")

        hasPaused = true
        FWServiceManager.stopCheckExpiredService()

        CoroutinesUtil.async {
            if (nsdStarted) {
                NsdClient.close()
                nsdStarted = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.d("MainActivity: onResume")
        FWServiceManager.startCheckExpiredService()

        // Rebuilds the grid from the current group and service managers each time the screen
        // returns.
        updateView()

        CoroutinesUtil.async {
            if (!nsdStarted) {
                initNsdClient()
            }

            if (FWInitializer.instance.userEmail.isNotEmpty()) {
                // A waiting dialog covers the login only when a notification is pending and no
                // local auth will be shown first.
                if (needHandleNotification && !FWInitializer.instance.shouldAuth) {
                    DialogUtil.waitingForResponseStart()
                }
                login()
                checkMSS()
            }
        }
    }

    /**
     * Consumes the launch notification: clears needHandleNotification and returns
     * NotificationHandler's result. Returns false when the intent has no extras.
     */
    internal fun processNotification(): Boolean {
        if (intent?.extras != null) {
            needHandleNotification = false
            val notification = Notification(intent)
            val notificationHandler = NotificationHandler(notification)
            return notificationHandler.process()
        }
        return false
    }

    /**
     * Only inspects the intent; unlike processNotification it leaves needHandleNotification
     * unchanged.
     */
    private fun needProcessNotification(): Boolean {
        if (intent?.extras != null) {
            val notification = Notification(intent)
            return notification.needProcess()
        }
        return false
    }

    /**
     * Runs after local authentication succeeds and completes the welcome that
     * onFWFetchGroupsResultEvent skipped.
     */
    override fun doAfterAuthed() {
        closeKeyBoard()
        welcomeDone()
    }

    /**
     * Tries the single-group shortcut first, then runs WelcomeDoneHandler on the main thread after
     * a 200 ms delay.
     */
    private fun welcomeDone() {
        gotoOneGroupHome()

        CoroutinesUtil.coroutineIO {
            delay(200)
            CoroutinesUtil.coroutineMain {
                WelcomeDoneHandler(this@MainActivity).run()
            }
        }
    }

    private fun login() {
        CoroutinesUtil.coroutineIO {
            LoginTask().run()
        }

        // If any permission is missing, request code 3 is used; onRequestPermissionsResult then
        // starts NSD whatever the result.
        val noPermission = requiredPermission.any {
            ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (noPermission) {
            ActivityCompat.requestPermissions(this, requiredPermission, 3)
        } else {
            initNsdClient()
        }

    }

    /**
     * While the notification prompt is visible, Back returns to the email form. Otherwise the
     * activity finishes only if its window has focus.
     */
    override fun onBackPressed() {
        if (binding.sysNotif.root.isVisible) {
            binding.sysNotif.backToSignUpPage(this, binding.inputEmail)
        } else {
            if (hasWindowFocus())
                finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Starts discovery for request code 3 without reading grantResults.
        if (requestCode == 3) {
            initNsdClient()
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Runs once per activity. The list starts with one default host and gains "dev" in developer
     * mode, and the hosts are checked in parallel. mssChecked becomes true only after all hosts
     * finish, so a job cancelled by onDestroy leaves it false.
     */
    private fun checkMSS() {
        if (mssChecked) return

        checkMSSJob = CoroutinesUtil.coroutineIO {
            val hosts: MutableList<String> = mutableListOf("")
            if (LocalConfigManager.instance.isDeveloperModeEnabled)
                hosts.add("dev")
            CoroutinesUtil.pmap(hosts) { h ->
                checkMssSelectedOrg(h)
            }
            mssChecked = true
        }
    }

    private fun initNsdClient() {
        Logger.d("initNsdClient")

        // Set before the thread starts. The debug callback is installed before open so that
        // discovery messages reach the appender.
        nsdStarted = true
        val activity = this
        Thread {
            NsdClient.setBonjourDebugCallback(BonjourDebugAppender(activity))

            NsdClient.open(activity, NsdDiscoveryHandler(activity))
        }.start()
    }

    private fun webLogin(jObj: JSONObject) {
        // The waiting dialog starts before the handler runs on IO.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            WebLoginHandler(jObj, this@MainActivity).run()
        }
    }

    private fun mspBinding(jObj: JSONObject) {
        val msp = MSPQrCode()
        msp.fromJSON(jObj)
        // expire is in epoch seconds. An expired code shows an error and no transfer happens.
        if (msp.expire < System.currentTimeMillis() / 1000) {
            DialogUtil.showErrorMessage("The QrCode is expired.")
            return
        }

        MSPUtil.transferToMSP(this, msp)
    }

    private fun mspProxy(jObj: JSONObject) {
        // A missing expire defaults to 0.0, so such a code always counts as expired.
        if (jObj.optDouble("expire", 0.0) < System.currentTimeMillis() / 1000) {
            DialogUtil.showErrorMessage("The QrCode is expired.")
            return
        }

        ProxyConfirmDialog(this, jObj).show()
    }

    private fun remoteBind(jObj: JSONObject) {
        val gid = jObj.optString("gid")
        // Creates a NEW service keyed by gid and carrying the code's license. addFwServices later
        // starts joining the group for it.
        val service = FWService(gid, LocalizationUtil.getString(R.string.appmain_cell_title), FWService.Status.NEW)
        service.setServiceData(jObj)
        service.license = jObj.optString("license")

        FWServiceManager.addService(service)
    }

    /**
     * Grid order: group devices first, then unattached services, then one add-device cell at the
     * end.
     */
    private fun updateView() {
        val data = arrayListOf<FWDevice>()
        data.addAll(FWGroupManager.instance.devices)

        addFwServices(data)

        data.add(FWDeviceNew())

        binding.rv.setModels(data)
    }

    private fun addFwServices(devices: ArrayList<FWDevice>) {
        for ((_, s) in FWServiceManager.serviceMap) {
            // Skips services whose gid is already a known group, and services that support
            // Bluetooth.
            if (FWGroupManager.instance.findFwGroupById(s.gid) != null
                || s.supportBluetooth()
            )
                continue

            // A NEW service that has a license starts the group join, cancels new-device finding
            // and is not shown as a cell.
            if (s.status == FWService.Status.NEW
                && s.license.isNotEmpty()
            ) {
                BoxLicenseHolder.instance.reset()
                GlobalStatusController.getInstance().cancelFindingNewDevice()
                JoinGroupDelegate(this, s.gid, s.license).joinGroup()
                continue
            }

            // Every other service is shown unless it is ATTACHED.
            if (s.status != FWService.Status.ATTACHED)
                devices.add(s)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MSS check, then closes NSD off the main thread.
        checkMSSJob?.cancel()
        CoroutinesUtil.async {
            NsdCloseAction()
        }
    }

    /**
     * Waits for setCurrentGroup on IO before starting FWBoxHomeActivity, so the group is set
     * before the home opens. When noAnimation is true, the transition is suppressed.
     */
    private fun gotoGroup(title: String, gid: String, noAnimation: Boolean = false, category: String, aid: String? = null) {
        CoroutinesUtil.coroutineMain {
            CoroutinesUtil.withContextIO {
                setCurrentGroup(gid)
            }

            val intent = Intent(this@MainActivity, FWBoxHomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("title", title)
            intent.putExtra("gid", gid)
            intent.putExtra("aid", aid)
            intent.putExtra("category", category)

            startActivity(intent)
            if (noAnimation)
                overridePendingTransition(0, 0)
        }

    }

    /**
     * Checked in login; if any one is missing, all of them are requested with code 3.
     */
    private val requiredPermission = arrayOf(
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE
    )

    private fun getItemSize(): Int {
        val width = ScreenUtil.getWindowWidth(this) - ScreenUtil.dp2Px(this, 20)
        return width / 3
    }

    /**
     * Returns false without calling super.
     */
    @SuppressLint("MissingSuperCall")
    override fun supportDataReload(): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPostNotificationsPermissionResultEvent(event: RequestPostNotificationsPermissionResultEvent) {
        binding.sysNotif.root.isVisible = false
        login()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWServicesChangedEvent(event: FWServicesChangedEvent) {
        CoroutinesUtil.coroutineMain {
            updateView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGotoGroupEvent(event: FWGotoGroupEvent) {
        gotoGroup(event.title, event.gid, event.noAnimation, event.category, event.aid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGroupsChangedEvent(event: FWGroupsChangedEvent) {
        CoroutinesUtil.coroutineMain {
            updateView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchGroupsResultEvent(event: FWFetchGroupsResultEvent) {
        // Marks a result as received so the 2-second fallback in onCreate does nothing. While the
        // splash or a notification is pending, welcomeDone runs unless auth is still due, in which
        // case doAfterAuthed runs it. Otherwise an error dialog appears only for an invalid final
        // result outside the pairing flow.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        fetchGroupsResultEventTriggered = true

        if (binding.welcome.root.isVisible || needHandleNotification) {
            if (!FWInitializer.instance.shouldAuth)
                welcomeDone()
        } else {
            if (!event.result.isValid
                && event.`final`
                && !GlobalStatusController.getInstance().isInPairingFlow
            ) {
                DialogUtil.showErrorMessage(event.result)
            }
        }
    }

    /**
     * Set in onCreate from the launch intent and cleared by processNotification.
     */
    var needHandleNotification = false

    /**
     * Main-looper handler used for the welcome fallback.
     */
    private val _handler = Handler(Looper.getMainLooper())

    private var fetchGroupsResultEventTriggered = false

    private var hasPaused = false

    lateinit var binding: ActivityMainBinding

    private var mssChecked = false

    private var checkMSSJob: Job? = null

    companion object {
        /**
         * A non-null value tells onCreate that this process has already created a MainActivity.
         */
        var instance: WeakReference<MainActivity>? = null
    }
}
