package com.zentelor.chancellor.core.extensions

import android.database.Cursor

/**
 * The column must exist in the cursor, or getColumnIndexOrThrow throws.
 */
fun Cursor.getStringValue(columnName: String): String = getString(getColumnIndexOrThrow(columnName)) ?: ""

fun Cursor.getLongValue(columnName: String): Long = getLong(getColumnIndexOrThrow(columnName))
