/*
 * Shows a confirmation dialog. Construction inflates the layout returned by getLayout, fills in
 * the title, message and labels, and wires the confirm and cancel clicks to the given callbacks.
 * The update and highlight methods then find views by id in that layout and change them in place,
 * so subclass layouts must keep the same ids. show does not open the dialog over a finishing
 * activity.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

open class ConfirmDialog
@JvmOverloads
constructor(
  context: Context,
  val title: String?,
  val message: String?,
  val confirm: String?,
  val cancel: String?,
  val confirmCallback: () -> Unit,
  private val cancelCallback: (() -> Unit)? = null,
  private val confirmCallbackWithDismiss: Boolean = true,
) : AvoidLeakDialog(context, R.style.PopDialog) {

  // Declared above the init block so it is set before initThis runs, because Kotlin runs
  // initializers and init blocks in source order.
  protected var mContext: Context = context

  init {
    initThis()
  }

  // Passes an empty message, so updateMessage hides the message view and gives the title a 16dp
  // bottom margin.
  constructor(context: Context, title: String?, confirmCallback: () -> Unit):
          this(context, title, "", confirmCallback)

  constructor(context: Context, title: String?, message: String?,
              confirmCallback: () -> Unit, cancelCallback: (() -> Unit)? = null):
          this(context, title, message, context.getString(R.string.action_confirm),
                  context.getString(R.string.cancel), confirmCallback, cancelCallback)

  fun highlightConfirmButton() {
    setConfirmColor(ColorUtil.getColorByResourceId(mContext, R.color.warning_red))
  }

  fun highlightCancelButton() {
    findViewById<TextView>(R.id.cancel).setTextColor(
      ColorUtil.getColorByResourceId(mContext, R.color.primary_red))
  }

  private fun setConfirmColor(color: Int) {
    findViewById<TextView>(R.id.confirm).setTextColor(color)
  }

  fun setConfirmText(text: String?) {
    findViewById<TextView>(R.id.confirm).text = text
  }

  // Only bold = true on API 26 or later changes anything; false leaves the current typeface as it
  // is.
  fun setCancelButtonBold(bold: Boolean) {
    if (bold) {
      val view = findViewById<TextView>(R.id.cancel)
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        view.typeface = ResourcesCompat.getFont(context, R.font.sf_ui_text_semibold)
      }
    }
  }

  fun updateTitle(title: String?) {
    if (TextUtils.isEmpty(title)) {
      findViewById<View>(R.id.title).visibility = View.GONE
    } else {
      findViewById<TextView>(R.id.title).text = title
    }
  }

  fun updateMessage(message: SpannableString) {
    val view = findViewById<TextView>(R.id.message)
    view.visibility = View.VISIBLE
    view.text = message
  }

  // A null or empty message hides the message view and moves the spacing onto the title; otherwise
  // the title margin is reset to 0. The cast requires the title's parent to be a LinearLayout in
  // every layout used.
  fun updateMessage(message: String?) {
    val view = findViewById<TextView>(R.id.message)
    if (message == null || message.length == 0) {
      view.visibility = View.GONE
      val titleView = findViewById<View>(R.id.title)
      val params = titleView.layoutParams as LinearLayout.LayoutParams
      params.bottomMargin = ScreenUtil.dp2Px(mContext, 16)
      titleView.layoutParams = params
    } else {
      val titleView = findViewById<View>(R.id.title)
      val params = titleView.layoutParams as LinearLayout.LayoutParams
      params.bottomMargin = 0
      titleView.layoutParams = params
      view.visibility = View.VISIBLE
      view.text = message
    }
  }

  // The card is fixed at 300dp wide and centred, with 10dp side margins inside a FrameLayout
  // parent. A null cancel hides only the cancel label, and its click listener is still attached.
  fun initView(title: String?, message: String?,
               confirm: String?, cancel: String?, confirmCallback: () -> Unit,
               cancelCallback: (() -> Unit)? = null) {
    val params = FrameLayout.LayoutParams(
            ScreenUtil.dp2Px(MainApplication.appContext, 300f).toInt(),
            FrameLayout.LayoutParams.WRAP_CONTENT)
    params.gravity = Gravity.CENTER
    params.leftMargin = ScreenUtil.dp2Px(MainApplication.appContext, 10f).toInt()
    params.rightMargin = ScreenUtil.dp2Px(MainApplication.appContext, 10f).toInt()
    findViewById<View>(R.id.linearLayout).layoutParams = params
    updateTitle(title)
    updateMessage(message)
    findViewById<TextView>(R.id.confirm).text = confirm
    if (cancel != null) {
      findViewById<TextView>(R.id.cancel).text = cancel
    } else {
      findViewById<View>(R.id.cancel).visibility = View.GONE
    }
    val v = findViewById<View>(R.id.confirm_button)
    // With confirmCallbackWithDismiss the dialog closes before the callback runs; otherwise it
    // stays open and the callback must close it. Cancel runs its callback first and then
    // dismisses.
    v.setSafeOnClickListener {
      if (confirmCallbackWithDismiss) {
        dismiss()
      }
      confirmCallback.invoke()
    }
    val b = findViewById<View>(R.id.cancel_button)
    b.setSafeOnClickListener {
      cancelCallback?.invoke()
      dismiss()
    }

    ColorUtil.setupStatusBarColorAsShadow(this)
  }

  // Replaces the listener set in initView and keeps the same dismiss-before-callback rule.
  fun setConfirmCallback(callback: () -> Unit) {
    val v = findViewById<View>(R.id.confirm_button)
    v.setSafeOnClickListener {
      if (confirmCallbackWithDismiss) {
        dismiss()
      }
      callback()
    }
  }

  private fun initThis() {
    // This must come before setContentView, since window features cannot be requested once content
    // is added; setContentView in turn must come before the view lookups in initView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(getLayout())
    initView(title, message, confirm, cancel, confirmCallback, cancelCallback)
    ColorUtil.setupNavigationBarColor(this, ColorUtil.getColorByResourceId(R.color.dialog_shadow))
  }

  override fun show() {
    // Only AppCompatActivity contexts are checked; any other context always reaches super.show.
    val activity = mContext
    if (activity is AppCompatActivity &&
      (activity.isFinishing)) {
      return
    }
    super.show()
  }

  // Called from the base constructor, before subclass properties are set, so overrides return a
  // fixed layout id.
  protected open fun getLayout() : Int {
    return R.layout.confirm_dialog
  }
}
