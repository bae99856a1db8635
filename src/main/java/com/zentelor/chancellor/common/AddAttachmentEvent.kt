/*
 * Holds one read-only flag, isFile, and has no other data or behavior.
 */
package com.zentelor.chancellor.common

class AddAttachmentEvent(val isFile: Boolean)
