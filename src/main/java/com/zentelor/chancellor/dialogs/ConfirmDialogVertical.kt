/*
 * A dialog variant with a vertical layout that lets callers append extra action rows to
 * more_container and hide the whole cancel container.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener

open class ConfirmDialogVertical(
  context: Context,
  title: String?,
  message: String?,
  confirm: String?,
  cancel: String?,
  confirmCallback: () -> Unit,
  cancelCallback: (() -> Unit)? = null,
  confirmCallbackWithDismiss: Boolean = true,
) : ConfirmDialog(context, title, message, confirm, cancel, confirmCallback, cancelCallback,
    confirmCallbackWithDismiss){

  /**
   * Forwards with no cancel callback and with dismiss-on-confirm enabled.
   */
  constructor(context: Context, title: String?, message: String?,
              confirm: String?, cancel: String?,
              confirmCallback: () -> Unit):
          this(context, title, message, confirm, cancel, confirmCallback,
                  null)

  /**
   * Each call appends a new row, with no check for duplicates. Inflating with a null parent drops
   * the layout_ attributes of the row layout. Tapping a row runs only the callback, so the dialog
   * stays open. color is used only when highlight is true.
   */
  fun addRow(text: String?,
             callback: () -> Unit,
             highlight: Boolean = false,
             @ColorRes color: Int = R.color.primary_red) {
    val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_row, null, false)
    val t = view.findViewById<TextView>(R.id.text)
    t.text = text
    view.setSafeOnClickListener {
      callback.invoke()
    }
    if (highlight) {
      t.setTextColor(ColorUtil.getColorByResourceId(mContext, color))
    }
    val l = findViewById<LinearLayout>(R.id.more_container)
    l.addView(view)
  }

  /**
   * Hides the whole container, whereas a null cancel in ConfirmDialog hides only the label.
   */
  fun hideCancelButton() {
    findViewById<View>(R.id.cancel_container).visibility = View.GONE
  }

  public override fun getLayout(): Int {
    return R.layout.confirm_dialog_vertical
  }
}
