package com.zentelor.chancellor.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.select

fun EditText.onTextChanged(): ReceiveChannel<String> {
    // An unlimited buffer means offer never fails on full, so no edit is dropped while nothing is
    // receiving.
    val channel = Channel<String>(Channel.UNLIMITED)
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(p0: Editable?) {
            val text = p0?.toString() ?: ""
            channel.offer(text)
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        }
    })
    return channel
}

fun <T> ReceiveChannel<T>.debounce(time: Long): ReceiveChannel<T> {
    // Conflated, so a slow consumer only sees the latest emitted value.
    val channel = Channel<T>(Channel.CONFLATED)
    CoroutinesUtil.coroutineIO {
        var value = receive()
        //wait for the source to stay quiet for a certain period (time)
        //a new element in the meantime replaces the pending one and restarts the timer
        do {
            val keepGoing = select<Boolean> {
                onTimeout(time) {
                    channel.offer(value) // we timed out, emit the pending element
                    // After emitting, this waits without a timeout, so an idle source never gets
                    // the same value emitted twice.
                    value = receive()  // wait for a new element
                    true
                }
                onReceive {
                    value = it
                    true
                }
            }
        } while (keepGoing)
    }
    return channel
}
