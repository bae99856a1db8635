/*
 * Base activity that turns app-wide EventBus requests into UI and system actions: dialogs,
 * keyboard control, permission and Bluetooth prompts, device-credential screens and file picking.
 * Every live instance is registered from onCreate to onDestroy, and each handler acts only when
 * the instance is the shared currentActivity. Across all instances a static start/stop counter
 * detects when the app enters or leaves the foreground. On leaving, it saves the group id and a
 * timestamp; on entering, loadStatus may post a background box fetch. Its result reaches
 * onFWReloadBoxResultEvent, which clears the reload flags, calls reloadData and reschedules
 * through DataReloaderController. The message, error, loading and waiting dialogs are shared
 * fields: each show helper first dismisses any loading or waiting dialog, and later reuses or
 * nulls its own dialog.
 */
package com.zentelor.chancellor.activities

import android.Manifest
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.OpenableColumns
import android.provider.Settings
import android.text.TextUtils
import android.view.ContextMenu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.LocalAuthenticationDelegate
import com.zentelor.chancellor.activities.settings.FWBoxSettingActivity
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.common.FWActivityResumedEvent
import com.zentelor.chancellor.common.FWCloseKeyboardEvent
import com.zentelor.chancellor.common.FWConnectBluetoothStateEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWRequestCameraPermissionEvent
import com.zentelor.chancellor.common.FWRequestCameraPermissionResultEvent
import com.zentelor.chancellor.common.FWRequestExternalStorageGrantResultEvent
import com.zentelor.chancellor.common.FWShowAuthenticationScreenEvent
import com.zentelor.chancellor.common.FWShowAuthenticationScreenResultEvent
import com.zentelor.chancellor.common.FWShowErrorMessageEvent
import com.zentelor.chancellor.common.FWShowKeyboardEvent
import com.zentelor.chancellor.common.FWShowMessageEvent
import com.zentelor.chancellor.common.FWWaitingForResponseDoneEvent
import com.zentelor.chancellor.common.FWWaitingForResponseStartEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationGPSPermissionEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationPermissionEvent
import com.zentelor.chancellor.common.RequestEnableBluetoothEvent
import com.zentelor.chancellor.data.CheckChannel
import com.zentelor.chancellor.data.DataReloader
import com.zentelor.chancellor.data.DataReloaderController
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.dialogs.LoadingDialog
import com.zentelor.chancellor.dialogs.MessageDialog
import com.zentelor.chancellor.dialogs.WaitingDialog
import com.zentelor.chancellor.dialogs.qrcode.QrCodeScannerMainDialog
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.ColorUtil
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.MainApplication
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader

abstract class BaseActivity : AppCompatActivity(), DataReloader {
    /**
     * Dismissed and set to null by the message, error and done helpers and by closeAllDialogs. It
     * is public, so code outside this class can assign it.
     */
    var waitingDialog: WaitingDialog? = null
    var loadingDialog: LoadingDialog? = null
    /**
     * Created on first use by showMessage; later calls only replace its text. Nulled again when
     * its display time runs out.
     */
    private var messageDialog: MessageDialog? = null
    private var errorMessageDialog: ErrorMessageDialog? = null
    /**
     * True from beforeDataReload until afterDataReload; reported through isDataReloading.
     */
    private var isDataReloadingVar = false
    /**
     * Set by scheduleDataReload and read in onResume through hasPendingDataReload. Only
     * afterDataReload clears it.
     */
    private var needReload = false
    /**
     * Callers may read this only while FWBoxManager has a current box; the !! throws
     * NullPointerException otherwise.
     */
    val fwBox: FWBox
        get() {
            return FWBoxManager.instance.currentBox!!
        }

