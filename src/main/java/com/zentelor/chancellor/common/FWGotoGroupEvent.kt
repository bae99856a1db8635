/*
 * Holds a title and gid, plus a noAnimation flag, a category and a nullable aid.
 */
package com.zentelor.chancellor.common

class FWGotoGroupEvent(val title: String, val gid: String, val noAnimation: Boolean = false, val category: String = "", val aid: String? = null)
