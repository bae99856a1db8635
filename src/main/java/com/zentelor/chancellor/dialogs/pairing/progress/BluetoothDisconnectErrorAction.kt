/*
 * Holds a Context and an FWService; when invoked, it shows a NetworkDownDialog with the localized
 * Bluetooth-disconnect message and that service's version.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.pairing.bluetooth.NetworkDownDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWService

internal class BluetoothDisconnectErrorAction(private val mContext: Context, private val service: FWService) :
        () -> Unit {
    override fun invoke() {
        NetworkDownDialog(
                mContext,
                LocalizationUtil.getString(R.string.nm_bluetooth_disconnect_error),
                service.version
        ).show()
    }
}
