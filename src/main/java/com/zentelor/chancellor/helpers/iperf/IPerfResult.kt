/*
 * Result of an iperf run: Success carries the output, Error the exception.
 */
package com.zentelor.chancellor.helpers.iperf

sealed class IPerfResult<out T> {
    class Success<T>(val data: T) : IPerfResult<T>()
    class Error(val exception: Exception) : IPerfResult<Nothing>()
}
