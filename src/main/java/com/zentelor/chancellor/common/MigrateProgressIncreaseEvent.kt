/*
 * Holds one Int count, and any value, including zero or a negative number, is accepted as given.
 */
package com.zentelor.chancellor.common

class MigrateProgressIncreaseEvent(val count: Int)
