/*
 * Holds an isGranted flag together with a source string, and both are required.
 */
package com.zentelor.chancellor.common

class FWShowAuthenticationScreenResultEvent(val isGranted: Boolean, val source: String)
