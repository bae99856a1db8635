package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.SP

/**
 * Save the selected test type for this box
 */
internal fun WiFiTestDialog.saveSelectedTestType() {
    // Key carries the box gid, so each box keeps its own selected type.
    val key = "selected_wifi_test_type" + fwBox.gid
    SP.getInstance().saveString(key, testType.value)
}
