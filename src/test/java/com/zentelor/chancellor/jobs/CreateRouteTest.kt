/*
 * On the multi-port model, opens Routes, adds a route with a domain target, the WAN interface and
 * all devices, and saves it. It expects the newest box policy rule to target video.example.com
 * with action route. The pauses between steps give each dialog time to settle, because several
 * controls respond only after their dialog has settled.
 */
package com.zentelor.chancellor.jobs

import android.view.View
import android.widget.EditText
import com.zentelor.chancellor.BoxSession
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.routes.RouteEditDialog
import com.zentelor.chancellor.dialogs.routes.RoutesDialog
import com.zentelor.chancellor.dialogs.routes.SelectInterfaceDialog
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.BlockTargetListDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CreateRouteTest {
    companion object { @JvmStatic @BeforeClass fun standIn() = BoxSession.startStandIn() }


    @Test fun routingADomainThroughTheWanCreatesARouteRuleOnTheBox() {
        BoxSession.box.useMultiPortModel()
        val home = BoxSession.openBoxHome()
        BoxSession.tapText(home.binding.featuresContainer, "Routes")
        val routes = BoxSession.shown<RoutesDialog>().window!!.decorView
        // The add control appears after the routes dialog has loaded, so the test waits for it
        // before tapping.
        BoxSession.settle { routes.findViewById<View>(R.id.add) != null }
        BoxSession.tap(routes.findViewById(R.id.add))
        val edit = BoxSession.shown<RouteEditDialog>()
        BoxSession.tap(edit.findViewById(R.id.target))
        BoxSession.tap(BoxSession.shown<BlockTargetListDialog>().findViewById(R.id.domain))
        val value = BoxSession.shown<EditValueDialog>()
        BoxSession.settle(500) { false }                          // the input starts listening once the dialog has settled
        (BoxSession.find(value.findViewById(R.id.edit_value)) { it is EditText } as EditText).setText("video.example.com")
        val done = value.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right)
        BoxSession.settle { done.hasOnClickListeners() }          // it turns on once the typing settles
        done.performClick()
        BoxSession.settle { !value.isShowing }
        BoxSession.tap(edit.findViewById(R.id.select_interface))
        // The interface is chosen by the visible text "WAN", so this step depends on that label.
        BoxSession.tapText(BoxSession.shown<SelectInterfaceDialog>().window!!.decorView, "WAN")
        BoxSession.settle(1000) { false }
        BoxSession.tap(edit.findViewById(R.id.apply_to))
        val applyTo = BoxSession.shown<ApplyToDeviceListDialog>().window!!.decorView
        // The all-devices entry is laid out after the apply-to dialog opens, so the test waits for
        // it.
        BoxSession.settle { applyTo.findViewById<View>(R.id.all_devices) != null }
        BoxSession.tap(applyTo.findViewById(R.id.all_devices))
        BoxSession.settle(1000) { false }
        edit.findViewById<View>(R.id.navbar).findViewById<View>(R.id.right).performClick()
        val rules = BoxSession.box.state.getJSONArray("policyRules")
        // The test waits for a second rule, which assumes the box starts with exactly one. The new
        // rule is then taken from the end of the array.
        BoxSession.settle { rules.length() > 1 }
        val rule = rules.getJSONObject(rules.length() - 1)
        assertEquals("video.example.com", rule.optString("target"))
        assertEquals("route", rule.optString("action"))
    }
}
