/*
 * An empty class with no state; instances differ only by their type.
 */
package com.zentelor.chancellor.common

class FWGroupsChangedEvent
