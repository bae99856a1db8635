/*
 * Gives the port mapping's dport text, used as its display name.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.model.PortMapping

internal object DportNameTransform : (PortMapping) -> CharSequence {
  override fun invoke(input: PortMapping): CharSequence {
    return input.dport
  }
}
