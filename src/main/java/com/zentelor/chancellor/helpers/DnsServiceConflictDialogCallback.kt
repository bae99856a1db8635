package com.zentelor.chancellor.helpers

/**
 * Confirm action of the DNS service conflict dialog; forwards to the given callback.
 */
internal class DnsServiceConflictDialogCallback(
    private val callback: (() -> Unit)
) : (() -> Unit) by callback
