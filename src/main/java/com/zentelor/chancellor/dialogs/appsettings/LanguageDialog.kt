/*
 * Shows a bottom dialog listing a system-language option followed by six language codes, and saves
 * the chosen one. An adapter builds one row per entry in LOCALES, ticking the row that matches
 * selectedLng and keeping each row in a map so the previous tick can be cleared. A tap only
 * changes the pending selection. The right navbar action writes the choice through
 * LocalConfigManager, then dismisses the dialog and posts a refresh event. Every dismissal runs
 * the caller's callback.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogLanguageBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.common.FWRefreshAppSettingsEvent
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.Locale

/**
 * The callback is invoked from the dismiss handler registered in onCreate, so it runs after both
 * the left cancel action and the confirm action.
 */
class LanguageDialog(context: Context, val callback: () -> Unit): AbstractBottomDialog2(context) {
	private lateinit var binding : DialogLanguageBinding
	/**
	 * This holds the pending choice. The "sys" default is overwritten in onCreate with the stored
	 * value before any row is built.
	 */
	var selectedLng = "sys"

	companion object {
		// "sys" follows the system language
		private val LOCALES = arrayOf("sys", "en", "zh", "es", "it", "ja", "nl")
	}


	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogLanguageBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		AnalyticsHelper.recordScreenEntered(LanguageDialog::class.java)

		window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

		binding.navbar.setLeftClick {
			dismiss()
		}

		binding.navbar.showRightText(true)
		binding.navbar.setRightClick {
			// The locale write runs on the IO context. The main coroutine waits for it before
			// dismissing and posting the event, so event listeners refresh only after the new
			// value is stored.
			CoroutinesUtil.coroutineMain {
				CoroutinesUtil.withContextIO {
					LocalConfigManager.getInstance().updateLocale(mContext, selectedLng)
				}
				dismiss()
				EventBus.getDefault().post(FWRefreshAppSettingsEvent())
			}
		}
		setTwoLayerTheme()

		setOnDismiss {
			callback()
		}

		// This must be read before the adapter is set, because each row's initial tick compares
		// its code against selectedLng.
		selectedLng = LocalConfigManager.getInstance().localeValue
		// Confirm stays disabled until a language other than the stored one is picked.
		binding.navbar.enableRightClick(false)

		// This maps each locale code to its row so the old tick can be cleared on a tap. Only the
		// first row built for a code is kept.
		val views = HashMap<String, ClickableRowItemView>()
		ClickableRowItemListView.setAdapter(binding.container, object: ClickableRowItemListViewAdapter {
			override fun getCount(): Int = LOCALES.size

			override fun getItemView(index: Int): BaseClickableRowItemView {
				val s = LOCALES[index]
				val locale = if (s == "sys") {
					Resources.getSystem().configuration.locale
				} else {
					Locale(s)
				}
				// The name is shown in its own language, so "es" gives the Spanish word for
				// Spanish. The "sys" row ignores this value and uses a localized string.
				val displayLanguage = locale.getDisplayLanguage(locale)

				val item = ClickableRowItemView(mContext, null)
				// The system row ends its own group and gets a bottom margin that sets it apart
				// from the language list below.
				if (s == "sys") {
					item.keyText = LocalizationUtil.getString(R.string.app_settings_language_default)
					item.setLastRowValue(true)
					val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
					layoutParams.bottomMargin = context.resources.getDimension(R.dimen.section_padding).toInt()
					item.layoutParams = layoutParams
				}
				else {

					// Index 1 is "en", the first real language, so it starts the second group.
					if (index == 1) {
						item.setFirstRow(true)
					}
					item.keyText = displayLanguage
				}
				item.valueText = ""
				if (s == selectedLng) {
					item.showTick(true)
				}
				else {
					item.showTick(false)
				}

				item.setClickListener {
					// Tapping the already selected row changes nothing.
					if (s != selectedLng) {
						item.showTick(true)
						if (views.containsKey(selectedLng)) {
							views[selectedLng]?.showTick(false)
						}
						selectedLng = s
						// Confirm reflects whether the pending choice differs from the stored one.
						// For example, if "en" is stored, tapping "zh" enables it and tapping "en"
						// again disables it.
						val isSFW = selectedLng == LocalConfigManager.getInstance().localeValue
						if (!isSFW) {
							binding.navbar.enableRightClick(true)
						}
						else {
							binding.navbar.enableRightClick(false)
						}
					}
				}

				if (!views.containsKey(s)) {
					views[s] = item
				}

				return item
			}
		})
	}


}
