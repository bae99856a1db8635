/*
 * Declares a class with no fields or constructor parameters, so its instances carry no data.
 */
package com.zentelor.chancellor.common

class FWFetchCachedBoxListEvent
