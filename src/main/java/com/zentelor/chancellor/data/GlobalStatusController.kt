/*
 * Process-wide holder of flags for pairing and new-device search, shared through one instance
 * created eagerly and returned by getInstance. Dialogs added to pairingDialogs are closed together
 * by dismissAllPairingDialogs.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.model.FWBox
import com.orhanobut.logger.Logger

class GlobalStatusController private constructor() {

    var muteNotifications = false
    var isInPairingFlow = false
    var isFindingNewDevice = false
        /**
         * Only this class's start and cancel methods change this flag.
         */
        private set
    var isNewDeviceFoundDialogVisible = false
    val pairingDialogs: MutableList<AbstractBottomDialog> = mutableListOf()
    var backup: FWBox? = null
    var isAddNewDeviceFoundDialogVisible = false


    fun startFindingNewDevice() {
        Logger.d("startFindingNewDevice")
        isFindingNewDevice = true
        // Starting a search clears backup, while cancelling leaves it as it is.
        backup = null
    }

    fun cancelFindingNewDevice() {
        Logger.d("cancelFindingNewDevice")
        isFindingNewDevice = false
    }

    fun dismissAllPairingDialogs() {
        for (dialog in pairingDialogs) {
            dialog.dismissWithoutAnimation()
        }
        // The list is emptied after dismissal so the next call does not dismiss the same dialogs
        // again.
        pairingDialogs.clear()
    }

    companion object {

        private val instance = GlobalStatusController()

        @Synchronized
        fun getInstance(): GlobalStatusController {
            return instance
        }
    }
}
