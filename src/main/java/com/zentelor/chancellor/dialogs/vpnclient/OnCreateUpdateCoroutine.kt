package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.helper.ListViewHelper

/**
 * Refreshes the view for every result. In developer mode, a valid result's raw JSON is also
 * rendered into rawRecycler when present.
 */
suspend fun VPNClientProfileDialog.onCreateUpdate(result: FWResult) {
	this.updateView()
	if (result.isValid && LocalConfigManager.getInstance().isDeveloperModeEnabled) {
		result.dataJSON?.let {
			ListViewHelper.renderRawData(this.mContext, this.binding.rawRecycler, it)
		}
	}
}
