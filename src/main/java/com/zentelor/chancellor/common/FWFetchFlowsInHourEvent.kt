/*
 * Declares a class with an empty primary constructor and no properties.
 */
package com.zentelor.chancellor.common

class FWFetchFlowsInHourEvent()
