/*
 * Turns an EditText's edits into a channel of strings and passes on only values that stay
 * unreplaced for a quiet period; onTextChanged feeds the channel that debounce reads.
 */
package com.zentelor.chancellor.helpers

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select

fun EditText.onTextChanged(): ReceiveChannel<String> {
    // Unlimited capacity keeps trySend from dropping edits; a null Editable is sent as an empty
    // string.
    val channel = Channel<String>(capacity = Channel.UNLIMITED)

    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            channel.trySend(s?.toString() ?: "")
        }
    })

    return channel
}

@OptIn(ExperimentalCoroutinesApi::class)
fun <T> ReceiveChannel<T>.debounce(time: Long): ReceiveChannel<T> {
    // Conflated, so a slow reader gets only the newest forwarded value.
    val channel = Channel<T>(Channel.CONFLATED)
    CoroutinesUtil.coroutineIO {
        var latest = receive()
        loop@ while (true) {
            // Each pass opens a new select, which restarts the timer: with time 300, "a" then "ab"
            // 100 ms later, only "ab" is sent, 300 ms after it arrived.
            val result = select<Boolean> {
                onTimeout(time) {
                    // Send latest and wait for the next value
                    channel.trySend(latest)
                    latest = receive()
                    true
                }
                onReceive {
                    // set this request as latest and reset timer
                    latest = it
                    true
                }
            }

            if (!result) {
                break@loop
            }
        }
    }

    return channel
}
