/*
 * Holds a named server entry whose stamp and URL default to empty strings.
 */
package com.zentelor.chancellor.model

data class DOHCustomizedServer(var name: String, var stamp: String = "", var url: String = "")
