/*
 * A one-button variant of the vertical dialog that passes an empty cancel label and can swap its
 * confirm row for a loading icon while work runs. showLoading and hideLoading form a pair: the
 * first hides the confirm container, blocks cancelling and keeps the screen on, and the second
 * undoes all three.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.LoadingIconView

class ConfirmDialogSingle(
  context: Context,
  title: String?,
  message: String?,
  confirm: String? = LocalizationUtil.getString(R.string.ok),
  confirmCallback: () -> Unit,
) : ConfirmDialogVertical(context, title, message,
  confirm, "", confirmCallback) {

  fun showLoading() {
    setCancelable(false)
    findViewById<LinearLayout>(R.id.confirm_container).visibility = View.GONE
    findViewById<LoadingIconView>(R.id.loading_icon).visibility = View.VISIBLE
    window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  /**
   * Unlike showLoading, this shows no icon and keeps the dialog cancelable.
   */
  fun hideConfirmButton() {
    findViewById<LinearLayout>(R.id.confirm_container).visibility = View.GONE
  }

  fun hideLoading() {
    findViewById<LinearLayout>(R.id.confirm_container).visibility = View.VISIBLE
    findViewById<LoadingIconView>(R.id.loading_icon).visibility = View.GONE
    setCancelable(true)
    window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  fun update(title: String?, message: String?) {
    updateTitle(title)
    updateMessage(message)
  }

  public override fun getLayout(): Int {
    return R.layout.confirm_dialog_single
  }
}
