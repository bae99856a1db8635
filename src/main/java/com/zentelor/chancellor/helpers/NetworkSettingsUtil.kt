/*
 * Builds a netmask validator that returns a list of error messages, which is empty when the mask
 * passes. Checks run in order and stop at the first failure: IPv4 format, then mask validity, then
 * a minimum length that depends on the box model.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox

object NetworkSettingsUtil {
    fun getMaskValidate(box: FWBox): ValidatorHandler {
        return validate@ {
            val result = mutableListOf<String>()
            if (!InputValidator.isIPv4(it)) {
                result.add(LocalizationUtil.getString(R.string.settings_network_netmask_invalid))
                return@validate result
            }

            if (!NetworkUtil.isMaskValid(it)) {
                result.add(LocalizationUtil.getString(R.string.nm_edit_subnetMask_invalid_error))
                return@validate result
            }

            // A box whose model is "red" needs a length of at least 24, and other boxes need at
            // least 19; for example, a mask of length 23 is rejected on "red" and accepted
            // elsewhere.
            val length = NetworkUtil.getMaskLength(it)
            if (box.model == "red") {
                if (length < 24) {
                    result.add("The subnet mask must be ${NetworkUtil.getMaskStr(24)} or greater.")
                    return@validate result.toList()
                }
            }else {
                if (length < 19) {
                    result.add("The subnet mask must be ${NetworkUtil.getMaskStr(19)} or greater.")
                    return@validate result.toList()
                }
            }
            return@validate result
        }
    }
}
