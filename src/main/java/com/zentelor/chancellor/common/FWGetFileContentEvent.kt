/*
 * Holds one title string, which defaults to empty when not given.
 */
package com.zentelor.chancellor.common

class FWGetFileContentEvent(val title: String = "")
