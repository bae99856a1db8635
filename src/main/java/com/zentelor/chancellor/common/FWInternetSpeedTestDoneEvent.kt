/*
 * Wraps one FWInternetSpeedTestResult value; nothing else is defined here.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWInternetSpeedTestResult

class FWInternetSpeedTestDoneEvent(val result: FWInternetSpeedTestResult)
