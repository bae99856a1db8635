/*
 * Writes and reads the system clipboard's primary clip as plain text. Each call fetches the
 * ClipboardManager from the given context.
 */
package com.zentelor.chancellor.helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipBoardUtil {
    fun setClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This replaces any earlier primary clip. "text" is only the clip's label, not its
        // content.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /** The text of the first clip item, or "" when the clipboard holds no text. */
    fun getText(context: Context): String {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        // coerceToText also turns a URI or intent item into text.
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }
}
