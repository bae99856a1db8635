/*
 * Base activity that screens extend. It registers every instance on the app-wide EventBus, but
 * nearly all handlers act only when the instance is the static currentActivity. They turn those
 * events into system pickers, permission prompts, dialogs and keyboard actions, and results come
 * back through activity-result launchers that post result events. The shared sessionDepth counter
 * goes up in onStart and down in onStop, which tells app foreground from background. On the first
 * start it may trigger a background box fetch and a device-credential prompt, both driven by the
 * last_active_time that the last stop saved. It also keeps the DataReloader flags (needReload,
 * isDataReloading) that onResume and the fetch-result handler read.
 */
package com.zentelor.chancellor

import android.Manifest
import android.app.KeyguardManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.provider.OpenableColumns
import android.provider.Settings
import android.view.ContextMenu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.zentelor.chancellor.common.AddAttachmentEvent
import com.zentelor.chancellor.common.AddAttachmentResultEvent
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.common.FWActivityResumedEvent
import com.zentelor.chancellor.common.FWCancelFetchBoxEvent
import com.zentelor.chancellor.common.FWCancelFetchMonthlyDataUsageEvent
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
import com.zentelor.chancellor.common.QrCodeImageEvent
import com.zentelor.chancellor.common.QrCodeImageResultEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationGPSPermissionEvent
import com.zentelor.chancellor.common.RequestBluetoothLocationPermissionEvent
import com.zentelor.chancellor.common.RequestEnableBluetoothEvent
import com.zentelor.chancellor.common.RequestPostNotificationsPermissionEvent
import com.zentelor.chancellor.common.RequestPostNotificationsPermissionResultEvent
import com.zentelor.chancellor.common.RequestScanConnectBluetoothEvent
import com.zentelor.chancellor.common.RequestWiFiLocationPermissionEvent
import com.zentelor.chancellor.common.RequestWiFiLocationPermissionResultEvent
import com.zentelor.chancellor.data.CheckChannel
import com.zentelor.chancellor.data.DataReloader
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.ErrorMessageDialog
import com.zentelor.chancellor.dialogs.LoadingDialog
import com.zentelor.chancellor.dialogs.MessageDialog
import com.zentelor.chancellor.dialogs.WaitingDialog
import com.zentelor.chancellor.dialogs.qrcode.QrCodeScannerMainDialog
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineIO
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.orhanobut.logger.Logger

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity(), DataReloader {
    /**
     * Shared loading dialog; showMessage, showErrorMessage, waitingForResponseDone and
     * closeAllDialogs dismiss it and set it back to null, so a later user must create a new one.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Reused across showMessage calls: when it exists, only its text is replaced, and it is set to
     * null once its timer dismisses it.
     */
    private var messageDialog: MessageDialog? = null
    private var errorMessageDialog: ErrorMessageDialog? = null
    var waitingDialog: WaitingDialog? = null
    /**
     * Read once from the application's store when the activity object is constructed.
     */
    protected var mStore: AppStore = MainApplication.appContext.store

    /**
     * Set by scheduleDataReload and cleared only by afterDataReload; onResume reloads while it is
     * true.
     */
    private var needReload = false
    private var isDataReloading = false
    /**
     * Time in milliseconds of the last credential-screen launch; starting at 0 lets the first
     * request through the 100 ms debounce.
     */
    private var showAuthScreenTs = 0L
    /**
     * Starts true, so onKeyboardChanged fires its callback only after it has seen the keyboard
     * open and then close.
     */
    private var isKeyboardClosed = true

    /**
     * Simple class name of the screen that asked for authentication; each result event carries it,
     * and only the activity with that simple name reacts to the result.
     */
    var authScreenSource = ""
    private var authDebounceJob: Job? = null

    /**
     * Carries the file-or-media choice from onAddAttachmentEvent to the launcher callback, whose
     * result intent does not hold it.
     */
    private var addAttachmentIsFile = false

    /**
     * Throws a NullPointerException through !! when FWBoxManager has no current box, so read it
     * only while a box is selected.
     */
    val fwBox: FWBox
        get() = FWBoxManager.instance.currentBox!!

    /**
     * Handles the reply to the BackgroundSync fetch posted by loadStatus, and only for the
     * currently selected group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWReloadBoxResultEvent(event: FWFetchBoxResultEvent) {
        val gid = FWGroupManager.instance.currentGid
        if (event.gid == gid && event.tag == FetchBoxEventTag.BackgroundSync) {
            // Clears the reloading flags whether or not the fetch succeeded, so a failed sync does
            // not leave isDataReloading stuck at true; only a valid result triggers reloadData.
            afterDataReload()
            if (event.result.isValid) {
                coroutineMain {
                    reloadData()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowAuthenticationScreenResultEvent(event : FWShowAuthenticationScreenResultEvent) {
        // Every registered activity gets this event, so matching on simple class name picks the
        // requester; two live instances of the same class would both match.
        if (event.source != this.javaClass.simpleName) {
            return
        }
        Logger.d("onFWShowAuthenticationScreenResultEvent: ${event.isGranted}, ${event.source}")
        if (event.isGranted) {
            doAfterAuthed()
        } else {
            // A failed or cancelled credential check asks again, so the prompt keeps returning
            // until the user passes; onFWShowAuthenticationScreenEvent limits how often it can
            // relaunch.
            EventBus.getDefault().post(FWShowAuthenticationScreenEvent(event.source))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestBluetoothLocationGPSPermissionEvent(event: RequestBluetoothLocationGPSPermissionEvent) {
        // Each live BaseActivity is registered and receives this event; the check leaves only the
        // last created or resumed instance to show the dialog. The same guard appears in the other
        // handlers below.
        if (currentActivity != this) {
            return
        }
        // Confirming opens the system location settings; cancelling does nothing.
        ConfirmDialogVertical(
            this,
            LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_title),
            LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_description),
            LocalizationUtil.getString(R.string.bluetooth_scan_gps_enable_confirm),
            LocalizationUtil.getString(R.string.cancel),
            { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) },
            {},
            false
        ).show()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAttachmentEvent(event: AddAttachmentEvent) {
        if (currentActivity != this) {
            return
        }
        // Stored before launching because the result callback cannot tell which kind was
        // requested.
        addAttachmentIsFile = event.isFile
        val i = Intent(Intent.ACTION_GET_CONTENT)

        // Allows multi-select; the launcher callback reads several picks from clipData.
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        if (event.isFile) {
            i.type = "*/*"
        } else {
            i.type = "image/* video/*"
            i.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        }
        addAttachmentActivityLauncher.launch(i)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQrCodeImageEvent(event: QrCodeImageEvent) {
        if (currentActivity != this) {
            return
        }
        // Opens the photo picker limited to images; the chosen Uri comes back through
        // qrCodeImageActivityLauncher as a QrCodeImageResultEvent.
        qrCodeImageActivityLauncher.launch(PickVisualMediaRequest(PickVisualMedia.ImageOnly))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentEvent(event: FWGetFileContentEvent) {
        if (currentActivity != this) {
            return
        }
        // Any MIME type; the chosen file is read as text in getFileContentActivityLauncher.
        getFileContentActivityLauncher.launch("*/*")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowAuthenticationScreenEvent(event: FWShowAuthenticationScreenEvent) {
        // Logs the previous source before the currentActivity guard, so it appears once per
        // registered activity.
        Logger.d("FWShowAuthenticationScreenEvent: $authScreenSource")
        if (currentActivity != this) {
            return
        }
        val tsCurrent = System.currentTimeMillis()
        // Debounce: with showAuthScreenTs at 1000, an event at 1050 is dropped (50 < 100), and one
        // at 1100 proceeds because 100 is not below 100.
        if (tsCurrent - showAuthScreenTs < 100L) {
            Logger.d("ignore FWShowAuthenticationScreenEvent, too frequent")
            return
        }
        Logger.d("Show authentication screen, source: ${event.source}")
        // The source is recorded even when the shouldAuth check below returns, so a later result
        // still carries the latest requester.
        authScreenSource = event.source
        // Without a pending shouldAuth flag, only the AppSettingRender source may open the prompt.
        if (!FWInitializer.instance.shouldAuth && authScreenSource != AppSettingRender::class.simpleName) {
            return
        }
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        // Builds the system confirm-device-credential screen with default title and description.
        val intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // The timestamp is updated only when the screen is really launched, so dropped or skipped
        // events do not extend the debounce window.
        showAuthScreenTs = tsCurrent
        showAuthenticationScreenLauncher.launch(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWaitingForResponseStartEvent(event: FWWaitingForResponseStartEvent) {
        if (currentActivity != this) {
            return
        }
        // The message picks between a waiting dialog (none) and a loading dialog (one); see
        // waitingForResponseStart.
        waitingForResponseStart(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestBluetoothLocationPermissionEvent(event: RequestBluetoothLocationPermissionEvent) {
        if (currentActivity != this) {
            return
        }
        // Fine location is requested on its own here; the result goes through
        // requestBluetoothLocationPermissionLauncher.
        requestBluetoothLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestWiFiLocationPermissionEvent(event: RequestWiFiLocationPermissionEvent) {
        if (currentActivity != this) {
            return
        }
        // Same permission as the Bluetooth path, but the result is only forwarded as
        // RequestWiFiLocationPermissionResultEvent.
        requestWiFiLocationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestPostNotificationsPermissionEvent(event: RequestPostNotificationsPermissionEvent) {
        if (currentActivity != this) {
            return
        }
        // The grant result is posted back unchanged as
        // RequestPostNotificationsPermissionResultEvent.
        requestPostNotificationsPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWWaitingForResponseDone(event: FWWaitingForResponseDoneEvent) {
        if (currentActivity != this) {
            return
        }
        waitingForResponseDone()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowMessageEvent(event: FWShowMessageEvent) {
        if (currentActivity != this) {
            return
        }
        showMessage(event.message, event.duration)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowErrorMessageEvent(event: FWShowErrorMessageEvent) {
        if (currentActivity != this) {
            return
        }
        showErrorMessage(event.message)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWCloseKeyboard(event: FWCloseKeyboardEvent) {
        if (currentActivity != this) {
            return
        }
        // With an EditText, its window token is used; without one, the currently focused view's
        // token.
        val editText = event.editText
        if (editText == null) {
            closeKeyBoard()
        } else {
            closeKeyBoard(editText)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWShowKeyboard(event: FWShowKeyboardEvent) {
        if (currentActivity != this) {
            return
        }
        openKeyboard()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestCameraPermission(event: FWRequestCameraPermissionEvent) {
        if (currentActivity != this) {
            return
        }
        // Uses the classic ActivityCompat request with code 2, so the answer arrives in
        // onRequestPermissionsResult rather than in a launcher.
        requestCameraPermission()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestEnableBluetoothEvent(event: RequestEnableBluetoothEvent) {
        if (currentActivity != this) {
            return
        }
        // Asks the system to turn Bluetooth on; enableBluetoothActivityLauncher reports the
        // outcome as a connect-state event.
        enableBluetoothActivityLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestScanConnectBluetoothEvent(event: RequestScanConnectBluetoothEvent) {
        if (currentActivity != this) {
            return
        }
        // Both runtime permissions go in one request; the callback needs every one of them
        // granted.
        requestScanConnectBluetoothActivityLauncher.launch(
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        )
    }

    /**
     * Registered as a field so it exists before the activity is started, as AndroidX requires for
     * registerForActivityResult; the same holds for the launchers below.
     */
    private val getFileContentActivityLauncher = registerForActivityResult(ActivityResultContracts.GetContent())
    {

            uri: Uri? ->
        if (null == uri) {
            return@registerForActivityResult
        }
        try {
            // Queries the provider for the display name; if the query returns no cursor, the
            // callback returns without posting.
            contentResolver.query(uri, null, null, null, null).use { cursor ->
                val nameIndex = cursor?.getColumnIndex(OpenableColumns.DISPLAY_NAME) ?: return@registerForActivityResult;
                cursor.moveToFirst()
                val name: String = cursor.getString(nameIndex)
                cursor.close()
                val inputStream = contentResolver.openInputStream(uri)
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                // Reads the whole content as text line by line and appends "\n" after each, so
                // line endings become "\n" and the result always ends with one unless the file is
                // empty, which gives "".
                var line: String? = reader.readLine()
                while (line != null) {
                    sb.append(line).append("\n")
                    line = reader.readLine()
                }
                // Posts the display name and text together; any exception above is only logged,
                // and then no result event is posted.
                EventBus.getDefault().post(FWGetFileContentResultEvent(name, sb.toString()))
            }
        } catch(ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    private val addAttachmentActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val d: Intent? = result.data
                val uriSet: MutableSet<Uri> = mutableSetOf()
                var doneWithMultiple = false
                // When clipData is present, every non-null item Uri is collected and data is
                // ignored; three selected images give itemCount 3 and a set of three Uris.
                if (d?.clipData != null) {
                    val count = d.clipData?.itemCount ?: 0

                    for (i in 0 until count) {
                        val imageuri: Uri? = d.clipData?.getItemAt(i)?.uri
                        if (imageuri != null) {
                            uriSet.add(imageuri)
                        }
                    }
                    doneWithMultiple = true
                }
                // A single pick may come only in data; if neither clipData nor data is set, an
                // empty set is still posted.
                if (!doneWithMultiple){
                    if (d?.data != null){
                        d.data?.let { uriSet.add(it) }
                    }
                }
                // Posting a set drops duplicate Uris; the earlier stored flag tells subscribers
                // whether files or media were picked.
                EventBus.getDefault().post(AddAttachmentResultEvent(addAttachmentIsFile, uriSet))
            }
        }

    private val qrCodeImageActivityLauncher = registerForActivityResult(
        PickVisualMedia()) { uri ->
        // Callback is invoked after the user selects a media item or closes the
        // photo picker.
        if (uri != null) {
            EventBus.getDefault().post(QrCodeImageResultEvent(uri))
        }
    }

    private val enableBluetoothActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // When the readiness check returns false, nothing is posted from this branch.
                if (BlueToothManager.isBlueToothReadyToUseWithPermissionRequest()) {
                    EventBus.getDefault().post(
                        FWConnectBluetoothStateEvent(
                            ConnectBluetoothStateType.PermissionAccepted
                        )
                    )
                }
            } else {
                // Any result other than RESULT_OK, including the user declining, is reported as
                // PermissionDenied.
                EventBus.getDefault().post(
                    FWConnectBluetoothStateEvent(
                        ConnectBluetoothStateType.PermissionDenied
                    )
                )
            }
        }

    private val requestScanConnectBluetoothActivityLauncher : ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {result ->
            val allPermissionsGranted = result.values.all { it }
            if (allPermissionsGranted) {
                if (BlueToothManager.isBlueToothReadyToUseWithPermissionRequest()) {
                    EventBus.getDefault().post(
                        FWConnectBluetoothStateEvent(
                            ConnectBluetoothStateType.PermissionAccepted
                        )
                    )
                }
            } else {
                EventBus.getDefault().post(
                    FWConnectBluetoothStateEvent(
                        ConnectBluetoothStateType.PermissionDenied
                    )
                )
            }
        }

    private val showAuthenticationScreenLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            Logger.d("showAuthenticationScreenLauncher: ${result.resultCode}")
            // Cancels any pending delayed failure, so a burst of results within 100 ms yields only
            // the latest report.
            authDebounceJob?.cancel()
            // Failures for sources other than AppSettingRender are posted after 100 ms on an IO
            // coroutine; for AppSettingRender the failure is posted at once in the else branch
            // below.
            if (result.resultCode != RESULT_OK && authScreenSource != AppSettingRender::class.simpleName) {
                // report the failed authentication after a short debounce
                authDebounceJob = coroutineIO {
                    delay(100)
                    EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(false, authScreenSource))
                }
                return@registerForActivityResult
            }
            if (result.resultCode == RESULT_OK) {
                // Clearing the flag stops onStart from prompting again until checkAuthScreen finds
                // the app idle past its limit once more.
                FWInitializer.instance.shouldAuth = false
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(true, authScreenSource))
            } else {
                EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(false, authScreenSource))
            }
        }

    private val requestBluetoothLocationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Permission is granted. Continue the action or workflow in your
                // app.
                if (BlueToothManager.isBlueToothReadyToUseWithPermissionRequest()) {
                    // Permission granted and Bluetooth ready gives PermissionAccepted; if the
                    // readiness check fails, nothing is posted.
                    EventBus.getDefault().post(
                        FWConnectBluetoothStateEvent(
                            ConnectBluetoothStateType.PermissionAccepted
                        )
                    )
                }
            } else {
                // Explain to the user that the feature is unavailable because the
                // feature requires a permission that the user has denied.
                EventBus.getDefault().post(
                    FWConnectBluetoothStateEvent(
                        ConnectBluetoothStateType.PermissionDenied
                    )
                )
                // The denial is reported both as an event and as an error dialog with a vibration.
                showErrorMessage("Location permission should be enabled for bluetooth to use")
            }
        }

    private val requestWiFiLocationPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            EventBus.getDefault().post(
                RequestWiFiLocationPermissionResultEvent(isGranted)
            )
        }

    private val requestPostNotificationsPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            EventBus.getDefault().post(
                RequestPostNotificationsPermissionResultEvent(isGranted)
            )
        }

    /**
     * Shared by every BaseActivity instance in the process.
     */
    companion object {
        /**
         * Number of activities currently started; 0 means the app is in the background.
         */
        @JvmStatic
        var sessionDepth = 0
        /**
         * 60000 × 5 = 300000 ms, so data older than five minutes counts as stale in loadStatus.
         */
        private const val CACHE_TIMEOUT = 60000 * 5L
        /**
         * Set in onCreate and onResume; event handlers compare against it to decide which instance
         * acts.
         */
        @JvmStatic
        var currentActivity: BaseActivity? = null
        /**
         * One main-looper handler for all instances; onDestroy removes everything queued on it,
         * whichever activity posted it.
         */
        @JvmStatic
        var handler = Handler(Looper.getMainLooper())
    }

    /**
     * The callback is wrapped in QrCodeResultHandler and given to the scanner dialog, which slides
     * in from the right.
     */
    fun getQRCode(model: String?, scanQrCodeType: ScanQrCodeType, callback: (String, () -> Unit) -> Unit) {
        QrCodeScannerMainDialog(this, QrCodeResultHandler(callback), model, scanQrCodeType).showFromRight()
    }

    protected fun onKeyboardChanged(rootView: View, closeCallback: () -> Unit) {
        // The layout listener is added on each call and never removed, so call this once per root
        // view.
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.rootView.height

            // r.bottom is the position above soft keypad or device button.
            // if keypad is shown, the r.bottom is smaller than that before.
            val keypadHeight = screenHeight - r.bottom
            // 800 > 2000 × 0.15 = 300 counts as open; a bottom of 1950 leaves 50 and counts as
            // closed. The callback runs only on the first closed layout after an open one.
            if (keypadHeight > screenHeight * 0.15) {
                // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened
                isKeyboardClosed = false
            } else {
                // keyboard is closed
                if (!isKeyboardClosed) {
                    closeCallback()
                    isKeyboardClosed = true
                }
            }
        }
    }

    fun setTwoLayerStatusBar() { ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(R.color.two_layer_background)) }
    private fun setTwoLayerNavigationBar() { ColorUtil.setupNavigationBarColor(this, ColorUtil.getColorByResourceId(R.color.two_layer_background)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so events posted during setup already reach this instance.
        currentActivity = this
        LocalConfigManager.instance.setLocaleInApp(this)

        try {
            // Reloads groups from cache when a group id is selected and initialization is done but
            // the group list is empty; exceptions are logged, not thrown.
            if (FWGroupManager.instance.currentGid != null
                && FWInitializer.instance.isInitialized
                && FWGroupManager.instance.fwGroups.isEmpty()
            ) {
                // group data is empty although a group is selected, reload it from the cache
                FWGroupManager.instance.loadFromCache(true)
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        recordScreenEntered()
        setTwoLayerNavigationBar()
        setTwoLayerStatusBar()
        // Registered last, after the bars and locale are set; unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun checkAuthScreen() {
        // An already pending prompt is left as it is, so its recorded source stays.
        if (FWInitializer.instance.shouldAuth) {
            return
        }

        try {
            val authentication = LocalAuthenticationDelegate.getInstance(this)
            if (LocalAuthenticationDelegate.isEnabled && authentication.isSupport) {
                // last_active_time is written by saveStatus; the default "-1" fails the > 0 test,
                // so a first launch asks for nothing. A value that is not a number throws, and the
                // catch logs it.
                val lastActiveTime = SP.getInstance().getString("last_active_time", "-1")!!
                val tsLastActive = lastActiveTime.toLong()
                val tsCurrent = System.currentTimeMillis()
                Logger.d("currentTime: $tsCurrent, lastActiveTime: $tsLastActive")
                // More than 120000 ms idle demands authentication: saved 1000000, now 1130000
                // gives 130000 > 120000.
                if (tsLastActive > 0 && tsCurrent - tsLastActive > 60000 * 2L) { // 120sec
                    Logger.d("checkAuthScreen: ${this.javaClass.simpleName}")
                    authScreenSource = this.javaClass.simpleName
                    FWInitializer.instance.shouldAuth = true
                }
            }
        } catch (ex: Exception) {
            Logger.e("$ex")
        }
    }
    /*
    callback for activity onStart
     */
    override fun onStart() { // every time a new activity starts, run this
        super.onStart()
        // When one activity starts another, the new one's onStart runs before the old one's
        // onStop, so the count goes 1 → 2 → 1 and never drops to 0 inside the app.
        sessionDepth++
        if (sessionDepth == 1) {
            Logger.d("foreground")
            // loadStatus and checkAuthScreen both read the last_active_time saved by the previous
            // onStop, before anything overwrites it.
            loadStatus()
            checkAuthScreen()
            // app came to foreground
            if (FWInitializer.instance.shouldAuth) {
                // Posted after 100 ms from an IO coroutine; the MAIN thread mode delivers it on
                // the main thread to the current activity.
                coroutineIO {
                    // short delay before asking for authentication
                    delay(100)
                    EventBus.getDefault()
                        .post(FWShowAuthenticationScreenEvent(authScreenSource))
                }
            }

            // Resumes periodic checking only when a CheckChannel instance exists.
            CheckChannel.getInstance()?.resumeCheck()
        }
    }

    override fun onStop() {
        super.onStop()
        // The guard keeps the count from going below 0.
        if (sessionDepth > 0) sessionDepth--
        if (sessionDepth == 0) {
            Logger.d("background")
            // The background timestamp is saved only when the last started activity stops.
            saveStatus()
            // gone to background

            CheckChannel.getInstance()?.pauseCheck()
        }
    }

    /**
     * Subclasses may return false so loadStatus skips the stale-data check and fetch.
     */
    override fun supportDataReload(): Boolean {
        return true
    }

    protected open fun saveStatus() {
        val bTime = System.currentTimeMillis()
        // Stored as a string of epoch milliseconds; loadStatus and checkAuthScreen parse it back
        // with toLong.
        SP.getInstance().saveString("last_active_time", bTime.toString())
    }

    protected open fun loadStatus() {
        if (!supportDataReload()) {
            return
        }

        var needFetchData = false

        try {
            val lastActiveTime = SP.getInstance().getString("last_active_time", "-1")!!
            val bTime = lastActiveTime.toLong()
            val currentTime = System.currentTimeMillis()

            // Stale after CACHE_TIMEOUT: saved 1000000, now 1400000 gives 400000 > 300000, so a
            // fetch is needed.
            if (bTime > 0 && currentTime - bTime > CACHE_TIMEOUT) {
                needFetchData = true
            }
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        LocalConfigManager.instance.setLocaleInApp(this)

        // A fetch also happens when no current group or box is loaded, whatever the age.
        if (needFetchData || (FWGroupManager.instance.currentGroup == null || FWBoxManager.instance.currentBox == null)) {
            val gid = FWGroupManager.instance.currentGid
            // Without a selected group id nothing happens, and the reloading flag stays unset.
            if (!gid.isNullOrEmpty()) {
                beforeDataReload()
                FWGroupManager.instance.loadFromCache(true)
                // The BackgroundSync tag routes the reply to onFWReloadBoxResultEvent, which
                // clears the flag set just above.
                EventBus.getDefault().post(FWFetchBoxEvent(gid, FetchBoxEventTag.BackgroundSync))
            }
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            // Keeps the incoming uiMode (night mode) but otherwise copies the base configuration
            // and forces the app's chosen locale.
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
            overrideConfiguration.setLocale(LocalConfigManager.instance.locale)
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun gotoMainPage() {
        val gid = FWGroupManager.instance.currentGid
        if (!gid.isNullOrEmpty()) {
            // Cancels in-flight box and data-usage fetches for the group before clearing it, then
            // drops the current box and stops Bluetooth.
            EventBus.getDefault().post(FWCancelFetchBoxEvent(gid))
            EventBus.getDefault().post(FWCancelFetchMonthlyDataUsageEvent(gid))
            FWGroupManager.instance.currentGid = null
            FWBoxManager.instance.clearCurrentBox()
            BlueToothManager.stop()
            BlueToothManager.currentBTDevice = null
        }

        // Every screen except MainActivity closes itself; MainActivity stays.
        if (this !is MainActivity) {
            finish()
        }

        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP brings back the existing MainActivity and removes the screens
        // above it instead of creating a new one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("source", "gotoMainPage")
        startActivity(intent)

        // Called after the overridden startActivity, so this back-style slide replaces the enter
        // slide it requested.
        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    protected open fun recordScreenEntered() {
        coroutineIO {
            // Runs on an IO coroutine with the concrete subclass, so each screen is recorded under
            // its own class.
            AnalyticsHelper.recordScreenEntered(this@BaseActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming makes this the instance that handles UI events again, for example after
        // returning from another screen.
        currentActivity = this
        LocalConfigManager.instance.checkDarkMode()

        val navigationGoBack = findViewById<View>(R.id.nav_goback_img)
        // Only layouts whose back view is an ImageView get their icon tint refreshed.
        if (navigationGoBack is ImageView) {
            ColorUtil.setupNavBarIconColor(navigationGoBack)
        }

        // A pending reload set by scheduleDataReload runs here; needReload stays true until
        // afterDataReload is called.
        if (hasPendingDataReload()) {
            beforeDataReload()
            reloadData()
        }

        // Posted after the reload starts, on every resume.
        EventBus.getDefault().post(FWActivityResumedEvent())
    }

    override fun onDestroy() {
        // Clears the shared handler before unregistering, then lets the framework destroy.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun finish() {
        // Dialogs are dismissed before the activity finishes so none stays attached to its window.
        closeAllDialogs()
        super.finish()
        // Called after super.finish so the exit slide applies to this finish.
        overridePendingTransitionExit()
    }

    private fun closeAllDialogs() {
        // Each dialog is dismissed in its own try, so one failure does not keep the others open.
        try {
            loadingDialog?.dismiss()
            loadingDialog = null
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        try {
            messageDialog?.dismiss()
            messageDialog = null
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        try {
            errorMessageDialog?.dismiss()
            errorMessageDialog = null
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        try {
            waitingDialog?.dismiss()
            waitingDialog = null
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    override fun startActivity(intent: Intent) {
        // Every start through this override gets the slide-in-from-right animation.
        super.startActivity(intent)
        overridePendingTransitionEnter()
    }

    private fun overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
    }

    private fun overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
    }

    @JvmOverloads
    fun vibrate(time: Long = 50) {
        try {
            val v = getSystemService(VIBRATOR_SERVICE) as Vibrator
            @Suppress("DEPRECATION")
            v.vibrate(
                time
            )
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
    }

    fun showErrorMessage(result: FWResult) {
        // Uses the result's errorMessage; a null or empty message still closes the loading and
        // waiting dialogs.
        showErrorMessage(result.errorMessage)
    }

    fun showErrorMessage(message: String?) {
        // The two-argument-less form vibrates and shows the error for 3000 ms.
        vibrate()
        showErrorMessage(message, 3000L)
    }

    protected fun showErrorMessage(message: String?, displayTime: Long) {
        coroutineMain {
            try {
                // The loading and waiting dialogs are closed first, even when the message then
                // turns out empty.
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog?.isShowing == true) {
                    waitingDialog?.dismiss()
                    waitingDialog = null
                }

                if (message.isNullOrEmpty()) {
                    return@coroutineMain
                }
                // One error dialog is reused; an open one just gets the new text.
                if (errorMessageDialog == null) {
                    errorMessageDialog = ErrorMessageDialog(this@BaseActivity, message)
                } else {
                    errorMessageDialog?.setMessage(message)
                }
                if (errorMessageDialog?.isShowing != true) {
                    errorMessageDialog?.show()
                }

                // Each call runs its own timer against the one shared dialog, so whichever timer
                // ends first dismisses it.
                delay(displayTime)
            } catch (ex: Exception) {
                Logger.e(ex.toString())
                return@coroutineMain
            }
            try {
                // The dialog is set to null after dismissal, so the next call builds a fresh one.
                if (errorMessageDialog?.isShowing == true) {
                    errorMessageDialog?.dismiss()
                    errorMessageDialog = null
                }
            } catch (ex: Exception) {
                Logger.e(ex.toString())
            }
        }
    }

    /**
     * Same flow as showErrorMessage but without vibration and with a 1000 ms default; an empty
     * message only closes the other dialogs.
     */
    fun showMessage(message: String, displayTime: Long = 1000L) {
        coroutineMain {
            try {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog?.isShowing == true) {
                    waitingDialog?.dismiss()
                    waitingDialog = null
                }

                if (message.isEmpty()) {
                    return@coroutineMain
                }
                if (messageDialog == null) {
                    messageDialog = MessageDialog(this@BaseActivity, message)
                } else {
                    messageDialog?.setMessage(message)
                }
                if (messageDialog?.isShowing != true) {
                    messageDialog?.show()
                }

                delay(displayTime)
            } catch (ex: Exception) {
                Logger.e(ex.toString())
                return@coroutineMain
            }
            try {
                if (messageDialog?.isShowing == true) {
                    messageDialog!!.dismiss()
                    messageDialog = null
                }
            } catch (ex: Exception) {
                Logger.e(ex.toString())
            }
        }
    }

    /**
     * A waiting dialog without a message, a loading dialog with one (see waitingForResponseStart).
     */
    private fun waitingForResponseStart(message: String?) {
        // Runs on the main coroutine and hands this activity to the two-argument form.
        coroutineMain {
            waitingForResponseStart(this@BaseActivity, message)
        }
    }

    fun waitingForResponseDone() {
        coroutineMain {
            try {
                if (loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
                if (waitingDialog?.isShowing == true) {
                    waitingDialog?.dismiss()
                    waitingDialog = null
                }

                // Also hides the navigator loading view, if the layout has one.
                findViewById<View>(R.id.navigator_loading)?.visibility = View.GONE
            } catch (ex: Exception) {
                Logger.e(ex.toString())
            }
        }
    }

    open fun setupNavRightIcon(iconResId: Int, clickCallback: () -> Unit) {
        // The layout must contain nav_right_img and right_part, or this call fails.
        val rightIcon = findViewById<ImageView>(R.id.nav_right_img)
        rightIcon.visibility = View.VISIBLE
        rightIcon.setImageResource(iconResId)
        ColorUtil.setupNavBarIconColor(rightIcon)

        @Suppress("SpellCheckingInspection")
        findViewById<View>(R.id.right_part).setSafeOnClickListener { clickCallback() }
    }

    protected fun setNavBackText(text: String?) {
        findViewById<TextView>(R.id.navigator_back_text).text = text
    }

    /**
     * Set by beforeDataReload and cleared by afterDataReload; nothing here stops a second reload
     * from starting.
     */
    override fun isDataReloading(): Boolean {
        return isDataReloading
    }

    override fun beforeDataReload() {
        isDataReloading = true
    }

    override fun afterDataReload() {
        isDataReloading = false
        needReload = false
    }

    override fun scheduleDataReload() {
        needReload = true
    }

    override fun hasPendingDataReload(): Boolean {
        return needReload
    }

    open fun getScreenName() : String {
        // Fully qualified class name, not the simple name used for authentication sources.
        return this::class.java.name
    }

    /**
     * No-op default; subclasses override it to refresh their data after onResume or a valid
     * background sync.
     */
    override fun reloadData() {}

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // intentionally shows no context menu
    }

    fun operationFailed() {
        // Calls the three-argument form directly, so no vibration, shown for 3000 ms.
        showErrorMessage(getString(R.string.error_1003), 3000L)
    }

    fun lockScreen() {
        // Shows the dialog_mask view when the layout has one; unlockScreen hides it again.
        findViewById<View>(R.id.dialog_mask)?.visibility = View.VISIBLE
    }

    fun unlockScreen() {
        findViewById<View>(R.id.dialog_mask)?.visibility = View.GONE
    }

    fun closeKeyBoard() {
            try {
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    (this.currentFocus ?: View(this)).windowToken,
                    0
                )
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
    }

    private fun closeKeyBoard(mEditText: EditText) {
            try {
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
            } catch (ex: java.lang.Exception) {
                Logger.e(ex.toString())
            }
    }

    private fun openKeyboard() {
        try {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput toggles, so if the keyboard is already shown this call hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        } catch (ex: java.lang.Exception) {
            Logger.e(ex.toString())
        }
    }

    private fun requestCameraPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        // Code 2 is what onRequestPermissionsResult matches to post the camera result.
        val requestCode = 2
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    /**
     * Hook run when this screen's authentication succeeds; the default does nothing.
     */
    protected open fun doAfterAuthed() {}

    fun webLogin(qrcode: String) {
        try {
            val root = JSONObject(qrcode)
            // optString returns "" for a missing key, which ends in the invalid-type error;
            // non-JSON input is caught and gets the same error.
            val category = root.optString("type")

            if (category == "guardian") {
                // Shows the waiting dialog before the login runs on an IO coroutine.
                DialogUtil.waitingForResponseStart()
                // webLogin closes the waiting dialog and shows any error itself.
                coroutineIO {
                    webLogin(this@BaseActivity, root)
                }
            } else if (category == "msp") {
                // This type gets a fixed explanatory dialog instead of an error.
                ConfirmDialogSingle(
                    this,
                    "Invalid QR Code",
                    "Please go back to the Northgate app home screen and tap the [-] icon on the top left corner to scan.",
                    getString(R.string.confirm),
                    {}
                ).show()
            } else {
                showErrorMessage(getString(R.string.web_scan_invalid_type))
            }
        } catch (ex: Exception) {
            Logger.e("$ex")
            showErrorMessage(getString(R.string.web_scan_invalid_type))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is checked; an empty results array counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // Code 13 is handled only with exactly one result; other request codes besides 2 are
        // ignored.
        if (grantResults.size == 1 && requestCode == 13) {
            EventBus.getDefault().post(FWRequestExternalStorageGrantResultEvent(granted))
        } else if (requestCode == 2) {
            Logger.d("Received response for Camera permission request.")

            // Check if the only required permission has been granted
            if (granted) {
                Logger.d("CAMERA permission has now been granted. Showing preview.")
                EventBus.getDefault().post(FWRequestCameraPermissionResultEvent(true))
            } else {
                Logger.d("CAMERA permission has not been granted.")
                EventBus.getDefault().post(FWRequestCameraPermissionResultEvent(false))
            }
        }
    }
}
