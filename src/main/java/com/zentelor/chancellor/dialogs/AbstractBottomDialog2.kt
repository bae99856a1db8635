/*
 * Base for bottom and side dialogs: a subclass inflates its layout in setBinding, and onCreate
 * picks the modal content view, styles the status and navigation bars, sets up enter and exit
 * animations, and registers the dialog with EventBus until it leaves the window. show and dismiss
 * choose between slide animations on the content view (bottom-sheet mode) and window animations
 * (all other dialogs). isShowFromRight is set by showFromRight before the first show, then read by
 * onCreate and dismiss. onKeyboardChanged and the hardware-key subscriber share isKeyboardClosed
 * and isKeyPressedFromHardwareKeyboard to decide whether a soft-keyboard close should fire the
 * callback.
 */
package com.zentelor.chancellor.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbstractBottomDialog2(context: Context): AvoidLeakDialog(context, R.style.PopDialog) {

    /**
     * Used to check the hosting activity's state and to load the slide animations.
     */
    var mContext: Context = context
        protected set
    var mStore: AppStore = MainApplication.appContext.store
        protected set

    protected var mDialog: View? = null

    /**
     * Requested in init so it comes before any content is set, which Window requires.
     */
    init { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    /**
     * Throws if FWBoxManager has no current box, so read it only when one is selected.
     */
    val fwBox: FWBox
        get() = FWBoxManager.getInstance().currentBox!!

    /**
     * Returns false while a dialog is showing but another window holds focus, for example a dialog
     * stacked on top of this one.
     */
    open fun isActiveDialog(): Boolean {
        return if (!isShowing) {
            false
        } else {
            val v = window?.decorView
            (v != null && v.hasWindowFocus())
        }
    }

    /**
     * Marks that input came from a hardware keyboard, so the close callback posted by
     * onKeyboardChanged is skipped. The flag is reset each time the soft keyboard opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHardwareKeyboardPressedEvent(event: FWHardwareKeyboardPressedEvent) {
        Logger.e("isKeyPressedFromHardwareKeyboard: $isKeyPressedFromHardwareKeyboard")
        isKeyPressedFromHardwareKeyboard = true
    }

    /**
     * Subclasses add their inputs here, and each must also be a View, because hasInputError casts
     * it.
     */
    val mEditViewItems: MutableList<IEditText> = mutableListOf()

    protected fun beforeSave() {
        mEditViewItems.forEach {
            it.beforeSave()
        }
    }

    /**
     * Only shown fields count, so a field that has an error but is hidden does not block a save.
     */
    fun hasInputError(): Boolean {
        mEditViewItems.forEach { iEditText ->
            if ((iEditText as View).isShown && iEditText.hasError)
                return true
        }
        return false
    }

    protected fun blurAllInputs() {
        mEditViewItems.forEach {
            it.clearFocusAndCloseKeyboard()
        }
    }

    protected var isKeyboardClosed = true

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = layoutInflater
        // No parent container is passed, so layout params in the root of the inflated layout are
        // not applied from a parent.
        val root = setBinding(inflater, null)
        // A layout without a modal_root view is itself the modal content.
        mDialog = root.findViewById(R.id.modal_root) ?: root
        // Consumes every touch on the modal content, so taps on its empty space never reach the
        // dismissing area behind it.
        mDialog?.setOnTouchListener { _, _ -> return@setOnTouchListener true }

        setNavBackColor()
        ColorUtil.setupStatusBarColorAsShadow(this)
        setSoftInputMode()

        // Balanced by the unregister in onDetachedFromWindow, because EventBus rejects registering
        // the same subscriber twice.
        EventBus.getDefault().register(this)

        // Bottom sheets get tap-outside dismissal and view slides from show and dismiss. Other
        // dialogs set the enter style first and switch to the exit style once shown, so the later
        // dismiss plays the matching exit.
        if (isBottomSheetDialog()) {
            root.findViewById<View>(R.id.other)?.setSafeOnClickListener{
                dismiss()
            }
        } else if (isShowFromRight) {
            window?.setWindowAnimations(R.style.DialogFromRightEnterAnimation)
            setOnShowListener {
                window?.setWindowAnimations(R.style.DialogFromRightExitAnimation)
            }
        } else {
            window?.setWindowAnimations(R.style.DialogUpDownEnterAnimation)
            setOnShowListener {
                window?.setWindowAnimations(R.style.DialogUpDownExitAnimation)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    protected open fun isBottomSheetDialog(): Boolean {
        return false
    }

    private fun setNavBackColor() {
        findViewById<View>(R.id.top_part)?.apply {
            if (this is ImageView) {
                ColorUtil.setupNavBarIconColor(this)
            }
        }
    }

    /**
     * Shows only a loading indicator and leaves input enabled, unlike lockScreen, whose mask
     * covers the dialog.
     */
    protected fun waitingForResponseNonBlockUIStart() {
        coroutineMain {
            findViewById<View>(R.id.navigator_loading)?.visibility = View.VISIBLE
        }
    }

    fun waitingForResponseNonBlockUIDone() {
        coroutineMain {
            findViewById<View>(R.id.navigator_loading)?.visibility = View.GONE
        }
    }

    @SuppressLint("ResourceType")
    private fun setTransparentNavBar() {
        NavBarHelper.setBackgroundColor(
                this,
                findViewById(R.id.navigation_bar),
                android.R.color.transparent
        )
    }

    protected fun setTwoLayerStatusBar() {
        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(R.color.two_layer_background))
    }

    fun setTwoLayerTheme() {
        setTransparentNavBar()
        setTwoLayerStatusBar()
    }

    /**
     * Adds a new layout listener on each call and never removes it, so call it once per dialog.
     * Example: root height 2000 and visible bottom 1200 give a difference of 800, which is above
     * 300 (15%), so the keyboard counts as open. A difference of 100 counts as closed, and the
     * callback runs 100 ms later unless a hardware key arrived.
     */
    protected fun onKeyboardChanged(closeCallback: () -> Unit) {
        mDialog!!.viewTreeObserver?.addOnGlobalLayoutListener {
            val r = Rect()
            mDialog?.getWindowVisibleDisplayFrame(r)

            val heightDiff: Int = mDialog!!.rootView.height - r.bottom

            if (heightDiff > mDialog!!.rootView.height * 0.15) { // if more than 15% of the screen, its probably a keyboard...
                isKeyboardClosed = false
                isKeyPressedFromHardwareKeyboard = false
            } else {
                if (!isKeyboardClosed) {
                    // The delay gives a hardware key event time to set the flag before the check
                    // runs.
                    handler.postDelayed({
                        if (!isKeyPressedFromHardwareKeyboard) {
                            closeCallback()
                        }
                    }, 100)
                    isKeyboardClosed = true
                }
            }
        }
    }

    fun lockScreen() {
        findViewById<View>(R.id.dialog_mask)?.visibility = View.VISIBLE
    }

    fun unlockScreen() {
        findViewById<View>(R.id.dialog_mask)?.visibility = View.GONE
    }

    private var isKeyPressedFromHardwareKeyboard = false
    private var isShowFromRight = false

    abstract fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View

    /**
     * Any context that is not a live BaseActivity counts as invalid, so such a dialog never shows
     * or dismisses through these methods.
     */
    internal fun isActivityInvalidated(): Boolean {
        return !(mContext is BaseActivity && !(mContext as BaseActivity).isFinishing && !(mContext as BaseActivity).isDestroyed)
    }

    /**
     * The content is shown before the slide starts, so the view exists and is attached when it
     * animates. Failures are printed and not rethrown.
     */
    override fun show() {
        if (isActivityInvalidated()) return
        try {
            showWithoutAnimation()
            if (isBottomSheetDialog()) {
                mDialog?.startAnimation(fromBottom())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fromRight(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_from_right)
    }

    private fun toRight(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_to_right)
    }

    private fun show(animation: Animation?) {
        if (isActivityInvalidated()) return
        if (animation == null) show()
        else {
            mDialog?.startAnimation(animation)
            showWithoutAnimation()
        }
    }

    private fun fromBottom(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_up)
    }

    fun toBottom(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_down)
    }

    /**
     * onDismiss runs only after the window is really dismissed. Animated dismissal reaches it
     * through this method too.
     */
    fun dismissWithoutAnimation() {
        try {
            if (isActivityInvalidated()) return

            super.dismiss()
            onDismiss?.invoke(this)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun showWithoutAnimation() {
        if (isActivityInvalidated()) return
        super.show()
    }

    /**
     * The flag must be set before the first show, because that show runs onCreate, which picks the
     * right-side window animations. It also makes dismiss slide the content back to the right.
     */
    open fun showFromRight() {
        isShowFromRight = true
        if (isBottomSheetDialog()) {
            showWithoutAnimation()
            mDialog?.startAnimation(fromRight())
        } else {
            showWithoutAnimation()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * When the slide ends, the content is hidden at once so it is not seen again at its start
     * position, and the window is dismissed 10 ms later after checking the activity again.
     */
    fun dismiss(animation: Animation) {
        coroutineMain {
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    mDialog?.visibility = View.GONE
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isActivityInvalidated())
                            dismissWithoutAnimation()
                    }, 10)
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            mDialog?.startAnimation(animation)
        }
    }

    /**
     * Bottom sheets slide out the same way they came in. All other dialogs rely on the exit window
     * animation set in onCreate.
     */
    override fun dismiss() {
        if (isBottomSheetDialog()) {
            if (isShowFromRight) {
                dismiss(toRight())
            } else {
                dismiss(toBottom())
            }
        } else {
            dismissWithoutAnimation()
        }
    }

    /**
     * Waits 300 ms and then closes without any slide, even for bottom sheets.
     */
    open fun dismissDelay() {
        coroutineMain {
            delay(300)
            dismissWithoutAnimation()
        }
    }

    protected var onDismiss: ((AbstractBottomDialog2) -> Unit)? = null

    /**
     * Renamed on the JVM because the onDismiss property already generates a setter with this name
     * and signature.
     */
    @JvmName("setOnDismissCallback")
    protected fun setOnDismiss(callback: ((AbstractBottomDialog2) -> Unit)?) {
        onDismiss = callback
    }

    protected fun setSoftInputMode() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    /**
     * The layout must contain navigator_loading, or this call throws.
     */
    fun isWaitingForResponse(): Boolean = findViewById<View>(R.id.navigator_loading).visibility == View.VISIBLE

    protected fun alwaysHideKeyboard() {
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    open fun refresh() { }

    protected var other: View? = null

    /**
     * Both nav_right_img and right_part must exist in the layout; the click area is the whole
     * right part, not just the icon.
     */
    protected fun setupNavRightIcon(iconId: Int, clickCallback: () -> Unit) {
        findViewById<ImageView>(R.id.nav_right_img).apply {
            visibility = View.VISIBLE
            setImageResource(iconId)
            ColorUtil.setupNavBarIconColor(this)
        }
        findViewById<View>(R.id.right_part).setSafeOnClickListener {
            clickCallback()
        }
    }

    /**
     * Does nothing when the layout has no right icon.
     */
    protected fun showNavRightIcon(show: Boolean) {
        val navRightIcon = findViewById<ImageView>(R.id.nav_right_img)
        if (navRightIcon != null) {
            coroutineMain {
                if (show){
                    navRightIcon.visibility = View.VISIBLE
                } else {
                    navRightIcon.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        private const val TO_LEFT = 1
        private const val TO_RIGHT = 2
        /**
         * A single handler on the main looper, shared by every dialog, that runs the delayed
         * keyboard-close checks.
         */
        var handler: Handler = Handler(Looper.getMainLooper())
    }
}
