/*
 * Offers two ways to create a user: from scratch through AddTagDialog with the "user" type, or
 * from an existing group through CreateUserFromGroupDialog. Whichever child dialog finishes calls
 * updateCallback so the caller can refresh, then closes this options dialog without animation.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogCreateUserOptionsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devicegroup.AddTagDialog
import com.zentelor.chancellor.extensions.setBackText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil

class CreateUserOptionsDialog(context: Context, val updateCallback: () -> Unit): AbstractBottomDialog2(context) {
	private lateinit var binding: DialogCreateUserOptionsBinding

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogCreateUserOptionsBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AnalyticsHelper.recordScreenEntered(CreateUserOptionsDialog::class.java)
		// The empty title leaves the header blank; the handler dismisses this dialog.
		binding.navigator.setTitle(this, "") {
			dismiss()
		}
		// Labels the back control with the localized cancel text.
		binding.navigator.setBackText(LocalizationUtil.getString(R.string.cancel), true)

		binding.createFromScratch.setShowMore(true)
		binding.createFromScratch.setClickListener {
			val dialog = AddTagDialog(mContext, "user") {
				// Notifying the caller comes before closing this menu, so the refresh happens even
				// though this dialog goes away.
				updateCallback()
				dismissWithoutAnimation()
			}
			dialog.show()
		}

		binding.createFromExistingGroup.setShowMore(true)
		binding.createFromExistingGroup.setClickListener {
			// Mirrors the from-scratch path: refresh the caller, then close this dialog.
			val dialog = CreateUserFromGroupDialog(mContext) {
				updateCallback()
				dismissWithoutAnimation()
			}
			dialog.show()
		}
	}
}
