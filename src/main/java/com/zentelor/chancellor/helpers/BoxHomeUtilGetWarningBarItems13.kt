/*
 * A parameterless callback whose invoke does nothing.
 */
package com.zentelor.chancellor.helpers

object BoxHomeUtilGetWarningBarItems13 : () -> Unit  {
    override fun invoke() {
    }
}
