/*
 * Pairs the isFile flag with a Set of Uris, so the same Uri cannot appear twice.
 */
package com.zentelor.chancellor.common

import android.net.Uri

class AddAttachmentResultEvent(val isFile: Boolean, val uris: Set<Uri>)
