package com.zentelor.chancellor

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BoxHomeTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun standIn() = BoxSession.startStandIn()
    }

    @Test
    fun openingTheBoxFromTheGridShowsItsHomeFilledFromTheBox() {
        val home = BoxSession.openBoxHome()
        val box = BoxSession.box
        assertEquals(box.name, home.binding.navigator.findViewById<TextView>(R.id.title).text.toString())
        // The device number must equal the length of the box state's hosts array, compared as
        // text.
        assertEquals(box.state.getJSONArray("hosts").length().toString(), home.binding.devices.number.text.toString())
    }
}
