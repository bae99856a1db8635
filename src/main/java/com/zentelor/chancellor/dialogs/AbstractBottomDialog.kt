/*
 * Inflates a layout supplied by the subclass and shows it as a dialog. It wires standard views by
 * fixed ids: the container, the outside area, the back button, the loading indicator, the mask and
 * the right-hand icon. Layouts that contain a dialog_shadow view are treated as bottom sheets and
 * animate their own container view, while the others rely on window animations chosen in onCreate.
 * Every show and dismiss path first checks that the host BaseActivity is still alive. A submitting
 * flag runs alongside the DialogUtil waiting and message calls. EventBus registration begins in
 * onCreate and ends on detach, and hardware-keyboard events from it suppress the
 * soft-keyboard-closed callback.
 */
package com.zentelor.chancellor.dialogs

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The init block calls getLayout() and setup() while the object is being built, before any
 * subclass field initializers have run, so getLayout must return a constant and must not read
 * subclass state.
 */
abstract class AbstractBottomDialog(
    context: Context
) : AvoidLeakDialog(context, R.style.PopDialog) {
    /**
     * Holds the constructor context, and isActivityInvalidated casts it to BaseActivity. With any
     * other kind of context, every show and dismiss path becomes a no-op.
     */
    var mContext: Context = context
        protected set
    protected var mStore: AppStore = MainApplication.appContext.store
    /**
     * Set to true by the EventBus hardware-key handler and reset to false whenever the soft
     * keyboard is detected as open. While it is true, the delayed close callback in
     * onKeyboardChanged is skipped.
     */
    private var isKeyPressedFromHardwareKeyboard = false
    /**
     * Set only by showFromRight. It chooses the right-side window animations in onCreate, which
     * runs on the first show, and the slide-to-right exit in dismiss.
     */
    private var isShowFromRight = false
    private var submitting = false
    /**
     * Assigned from dialog_container in setup() and dereferenced with !! in several places, so
     * every layout must contain that id.
     */
    protected var mDialog: View? = null
    protected var other: View? = null
    /**
     * Subclasses fill this list. hasInputError casts each item to View, so every entry must also
     * be a View.
     */
    protected val mEditViewItems: MutableList<IEditText> = ArrayList()
    private lateinit var mContentView: View
    protected var isKeyboardClosed: Boolean = true
    public val fwBox: FWBox
        get() {
            // Throws a NullPointerException when FWBoxManager has no current box.
            return FWBoxManager.getInstance().currentBox!!
        }

    /**
     * Invoked only by dismissWithoutAnimation, after super.dismiss() succeeds. It is skipped when
     * the activity is already invalidated.
     */
    protected var onDismiss: ((dialog: AbstractBottomDialog) -> Unit)? = null

    /**
     * The onDismiss property already generates a JVM method named setOnDismiss with the same
     * signature. The JvmName gives this function a different JVM name so the two do not clash.
     */
    @JvmName("setOnDismissCallback")
    protected fun setOnDismiss(callback: ((dialog: AbstractBottomDialog) -> Unit)?) {
        onDismiss = callback
    }

    protected abstract fun getLayout(): Int
    open fun refresh() {
    }

    protected fun isSubmitting(): Boolean {
        return submitting
    }

    /**
     * Returns false while the dialog is shown but another window holds focus above it.
     */
    open fun isActiveDialog(): Boolean {
        if (!this.isShowing) {
            return false
        }
        return this.window?.decorView?.hasWindowFocus() == true
    }

    init {
        // Must come before setContentView, because Android rejects window feature requests after
        // content is set. setup() runs after setContentView so that findViewById can find the
        // inflated views.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        mContentView =
            LayoutInflater.from(mContext).inflate(getLayout(), null)
        val view = mContentView
        setContentView(view)
        setNavBackColor()
        ColorUtil.setupStatusBarColorAsShadow(this@AbstractBottomDialog)
        setup()
        setSoftInputMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHardwareKeyboardPressedEvent(event: FWHardwareKeyboardPressedEvent) {
        Logger.e("isKeyPressedFromHardwareKeyboard: $isKeyPressedFromHardwareKeyboard")
        isKeyPressedFromHardwareKeyboard = true
    }

    protected fun beforeSave() {
        for (item in mEditViewItems) {
            item.beforeSave()
        }
    }

    protected fun hasInputError(): Boolean {
        for (item in mEditViewItems) {
            // Only inputs that are currently shown count, so an error on a hidden field does not
            // block a save.
            if ((item as View).isShown && item.hasError) return true
        }
        return false
    }

    protected fun blurAllInputs() {
        for (item in mEditViewItems) {
            item.clearFocusAndCloseKeyboard()
        }
    }

    protected fun setNavBackClickAction(cb: ((v: View?) -> Unit)?) {
        // Returns silently when the layout has no view with this id. Any callback set earlier on
        // that view stays in place.
        val navBack = findViewById<View>(2131362855) ?: return
        navBack.setSafeOnClickListener { v: View? -> cb?.invoke(v) }
    }

    protected fun setNavBackText(text: String?) {
        val navBackText = findViewById<TextView>(R.id.navigator_back_text) ?: return
        navBackText.text = text
    }

    private fun setNavBackColor() {
        val navBack = findViewById<View>(R.id.navigator_back)
        // The icon is tinted only when the back view is an ImageView. Other view types are left as
        // they are.
        if (navBack is ImageView) {
            ColorUtil.setupNavBarIconColor(navBack)
        }
    }

    /**
     * Starts a blocking wait through DialogUtil. submitted(msg) clears the flag and shows msg,
     * submitted() clears it and ends the wait, and submitFailed clears it and shows an error.
     */
    protected fun submit(msg: String? = null) {
        submitting = true
        waitingForResponseStart(msg)
    }

    protected fun submitted(msg: String = "") {
        submitting = false
        showMessage(msg)
    }

    protected fun showMessage(msg: String, duration: Long = 3000L) {
        DialogUtil.showMessage(msg, duration)
    }

    fun showErrorMessage(msg: String) {
        DialogUtil.showErrorMessage(msg)
    }

    fun showErrorMessage(r: FWResult) {
        showErrorMessage(r.errorMessage)
    }

    fun submitted() {
        submitting = false
        waitingForResponseDone()
    }

    protected fun waitingForResponseStart(msg: String? = null) {
        DialogUtil.waitingForResponseStart(msg)
    }

    /**
     * Shows a spinner inside the dialog instead of DialogUtil's blocking wait, and
     * isWaitingForResponse reads the same view.
     */
    protected fun waitingForResponseNonBlockUIStart() {
        CoroutinesUtil.coroutineMain({
            findViewById<View>(R.id.navigator_loading)?.visibility = View.VISIBLE
        })
    }

    protected fun waitingForResponseNonBlockUIDone() {
        CoroutinesUtil.coroutineMain({
            findViewById<View>(R.id.navigator_loading)?.visibility = View.GONE
        })
    }

    fun waitingForResponseDone() {
        DialogUtil.waitingForResponseDone()
    }

    protected fun submitFailed(msg: String) {
        submitting = false
        showErrorMessage(msg)
    }

    protected fun submitFailed(r: FWResult) {
        submitting = false
        showErrorMessage(r)
    }

    private fun setTransparentNavBar() {
        NavBarHelper.setBackgroundColor(
            this, findViewById(R.id.navigation_bar), android.R.color.transparent
        )
    }

    protected fun setTwoLayerStatusBar() {
        ColorUtil.setupStatusBarColor(
            this@AbstractBottomDialog, ColorUtil.getColorByResourceId(R.color.two_layer_background)
        )
    }

    fun setTwoLayerTheme() {
        setTransparentNavBar()
        setTwoLayerStatusBar()
    }

    protected fun setup() {
        mDialog = findViewById(R.id.dialog_container)
        // Consumes every touch on the container so that touches do not fall through to the outside
        // area, which would dismiss the dialog.
        mDialog!!.setOnTouchListener(View.OnTouchListener { _: View?, _: MotionEvent? -> true })
        other = findViewById(R.id.other)
        // Tapping outside the container goes through dismiss(), so bottom sheets slide out.
        other?.setSafeOnClickListener { v: View? -> dismiss() }
    }

    /**
     * Each call adds one more global layout listener to the container's view tree.
     */
    protected fun onKeyboardChanged(closeCallback: () -> Unit) {
        mDialog!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                mDialog!!.getWindowVisibleDisplayFrame(r)
                val screenHeight = mDialog!!.rootView.height
                // The keypad height is the root height minus the bottom of the visible frame. For
                // example, a 2000 px root with bottom 1200 gives 800, which is more than 300 (0.15
                // × 2000), so the keyboard counts as open. A bottom of 1950 gives 50, so it counts
                // as closed.
                val keypadHeight = screenHeight - r.bottom
                if (keypadHeight > screenHeight * 0.15) {
                    // On keyboard popped, the keyboard closed status is set to false
                    // 0.15 ratio is perhaps enough to determine keypad height
                    isKeyboardClosed = false
                    // Reset isKeyPressedFromHardwareKeyboard status
                    isKeyPressedFromHardwareKeyboard = false
                } else {
                    // Only the transition from open to closed schedules the callback, so repeated
                    // layouts while the keyboard is closed do nothing.
                    if (!isKeyboardClosed) {
                        // On keyboard closed
                        handler.postDelayed({
                            // The flag is read 100 ms later, so a hardware key event that arrives
                            // just after the layout change can still cancel the callback.
                            if (!isKeyPressedFromHardwareKeyboard) closeCallback()
                        }, 100)
                        // Set keyboard closed status to true
                        isKeyboardClosed = true
                    }
                }
            }
        })
    }

    fun lockScreen() {
        // Makes the dialog_mask view visible, and unlockScreen hides it again. Both calls do
        // nothing when the layout has no mask.
        findViewById<View>(R.id.dialog_mask)?.visibility = View.VISIBLE
    }

    fun unlockScreen() {
        findViewById<View>(R.id.dialog_mask)?.visibility = View.GONE
    }

    open fun showForData() {
    }

    private fun isBottomSheetDialog(): Boolean {
        // A layout counts as a bottom sheet only when it contains a dialog_shadow view.
        return findViewById<View>(R.id.dialog_shadow) != null
    }

    /**
     * Dialog calls onCreate on the first show, so EventBus registration begins there and ends in
     * onDetachedFromWindow.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        if (isBottomSheetDialog()) {
            return
        }
        if (isShowFromRight) {
            this.window?.setWindowAnimations(R.style.DialogFromRightEnterAnimation)
            // The enter animation style is applied first. Once the dialog is showing, the listener
            // replaces it with the exit style, so the window later leaves with the matching
            // animation.
            this.setOnShowListener({
                this.window?.setWindowAnimations(R.style.DialogFromRightExitAnimation)
            })
        } else {
            this.window?.setWindowAnimations(R.style.DialogUpDownEnterAnimation)
            this.setOnShowListener({
                this.window?.setWindowAnimations(R.style.DialogUpDownExitAnimation)
            })
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    // Only a live BaseActivity context counts as valid
    internal fun isActivityInvalidated(): Boolean {
        // For example, an application context, or an activity that is finishing or destroyed,
        // returns true, and show() then returns without doing anything.
        return !(mContext is BaseActivity && !(mContext as BaseActivity).isFinishing && !(mContext as BaseActivity).isDestroyed)
    }

    override fun show() {
        if (isActivityInvalidated()) {
            return
        }

        try {
            if (isBottomSheetDialog()) {
                // The container's slide-up animation starts before the window is shown.
                mDialog!!.startAnimation(fromBottom())
            }
            showWithoutAnimation()
        } catch (e: Exception) {
            // Any exception thrown while showing is printed and swallowed, so show() never throws.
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
        if (isActivityInvalidated()) {
            return
        }
        // A null animation falls back to show(), which applies the slide-up for bottom sheets.
        if (animation == null) {
            show()
        } else {
            mDialog!!.startAnimation(animation)
            showWithoutAnimation()
        }
    }

    private fun fromBottom(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_up)
    }

    private fun toBottom(): Animation {
        return AnimationUtils.loadAnimation(mContext, R.anim.slide_down)
    }

    fun dismissWithoutAnimation() {
        try {
            if (isActivityInvalidated()) {
                // When the activity is invalidated, the method returns before super.dismiss(), so
                // onDismiss is not invoked.
                return
            }

            super.dismiss()
            onDismiss?.invoke(this)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    private fun showWithoutAnimation() {
        if (isActivityInvalidated()) {
            return
        }

        super.show()
    }

    /**
     * Dialogs that are not bottom sheets show without a container animation. The flag still makes
     * onCreate pick the right-side window animations on the first show.
     */
    open fun showFromRight() {
        isShowFromRight = true
        if (isBottomSheetDialog()) {
            show(fromRight())
        } else {
            showWithoutAnimation()
        }
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Runs on the main thread through CoroutinesUtil. At the end of the animation the container is
     * set to GONE, so it stays out of view until the window is removed 10 ms later. The activity
     * is checked again at that point.
     */
    fun dismiss(animation: Animation) {
        CoroutinesUtil.coroutineMain({
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation) {
                }

                override fun onAnimationEnd(anim: Animation) {
                    findViewById<View>(R.id.dialog_container).visibility = View.GONE
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (!isActivityInvalidated()) {
                            dismissWithoutAnimation()
                        }
                    }, 10)
                }

                override fun onAnimationRepeat(anim: Animation) {
                }
            })
            findViewById<View>(R.id.dialog_container).startAnimation(animation)
        })
    }

    private fun dismiss(direction: Int, fadeInDialog: AbstractBottomDialog) {
        // Throws a ClassCastException when mContext is not a BaseActivity.
        val width: Float = ScreenUtil.getWindowWidth(mContext as BaseActivity).toFloat()
        // With TO_LEFT and a width of 1080, the incoming dialog starts at x = 1080 and slides to
        // translationX 0, while this dialog moves to -1080. Any other direction value mirrors both
        // moves.
        fadeInDialog.mContentView.x = if (direction == TO_LEFT) width else -width
        fadeInDialog.showWithoutAnimation()
        val mMoveOut = ObjectAnimator.ofFloat(
            mContentView, "translationX", if (direction == TO_LEFT) -width else width
        )
        val mMoveIn = ObjectAnimator.ofFloat(
            fadeInDialog.mContentView, "translationX", 0f
        )
        val set = AnimatorSet()
        set.playTogether(mMoveOut, mMoveIn)
        set.duration = 200
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Once the 200 ms animation ends, this dialog is dismissed and the incoming dialog
                // gets showForData().
                Handler().postDelayed({
                    dismissWithoutAnimation()
                    fadeInDialog.showForData()
                }, 10)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }

    /**
     * Bottom sheets slide out toward the side they came from, and other dialogs close at once.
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

    open fun dismissDelay() {
        CoroutinesUtil.coroutineMain({
            // Runs on the main thread after a 300 ms pause and skips any animation.
            delay(300L)
            dismissWithoutAnimation()
        });
    }

    protected fun setSoftInputMode() {
        // Called from init. Window.setSoftInputMode replaces the whole mode, so a later call to
        // alwaysHideKeyboard removes ADJUST_PAN.
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    protected fun isWaitingForResponse(): Boolean {
        // Requires navigator_loading in the layout, because a missing view makes this call throw.
        return findViewById<View>(R.id.navigator_loading).visibility == View.VISIBLE
    }

    protected fun alwaysHideKeyboard() {
        this.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    protected fun setupNavRightIcon(id: Int, clickCallback: () -> Unit) {
        val mWellRightIcon = findViewById<ImageView>(R.id.nav_right_img)
        mWellRightIcon.visibility = View.VISIBLE
        mWellRightIcon.setImageResource(id)
        ColorUtil.setupNavBarIconColor(mWellRightIcon)
        // The click listener is attached to the whole right_part view, not only to the icon, and
        // both ids must exist in the layout.
        findViewById<View>(R.id.right_part).setSafeOnClickListener {
            clickCallback()
        }
    }

    protected fun showNavRightIcon(show: Boolean) {
        // Returns when the icon is absent. Otherwise it changes visibility on the main thread, so
        // it can be called from any thread.
        val mWellRightIcon = findViewById<ImageView>(R.id.nav_right_img) ?: return
        CoroutinesUtil.coroutineMain({
            if (show) {
                mWellRightIcon.visibility = View.VISIBLE
            } else {
                mWellRightIcon.visibility = View.GONE
            }
        })
    }

    companion object {
        /**
         * A single Handler shared by all instances. onKeyboardChanged posts its delayed close
         * checks to it.
         */
        var handler: Handler = Handler()
        /**
         * Only TO_LEFT is compared in the slide swap, so any other value moves the dialogs the
         * opposite way.
         */
        private const val TO_LEFT = 0x01
        private const val TO_RIGHT = 0x02
    }
}
