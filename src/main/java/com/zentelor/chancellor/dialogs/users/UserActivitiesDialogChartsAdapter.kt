/*
 * Paging adapter: each page shows the dialog's fragment at that index; the context must be a
 * FragmentActivity.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import androidx.fragment.app.FragmentActivity

class UserActivitiesDialogChartsAdapter(
  private val dialog: UserActivitiesDialog,
  context: Context?
) : androidx.viewpager2.adapter.FragmentStateAdapter(context as FragmentActivity) {

  override fun createFragment(position: Int): androidx.fragment.app.Fragment {
    return dialog.fragments[position]
  }

  /**
   * Fixed at seven pages, so dialog.fragments needs at least seven entries.
   */
  override fun getItemCount() = 7
}