    /**
     * Matches the event gid against the "current_gid" preference that saveStatus writes, not
     * against the live group manager. Only BackgroundSync results, the tag loadStatus posts, are
     * handled. The flags are cleared even when the result is invalid; only a valid result triggers
     * reloadData and a new schedule. Example: gid "A" saved and a BackgroundSync result for "A"
     * arrives, so reload runs; a result for "B", or one with another tag, does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWReloadBoxResultEvent(event: FWFetchBoxResultEvent) {
        val currentBoxId = SharedPreferenceUtil.instance.getString("current_gid", null)
        if (event.gid == currentBoxId) {
            if (event.tag == FetchBoxEventTag.BackgroundSync) {
                afterDataReload()
                if (event.result.isValid) {
                    CoroutinesUtil.coroutineMain {
                        reloadData()
                        DataReloaderController.instance.scheduleDataReload(currentBoxId, this@BaseActivity)
                    }
                }
            }
        } else {
            return
        }
    }

    @JvmOverloads
    fun vibrate(duration: Long = 50) {
        try {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(duration)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestBluetoothLocationGPSPermissionEvent(event: RequestBluetoothLocationGPSPermissionEvent) {
        // Every created BaseActivity stays subscribed until onDestroy, so activities further back
        // in the stack receive this event too. This identity check keeps the dialog to the current
        // one only; the other handlers below use the same guard.
        if (BaseActivity.currentActivity === this) {
            // The confirm action opens the system location-source settings screen; the cancel
            // action is empty.
            val dialog = ConfirmDialogVertical(this,
                LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_title),
                LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_description),
                LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_confirm),
                LocalizationUtil.getString(R.string.cancel), {
                    val intent1 = Intent()
                    intent1.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    startActivity(intent1)
                }, {}, false)
            dialog.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentEvent(event: FWGetFileContentEvent) {
        if (BaseActivity.currentActivity === this) {
            getFileContentActivityLauncher.launch("*/*")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowAuthenticationScreenEvent(event: FWShowAuthenticationScreenEvent) {
        if (BaseActivity.currentActivity === this) {
            // The same credential intent serves both flows. isForEnterScreen only selects the
            // launcher, and so the second flag of the result event that launcher posts.
            val km = this.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val intent = km.createConfirmDeviceCredentialIntent(null, null)
            if (event.isForEnterScreen) {
                showAuthenticationScreenForEnterScreenLauncher.launch(intent)
            } else {
                showAuthenticationScreenForSettingsLauncher.launch(intent)
            }
        }
    }

    /**
     * Assigned in the init block at the end of the class, during construction.
     */
    protected var mStore: AppStore
    /**
     * Keeps the last keyboard state seen by onKeyboardChanged, so its close callback runs once per
     * open-to-closed change, not on every layout pass.
     */
    private var isKeyboardClosed = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWaitingForResponseStartEvent(event: FWWaitingForResponseStartEvent) {
        if (BaseActivity.currentActivity === this) {
            waitingForResponseStart(event.message)
        }
    }

    /**
     * Registered as a property initializer, so it runs during construction; the Activity Result
     * API requires registration before the activity is started. A cancelled picker gives a null
     * Uri and posts nothing. The file is read line by line and "\n" is appended after every line,
     * so line endings become LF and the text always ends with a newline: "a\r\nb" becomes
     * "a\nb\n". Any failure, including a missing display-name column, is logged and posts no
     * result event.
     */
    private val getFileContentActivityLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) {
         uri: Uri? ->
        if(uri == null) {
            return@registerForActivityResult
        }

        try {
            val returnCursor = contentResolver.query(uri, null, null, null, null)
                ?: return@registerForActivityResult
            returnCursor.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // The display name is read from the first row of the metadata query before the
                // content stream is opened; use{} also closes the cursor again on exit.
                cursor.moveToFirst()
                val name = cursor.getString(nameIndex)
                cursor.close()

                // return file content
                val inputStream = this.contentResolver.openInputStream(uri)
                val reader = BufferedReader(InputStreamReader(inputStream))
                val buffer = StringBuilder()
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    buffer.append(line)
                    buffer.append("\n")
                }
                EventBus.getDefault().post(FWGetFileContentResultEvent(name, buffer.toString()))
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * On RESULT_OK, PermissionAccepted is posted only if the BlueToothManager check also passes;
     * if the check fails, nothing is posted here. Any other result code posts PermissionDenied.
     */
    private val enableBluetoothActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            if (BlueToothManager.isBlueToothReadyToUseWithPermissionRequest()) {
                EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionAccepted))
            }
        } else {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionDenied))
        }
    }

    /**
     * The result code is ignored. Success is decided by asking LocalAuthenticationDelegate again
     * whether authentication is still needed. The second argument false marks the settings flow.
     * Below API 23 (M) nothing is posted.
     */
    private val showAuthenticationScreenForSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocalAuthenticationDelegate(this).needAuthentication()) {
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(true, false))
            } else {
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(false, false))
            }
        }
    }

    /**
     * Same as the settings launcher, except the second argument true marks the enter-screen flow.
     */
    private val showAuthenticationScreenForEnterScreenLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocalAuthenticationDelegate(this).needAuthentication()) {
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(true, true))
            } else {
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(false, true))
            }
        }
    }

    /**
     * A denial posts PermissionDenied and also shows a fixed, non-localized error through the
     * vibrating showErrorMessage overload.
     */
    private val requestBluetoothLocationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            if (BlueToothManager.isBlueToothReadyToUseWithPermissionRequest()) {
                EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionAccepted))
            }
        } else {
            EventBus.getDefault().post(FWConnectBluetoothStateEvent(ConnectBluetoothStateType.PermissionDenied))
            showErrorMessage("Location permission should be enabled for bluetooth to use")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestBluetoothLocationPermissionEvent(event: RequestBluetoothLocationPermissionEvent) {
        if (BaseActivity.currentActivity === this) {
            // Fine location is requested through the Activity Result API, so the answer reaches
            // requestBluetoothLocationPermissionLauncher rather than onRequestPermissionsResult.
            requestBluetoothLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWaitingForResponseDone(event: FWWaitingForResponseDoneEvent) {
        if (BaseActivity.currentActivity === this) {
            waitingForResponseDone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowMessageEvent(event: FWShowMessageEvent) {
        if (BaseActivity.currentActivity === this) {
            showMessage(event.message, event.duration)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowErrorMessageEvent(event: FWShowErrorMessageEvent) {
        if (BaseActivity.currentActivity === this) {
            showErrorMessage(event.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWCloseKeyboard(event: FWCloseKeyboardEvent) {
        if (BaseActivity.currentActivity === this) {
            // With no EditText in the event, the keyboard is hidden using the focused view's
            // window token.
            if (event.editText == null) {
                closeKeyBoard()
            } else {
                closeKeyBoard(event.editText)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowKeyboard(event: FWShowKeyboardEvent) {
        if (BaseActivity.currentActivity === this) {
            openKeyboard()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestCameraPermission(event: FWRequestCameraPermissionEvent) {
        if (BaseActivity.currentActivity === this) {
            // The answer arrives in onRequestPermissionsResult under request code 2 and is posted
            // as FWRequestCameraPermissionResultEvent.
            requestCameraPermission()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestEnableBluetoothEvent(event: RequestEnableBluetoothEvent) {
        if (BaseActivity.currentActivity === this) {
            // The system enable-Bluetooth prompt; the user's choice is handled by
            // enableBluetoothActivityLauncher.
            enableBluetoothActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        }
    }

    fun getQRCode(
        model: String?,
        scanQrCodeType: ScanQrCodeType,
        callback: (String) -> Unit
    ) {
        // The scanner dialog slides in from the right; the scanned text is passed unchanged to
        // callback.
        val dialog = QrCodeScannerMainDialog(this, { callback(it) },
            model, scanQrCodeType)
        dialog.showFromRight()
    }

    /**
     * The keyboard counts as open when the part of the root view hidden below the visible frame is
     * more than 15% of its height. Example: root height 2000 and frame bottom 1200 give 800 > 300,
     * so it is open; a later bottom of 1950 gives 50, so it is closed, closeCallback runs once and
     * the flag resets. Each call adds another global layout listener.
     */
    protected fun onKeyboardChanged(rootView: View, closeCallback: () -> Unit) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            val keypadHeight = screenHeight - rect.bottom
            if (keypadHeight > screenHeight * 0.15) {
                // keyboard show
                isKeyboardClosed = false
            } else if (!isKeyboardClosed) {
                // keyboard hide
                closeCallback()
                isKeyboardClosed = true
            }
        }
    }

    private fun setTransparentNavBar() {
        // Colours the view with id navigation_bar transparent, as opposed to
        // setTwoLayerNavigationBar, which colours the system navigation bar.
        NavBarHelper.setBackgroundColor(this, this.findViewById(R.id.navigation_bar), android.R.color.transparent)
    }

    fun setTwoLayerStatusBar() {
        ColorUtil.setupStatusBarColor(
            this,
            ColorUtil.getColorByResourceId(R.color.two_layer_background)
        )
    }

    private fun setTwoLayerNavigationBar() {
        ColorUtil.setupNavigationBarColor(
            this,
            ColorUtil.getColorByResourceId(R.color.two_layer_background)
        )
    }

    /**
     * Unlike onCreate, which colours the navigation bar with the two-layer colour, this makes the
     * in-layout navigation bar transparent.
     */
    fun setTwoLayerTheme() {
        setTransparentNavBar()
        setTwoLayerStatusBar()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else, so events posted during the rest of creation already see this
        // activity as current.
        BaseActivity.currentActivity = this
        LocalConfigManager.instance.setLocaleInApp(this)
        // Group-manager failures are only logged, so the activity still finishes creating. If no
        // group id is set, the cache is not loaded and no reloader is registered.
        try {
            val gid = FWGroupManager.instance.currentGid
            if (gid != null) {
                if (FWGroupManager.instance.fwGroups.isEmpty()) {
                    FWGroupManager.instance.loadFromCache()
                }
                if (supportDataReload()) {
                    // Registered under the current gid; finish and onDestroy remove it again.
                    DataReloaderController.instance.addDataReloader(gid, this)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        recordScreenEntered()
        setTwoLayerNavigationBar()
        setTwoLayerStatusBar()
        // Subscribed last, after the bars and analytics are set up; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    /**
     * Open so subclasses can replace or skip the analytics call; by default it records the
     * concrete class.
     */
    protected open fun recordScreenEntered() {
        AnalyticsHelper.recordScreenEntered(javaClass)
    }

    override fun onResume() {
        super.onResume()
        // Set again here because another activity may have become current while this one was
        // covered.
        BaseActivity.currentActivity = this
        LocalConfigManager.instance.checkDarkMode()
        val navRightIcon = this.findViewById<View>(R.id.nav_right_img)
        if (navRightIcon is ImageView) {
            ColorUtil.setupNavBarIconColor(navRightIcon)
        }
        // A reload scheduled while the activity was in the background runs now. needReload stays
        // set until afterDataReload is called.
        if (hasPendingDataReload()) {
            beforeDataReload()
            reloadData()
        }
        // Posted to every subscriber after this activity's resume work is done.
        EventBus.getDefault().post(FWActivityResumedEvent())
    }

    override fun onDestroy() {
        // The handler is the shared companion one, so this removes pending callbacks and messages
        // posted by any activity, not only this one.
        handler.removeCallbacksAndMessages(null)
        DataReloaderController.instance.removeDataReloader(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // sessionDepth counts started BaseActivities in the whole app. When A opens B, B.onStart
        // runs before A.onStop, so the count goes 1 to 2 to 1 and never reaches 0. Only a real
        // return to the foreground moves it from 0 to 1.
        sessionDepth += 1

        if (sessionDepth == 1) {
            loadStatus()

            CheckChannel.instance?.resumeCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        // The guard keeps the counter from going negative when stops outnumber starts.
        if (sessionDepth > 0) {
            sessionDepth -= 1
        }
        // Zero means no BaseActivity is started, so the app has left the foreground; status is
        // saved and the channel check pauses.
        if (sessionDepth == 0) {
            saveStatus()

            CheckChannel.instance?.pauseCheck()
        }
    }

    protected open fun saveStatus() {
        val gid = FWGroupManager.instance.currentGid
        // An empty or null gid is not written, so the last saved group survives.
        if (!TextUtils.isEmpty(gid)) {
            SharedPreferenceUtil.instance.saveString("current_gid", gid)
        }
        // Stored as a decimal string of epoch milliseconds; loadStatus parses it back with toLong.
        val currentTime = System.currentTimeMillis()
        SharedPreferenceUtil.instance.saveString("last_active_time", "" + currentTime)
    }

    /**
     * The box is reloaded when more than CACHE_TIMEOUT has passed since saveStatus, or when there
     * is no current group or box. Example: saved 1,000,000 and now 1,400,000 gives 400,000 >
     * 300,000, so it reloads. The default "-1" fails the > 0 test, so a first launch never reloads
     * because of the timeout. A non-numeric value is logged and counts as no timeout.
     */
    protected open fun loadStatus() {
        if (!supportDataReload()) {
            return
        }
        var needReloadBox = false
        try {
            val lastActiveTimeString = SharedPreferenceUtil.instance.getString("last_active_time", "-1")!!
            val lastActiveTime = lastActiveTimeString.toLong()
            val currentTime = System.currentTimeMillis()
            if (lastActiveTime > 0 && currentTime - lastActiveTime > CACHE_TIMEOUT) {
                needReloadBox = true
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        LocalConfigManager.instance.setLocaleInApp(this)
        if (needReloadBox || FWGroupManager.instance.currentGroup == null || FWBoxManager.instance.currentBox == null) {
            val gid = SharedPreferenceUtil.instance.getString("current_gid", null)
            if (!TextUtils.isEmpty(gid)) {
                beforeDataReload()
                // beforeDataReload is set first so isDataReloading is already true before the
                // fetch is posted. The BackgroundSync tag routes the result to
                // onFWReloadBoxResultEvent.
                FWGroupManager.instance.reload(gid!!)
                EventBus.getDefault().post(FWFetchBoxEvent(gid, FetchBoxEventTag.BackgroundSync))
            }
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // Only uiMode, and so the night-mode setting, is kept from the incoming override. Every
        // other field is replaced by the base context's configuration, and then the app locale is
        // forced. A null override is passed through unchanged.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
            overrideConfiguration.setLocale(LocalConfigManager.instance.locale)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun gotoMainPage() {
        // CLEAR_TASK with NEW_TASK empties the task, so MainActivity becomes its only activity.
        val myintent = Intent(this, MainActivity::class.java)
        myintent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(myintent)
        // Runs after the overridden startActivity has set the enter animation, so this left-slide
        // pair is the one that applies.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    /**
     * No-op by default; subclasses put their refresh here. It runs from onResume and after a valid
     * background fetch.
     */
    override fun reloadData() {}
    /**
     * Returning false in a subclass skips reloader registration in onCreate, the whole of
     * loadStatus, and the removal in finish.
     */
    override fun supportDataReload(): Boolean {
        return true
    }

    /**
     * Empty body, so this class adds no context menu items.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {}

    /**
     * Only marks a reload as pending; the work happens on the next onResume.
     */
    override fun scheduleDataReload() {
        needReload = true
    }

    override fun isDataReloading(): Boolean {
        return isDataReloadingVar
    }

    override fun beforeDataReload() {
        isDataReloadingVar = true
    }

    override fun afterDataReload() {
        isDataReloadingVar = false
        needReload = false
    }

    override fun hasPendingDataReload(): Boolean {
        return needReload
    }

    override fun finish() {
        // Dialogs are dismissed before the window goes away, so none is left attached to a
        // finishing activity.
        closeAllDialogs()
        super.finish()
        if (supportDataReload()) {
            DataReloaderController.instance.removeDataReloader(this)
        }

        // Applied after super.finish so the exit slide replaces the default close animation.
        overridePendingTransitionExit()
    }

    /**
     * Each dialog has its own try, so a failed dismiss is logged without skipping the remaining
     * dialogs.
     */
    private fun closeAllDialogs() {
        try {
            if (loadingDialog != null) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        try {
            if (messageDialog != null) {
                messageDialog!!.dismiss()
                messageDialog = null
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        try {
            if (errorMessageDialog != null) {
                errorMessageDialog!!.dismiss()
                errorMessageDialog = null
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        try {
            if (waitingDialog != null) {
                waitingDialog!!.dismiss()
                waitingDialog = null
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        // Every startActivity routed through this class gets the slide-from-right enter animation.
        overridePendingTransitionEnter()
    }

    private fun overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    private fun overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    protected fun showErrorMessage(result: FWResult) {
        showErrorMessage(result.errorMessage)
    }

    protected fun showErrorMessage(message: String?) {
        // This overload vibrates and uses a fixed 3000 ms; the two-argument overload does neither,
        // so operationFailed does not vibrate.
        vibrate()
        showErrorMessage(message, 3000)
    }

    /**
     * Runs on the main coroutine. Any loading or waiting dialog is closed first, even when message
     * is null or empty, which then shows nothing. Overlapping calls share one dialog whose text is
     * replaced, so the first timer to end dismisses it and sets the field to null.
     */
    protected fun showErrorMessage(message: String?, millis: Long) {
        CoroutinesUtil.coroutineMain {
            try {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog != null && waitingDialog!!.isShowing) {
                    waitingDialog!!.dismiss()
                    waitingDialog = null
                }
                if (message.isNullOrEmpty()) {
                    return@coroutineMain
                } else if (errorMessageDialog == null) {
                    errorMessageDialog = ErrorMessageDialog(this@BaseActivity, message)
                } else {
                    errorMessageDialog!!.setMessage(message)
                }
                if (errorMessageDialog != null && !errorMessageDialog!!.isShowing) {
                    errorMessageDialog!!.show()
                }
                delay(millis)
            } catch (e: Exception) {
                Logger.e(e.toString())
                return@coroutineMain
            }
            try {
                if (errorMessageDialog != null && errorMessageDialog!!.isShowing) {
                    errorMessageDialog!!.dismiss()
                    errorMessageDialog = null
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * Same flow as showErrorMessage with its own dialog and a 1000 ms default, but it never
     * vibrates.
     */
    protected fun showMessage(message: String?, millis: Long = 1000) {
        CoroutinesUtil.coroutineMain {
            try {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog != null && waitingDialog!!.isShowing) {
                    waitingDialog!!.dismiss()
                    waitingDialog = null
                }
                if (message.isNullOrEmpty()) {
                    return@coroutineMain
                } else if (messageDialog == null) {
                    messageDialog = MessageDialog(this@BaseActivity, message)
                } else {
                    messageDialog!!.setMessage(message)
                }
                if (messageDialog != null && !messageDialog!!.isShowing) {
                    messageDialog!!.show()
                }
                delay(millis)
            } catch (e: Exception) {
                Logger.e(e.toString())
                return@coroutineMain
            }
            try {
                if (messageDialog != null && messageDialog!!.isShowing) {
                    messageDialog!!.dismiss()
                    messageDialog = null
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    protected fun waitingForResponseStart(message: String?) {
        // The work is built by waitingForResponseStartBlock from the message and this activity,
        // then launched on the main coroutine.
        CoroutinesUtil.coroutineMain(waitingForResponseStartBlock(message, this))
    }

    /**
     * After closing the progress dialogs, it shows message for 3000 ms. Unlike the no-argument
     * overload, it leaves the nonBlockIcon view as it is.
     */
    protected fun waitingForResponseDone(message: String) {
        CoroutinesUtil.coroutineMain {
            try {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog != null && waitingDialog!!.isShowing) {
                    waitingDialog!!.dismiss()
                    waitingDialog = null
                }
                showMessage(message, 3000)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * Shows the optional nonBlockIcon view; only the no-argument waitingForResponseDone hides it
     * again. Layouts without that view are ignored.
     */
    fun waitingForResponseNonBlockUIStart() {
        CoroutinesUtil.coroutineMain {
            val nonBlockingIcon = findViewById<View>(R.id.nonBlockIcon)
            if (nonBlockingIcon != null) {
                nonBlockingIcon.visibility = View.VISIBLE
            }
        }
    }

    fun showNavRightIcon(visible: Boolean) {
        // The lookup runs on the caller's thread; only the visibility change runs on the main
        // coroutine.
        val navRightIcon = this.findViewById<ImageView>(R.id.nav_right_img)
        if (navRightIcon != null) {
            CoroutinesUtil.coroutineMain {
                navRightIcon.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Closes both progress dialogs and hides the nonBlockIcon view set by
     * waitingForResponseNonBlockUIStart.
     */
    protected fun waitingForResponseDone() {
        CoroutinesUtil.coroutineMain {
            try {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog != null && waitingDialog!!.isShowing) {
                    waitingDialog!!.dismiss()
                    waitingDialog = null
                }
                val nonBlockingIcon = findViewById<View>(R.id.nonBlockIcon)
                if (nonBlockingIcon != null) {
                    nonBlockingIcon.visibility = View.GONE
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * The layout must contain both nav_right_img and nav_right_img_layout. The click listener goes
     * on the layout view, while the icon only gets the image and its tint.
     */
    open fun setupNavRightIcon(iconResid: Int, clickCallback: () -> Unit) {
        val navRightIcon = this.findViewById<ImageView>(R.id.nav_right_img)
        navRightIcon.visibility = View.VISIBLE
        navRightIcon.setImageResource(iconResid)
        ColorUtil.setupNavBarIconColor(navRightIcon)
        findViewById<View>(R.id.nav_right_img_layout).setOnClickListener { clickCallback() }
    }

    protected fun setNavBackText(text: String?) {
        // The layout must contain nav_back_text.
        val textView = findViewById<TextView>(R.id.nav_back_text)
        textView.text = text
    }

    open val screenName: String
        get() {
            // Defaults to the fully qualified class name; subclasses may override.
            return this.javaClass.name
        }

    fun setNavBackClickAction(clickCallback: (View) -> Unit) {
        val navBackIcon = this.findViewById<View>(R.id.nav_back_icon)
        if (navBackIcon != null) {
            // Layouts without nav_back_icon are skipped, leaving no back action set.
            navBackIcon.setOnClickListener { clickCallback(it) }
        }
    }

    fun operationFailed() {
        showErrorMessage(getString(R.string.error_1003), 3000L)
    }

    fun lockScreen() {
        // The dialog_mask view is optional; the safe call makes this a no-op in layouts without
        // it.
        val dialogMaskView = this.findViewById<View>(R.id.dialog_mask)
        dialogMaskView?.visibility = View.VISIBLE
    }

    fun unlockScreen() {
        val dialogMaskView = this.findViewById<View>(R.id.dialog_mask)
        dialogMaskView?.visibility = View.GONE
    }

    fun setClickableRowNavigation(itemId: Int, valueText: String?, gotoTitle: Int) {
        val rowItemView = findViewById<ClickableRowItemView>(itemId)
        // Sets the row's value text and makes a click open FWBoxSettingActivity with gotoTitle.
        setClickableRowNavigation(rowItemView, valueText, gotoTitle)
    }

    private fun setClickableRowNavigation(
        clickableRowItemView: ClickableRowItemView, valueText: String?,
        gotoTitle: Int
    ) {
        setClickableRowOnClick(clickableRowItemView, valueText) {
            FWBoxSettingActivity.open(
                this@BaseActivity,
                gotoTitle
            )
        }
    }

    fun setClickableRowOnClick(itemId: Int, valueText: String?, clickBlock: (View) -> Unit) {
        val rowItemView = findViewById<ClickableRowItemView>(itemId)
        setClickableRowOnClick(rowItemView, valueText, clickBlock)
    }

    private fun setClickableRowOnClick(
        clickableRowItemView: ClickableRowItemView, valueText: String?,
        clickBlock: (View) -> Unit
    ) {
        setClickableRowValueText(clickableRowItemView, valueText)
        // The listener forwards the clicked view, so one clickBlock can serve several rows.
        clickableRowItemView.setClickListener { clickBlock(it) }
    }

    fun setClickableRowOnClickWithConfirm(
        itemId: Int, valueText: String?, title: String?, message: String?,
        confirm: String?, cancel: String?, highlightConfirmButton: Boolean,
        confirmCallback: () -> Unit
    ) {
        val clickableRowItemView = findViewById<ClickableRowItemView>(itemId)
        setClickableRowOnClickWithConfirm(
            clickableRowItemView,
            valueText,
            title,
            message,
            confirm,
            cancel,
            highlightConfirmButton,
            confirmCallback
        )
    }

    private fun setClickableRowOnClickWithConfirm(
        clickableRowItemView: ClickableRowItemView, valueText: String?,
        title: String?, message: String?, confirm: String?, cancel: String?,
        highlightConfirmButton: Boolean, confirmCallback: () -> Unit
    ) {
        setClickableRowValueText(clickableRowItemView, valueText)
        // A new confirmation dialog is built on each click, so the title and texts passed here are
        // fixed when the listener is set.
        clickableRowItemView.setClickListener {
            val dialog =  ConfirmDialogVertical(
                this, title, message, confirm,
                cancel, confirmCallback
            )
            if (highlightConfirmButton) {
                dialog.highlightConfirmButton()
            }
            dialog.show()
        }
    }

    fun setClickableRowValueText(itemId: Int, valueText: String?) {
        val clickableRowItemView = findViewById<ClickableRowItemView>(itemId)
        setClickableRowValueText(clickableRowItemView, valueText)
    }

    private fun setClickableRowValueText(
        clickableRowItemView: ClickableRowItemView,
        valueText: String?
    ) {
        clickableRowItemView.setValueText(valueText)
    }

    fun setClickableRowWithEditValue(
        itemId: Int,
        initValue: String?,
        dataKey: String?,
        type: Int
    ) {
        val clickableRowItemView = findViewById<ClickableRowItemView>(itemId)
        setClickableRowWithEditValue(clickableRowItemView, initValue, dataKey, type)
    }

    private fun setClickableRowWithEditValue(
        clickableRowItemView: ClickableRowItemView,
        initValue: String?,
        dataKey: String?,
        type: Int
    ) {
        // initValue is only shown at first. Each click pre-fills the dialog with the row's current
        // text, and the confirmed value is written back into the row.
        clickableRowItemView.setValueText(initValue)
        clickableRowItemView.setClickListener {
            val dialog = EditValueDialog(this)
            dialog.showForData(clickableRowItemView.valueText?.text.toString(), dataKey, type, null) { value ->
                clickableRowItemView.setValueText(value)
            }
        }
    }

    /**
     * Unlike the private overload, this one passes item to the dialog, sets a title, and hands the
     * result to editValueBlock without updating the row text.
     */
    fun setClickableRowWithEditValue(
        clickableRowItemView: ClickableRowItemView, initValue: String?,
        dataKey: String?, item: Any?, type: Int, editValueBlock: (String) -> Unit,
        title:String) {
        clickableRowItemView.setValueText(initValue)
        clickableRowItemView.setClickListener {
            val dialog = EditValueDialog(this)
            dialog.setNavbarCenterText(title)
            dialog.showForData(clickableRowItemView.valueText?.text.toString(), dataKey, type, item) { value ->
                editValueBlock(value)
            }
        }
    }

    fun setClickableRowSwitch(
        itemId: Int,
        isSwitchOn: Boolean,
        checkedChange: (CompoundButton, Boolean) -> Unit
    ) {
        val clickableRowItemView = findViewById<ClickableRowItemView>(itemId)
        // The value text is cleared so only the switch shows. itemId is passed on to setupSwitch
        // together with the initial state and callback.
        setClickableRowValueText(clickableRowItemView, "")
        clickableRowItemView.setupSwitch(isSwitchOn, checkedChange, itemId)
    }

    /**
     * 收起键盘
     */
    protected fun closeKeyBoard() {
        try {
            // With no focused view, a new unattached View stands in; its window token is null.
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun closeKeyBoard(mEditText: EditText?) {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The caller passes a non-null EditText; any failure here is logged.
            imm.hideSoftInputFromWindow(mEditText!!.windowToken, 0)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun openKeyboard() {
        try {
            val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput switches state, so a keyboard that is already open may be hidden
            // rather than shown.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * Request code 2 is the value onRequestPermissionsResult checks for the camera.
     */
    private fun requestCameraPermission() {
        // Request the permission. The result will be received in onRequestPermissionsResult().
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            2
        )
    }

    fun webLogin(qrcode: String) {
        try {
            // The scanned text must be a JSON object whose "type" is "guardian". optString gives
            // "" for a missing key, so that fails the check too. Non-JSON text throws and shows
            // the same error. Example: {"type":"guardian"} passes, shows the waiting state and
            // runs webLoginBlock on the IO coroutine.
            val obj = JSONObject(qrcode)
            val type = obj.optString("type")
            if (type != "guardian") {
                showErrorMessage(getString(R.string.web_scan_invalid_type))
                return
            }
            waitingForResponseStart(message = null)
            CoroutinesUtil.coroutineIO(webLoginBlock(obj, this))
        } catch (e: Exception) {
            Logger.e(e.toString())
            showErrorMessage(getString(R.string.web_scan_invalid_type))
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as when the request is interrupted, counts as denied.
        val hasPermission = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // 13: external storage request, 2: camera request
        if (grantResults.size == 1 && requestCode == 13) {
            EventBus.getDefault().post(FWRequestExternalStorageGrantResultEvent(hasPermission))
        } else if (requestCode == 2) {
            Logger.d("Received response for Camera permission request.")
            if (hasPermission) {
                Logger.d("CAMERA permission has now been granted. Showing preview.")
                EventBus.getDefault().post(FWRequestCameraPermissionResultEvent(true))
            } else {
                Logger.d("CAMERA permission has not been granted.")
                EventBus.getDefault().post(FWRequestCameraPermissionResultEvent(false))
            }
        }
    }

    /**
     * Shared by every BaseActivity instance in the process.
     */
    companion object {
        /**
         * 300 × 1000 = 300,000 ms, five minutes, the background gap loadStatus compares against.
         */
        private const val CACHE_TIMEOUT: Long = 300 * 1000
        /**
         * The last BaseActivity created or resumed; every EventBus handler compares itself against
         * it.
         */
        var currentActivity: BaseActivity? = null
        /**
         * Changed only by onStart and onStop; 0 means no BaseActivity is started.
         */
        private var sessionDepth = 0
        /**
         * Main-looper handler shared by all activities; onDestroy in any of them clears everything
         * queued on it.
         */
        var handler = Handler(Looper.getMainLooper())
    }

    init {
        // Runs during construction, before onCreate, so MainApplication.appContext must already be
        // set when an activity is created.
        mStore = MainApplication.appContext.store
    }
}
