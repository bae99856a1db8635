/*
 * Holds an EditText that may be null, so receivers must handle its absence.
 */
package com.zentelor.chancellor.common

import android.widget.EditText

class FWCloseKeyboardEvent(val editText: EditText?)
