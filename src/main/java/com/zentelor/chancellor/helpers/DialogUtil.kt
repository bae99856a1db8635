/*
 * Requests UI feedback by posting event objects to the default EventBus. Subscribers registered
 * elsewhere decide how waiting indicators, messages and keyboard changes appear. Each call makes a
 * single post, and nothing here pairs start events with done events.
 */
package com.zentelor.chancellor.helpers

import android.widget.EditText
import com.zentelor.chancellor.common.FWCloseKeyboardEvent
import com.zentelor.chancellor.common.FWShowErrorMessageEvent
import com.zentelor.chancellor.common.FWShowKeyboardEvent
import com.zentelor.chancellor.common.FWShowMessageEvent
import com.zentelor.chancellor.common.FWWaitingForResponseDoneEvent
import com.zentelor.chancellor.common.FWWaitingForResponseStartEvent
import com.zentelor.chancellor.model.FWResult
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

object DialogUtil {
    fun waitingForResponseStart(message: String ?= null) {
        EventBus.getDefault().post(FWWaitingForResponseStartEvent(message))
    }

    fun waitingForResponseDone() {
        EventBus.getDefault().post(FWWaitingForResponseDoneEvent())
    }

    /**
     * Uses only the result's errorMessage field.
     */
    fun showErrorMessage(result: FWResult) {
        showErrorMessage(result.errorMessage)
    }

    fun showErrorMessage(message: String) {
        EventBus.getDefault().post(FWShowErrorMessageEvent(message))
    }

    fun showMessage(message: String, duration: Long = 3000) {
        EventBus.getDefault().post(FWShowMessageEvent(message, duration))
    }

    fun closeKeyboard(editText: EditText? = null) {
        EventBus.getDefault().post(FWCloseKeyboardEvent(editText))
    }

    /**
     * Posts the keyboard event from a coroutine started by CoroutinesUtil.coroutineMain, and only
     * after a 200 ms delay.
     */
    fun showKeyboard() {
        CoroutinesUtil.coroutineMain {
            delay(200)
            EventBus.getDefault().post(FWShowKeyboardEvent())
        }
    }
}
