/*
 * Declares an empty class, so a receiver learns nothing beyond its type.
 */
package com.zentelor.chancellor.common

class FWCancelFetchWANConnectivityEvent
