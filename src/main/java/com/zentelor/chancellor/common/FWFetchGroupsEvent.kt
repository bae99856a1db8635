/*
 * Declares a class with an empty primary constructor, so it holds no state.
 */
package com.zentelor.chancellor.common

class FWFetchGroupsEvent()
