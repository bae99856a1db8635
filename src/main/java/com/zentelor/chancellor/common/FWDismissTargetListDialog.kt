/*
 * Declares a class with no fields, which a receiver can tell apart only by its type.
 */
package com.zentelor.chancellor.common

class FWDismissTargetListDialog
