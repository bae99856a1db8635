/*
 * Wraps exactly one of an activity, a dialog or a view, and forwards findViewById to whichever one
 * it was built with.
 */
package com.zentelor.chancellor.view

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class ViewFinder {

  private var activity: AppCompatActivity? = null
  private var dialog: Dialog? = null
  private var view: View? = null

  constructor(activity: AppCompatActivity) {
    this.activity = activity
  }

  constructor(dialog: Dialog) {
    this.dialog = dialog
  }

  constructor(view: View) {
    this.view = view
  }

  /**
   * Checks activity, then dialog, then view; the result is null when the id is not found.
   */
  fun findViewById(id: Int): View? {
    return if (activity != null) {
      activity?.findViewById(id)
    } else if (dialog != null) {
      dialog?.findViewById(id)
    } else {
      view?.findViewById(id)
    }
  }

}
