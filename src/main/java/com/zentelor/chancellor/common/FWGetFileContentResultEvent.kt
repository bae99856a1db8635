/*
 * Pairs a fileName string with its content string; no logic is defined.
 */
package com.zentelor.chancellor.common

class FWGetFileContentResultEvent(val fileName: String, val content: String)
