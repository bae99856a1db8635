/*
 * Function object that copies the monthly data usage held in a shared Ref onto whichever box it is
 * invoked with.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.model.FWBox
import kotlin.jvm.internal.Ref

internal class MonthlyDataUsageSetter(monthlyDataUsage: Ref.ObjectRef<FWMonthlyDataUsage>) : Function1<FWBox, Unit> {
  @JvmField
  internal val monthlyDataUsage: Ref.ObjectRef<FWMonthlyDataUsage> = monthlyDataUsage

  override fun invoke(box: FWBox) {
    // The element is read on each call, so a value set in the Ref later is the one applied.
    box.monthlyDataUsage = monthlyDataUsage.element
  }
}
