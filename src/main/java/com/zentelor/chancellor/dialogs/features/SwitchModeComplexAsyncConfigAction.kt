package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.MonitorModeWrap

/** Applies the mode switch with the given network config on the IO thread. */
private class SwitchModeComplexAsyncConfigAction(
    private val dialog: MonitorModeOptionsDialog,
    private val previousMode: MonitorModeWrap,
    private val monitorModeWrap: MonitorModeWrap,
) : (FWNetworkConfig) -> Unit {
    override fun invoke(config: FWNetworkConfig) {
        // Runs doSwitchAsync on the IO coroutine, passing both modes and the config received here.
        CoroutinesUtil.coroutineIO {
            dialog.doSwitchAsync(previousMode, monitorModeWrap, config)
        }
    }
}
