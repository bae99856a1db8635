/*
 * An empty action, usable wherever a () -> Unit callback is required.
 */
package com.zentelor.chancellor.helpers

internal val NoOpAction: () -> Unit = {}
