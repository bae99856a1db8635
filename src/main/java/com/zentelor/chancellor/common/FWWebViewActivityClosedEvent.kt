package com.zentelor.chancellor.common

/**
 * Posted when the web view activity closes; source is the "source" extra it was opened with (may be empty).
 */
class FWWebViewActivityClosedEvent(val source: String)
