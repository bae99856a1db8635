/*
 * Turns UI requests (progress waits, error and plain messages, keyboard show and close) into
 * events posted on the default EventBus, so callers need no view of their own. Whatever subscribes
 * to those event types does the visible work, and each method returns as soon as its event is
 * posted.
 */
package com.zentelor.chancellor.utils

import android.widget.EditText

import com.zentelor.chancellor.common.FWCloseKeyboardEvent
import com.zentelor.chancellor.common.FWShowErrorMessageEvent
import com.zentelor.chancellor.common.FWShowKeyboardEvent
import com.zentelor.chancellor.common.FWShowMessageEvent
import com.zentelor.chancellor.common.FWWaitingForResponseDoneEvent
import com.zentelor.chancellor.common.FWWaitingForResponseStartEvent
import com.zentelor.chancellor.model.FWResult

import org.greenrobot.eventbus.EventBus

object DialogUtil {
    fun waitingForResponseStart(message: String? = null) {
        EventBus.getDefault().post(FWWaitingForResponseStartEvent(message))
    }

    fun waitingForResponseDone() {
        EventBus.getDefault().post(FWWaitingForResponseDoneEvent())
    }

    fun showErrorMessage(message: String) {
        EventBus.getDefault().post(FWShowErrorMessageEvent(message))
    }

    /**
     * Delegates to the String overload with the result's errorMessage, so both overloads post the
     * same event type.
     */
    fun showErrorMessage(result: FWResult) {
        showErrorMessage(result.errorMessage)
    }

    fun showMessage(message: String, duration: Long = 3000) {
        EventBus.getDefault().post(FWShowMessageEvent(message, duration))
    }

    fun closeKeyboard(editText: EditText? = null) {
        EventBus.getDefault().post(FWCloseKeyboardEvent(editText))
    }

    fun showKeyboard() {
        EventBus.getDefault().post(FWShowKeyboardEvent())
    }
}
