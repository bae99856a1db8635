/*
 * Shows a bottom dialog of legal links. Three rows open in-app web pages by passing a URL key to
 * WebViewActivity. A fourth row launches the open-source licenses screen from the Google Play
 * services library, passing a localized title. The navigator's back action dismisses the dialog.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.databinding.DialogLegalBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity

class LegalDialog: AbstractBottomDialog2 {
	private lateinit var binding : DialogLegalBinding

	constructor(context: Context) : super(context) {

	}

	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogLegalBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AnalyticsHelper.recordScreenEntered(LegalDialog::class.java)

		// The navigator gets the localized legal heading, and its back action closes this dialog.
		binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_legal)) {
			dismiss()
		}

		binding.fwboxSettingLaw.setClickListener {
			// Only a key is passed here. WebViewActivity resolves the actual address from it.
			WebViewActivity.openWithUrlKey(mContext, "regulatory_url")
		}

		binding.fwboxSettingServiceTerm.setClickListener {
			WebViewActivity.openWithUrlKey(mContext, "eula_term_url")
		}

		binding.fwboxSettingSecrecyPolicy.setClickListener {
			WebViewActivity.openWithUrlKey(mContext, "eula_privacy_url")
		}

		binding.fwboxSettingOpensource.setClickListener {
			// The intent starts from mContext, the dialog's context, rather than from an activity
			// result flow, so nothing is returned here.
			val intent = Intent(mContext, OssLicensesMenuActivity::class.java)
			// This extra carries a localized title for the licenses screen.
			intent.putExtra("title", LocalizationUtil.getString(R.string.settings_opensource))
			mContext.startActivity(intent)
		}

	}
}
