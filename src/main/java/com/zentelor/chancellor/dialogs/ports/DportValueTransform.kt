/*
 * Gives the port mapping's dport text, used as its value.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.model.PortMapping

internal object DportValueTransform : (PortMapping) -> CharSequence {
  override fun invoke(input: PortMapping): CharSequence {
    return input.dport
  }
}
