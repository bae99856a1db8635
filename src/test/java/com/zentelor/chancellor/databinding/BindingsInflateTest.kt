package com.zentelor.chancellor.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.MainActivity
import org.robolectric.Robolectric
import com.zentelor.chancellor.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.InvocationTargetException

// Every layout inflates in the app's activity and its binding's bind() finds every view it names.
@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {
    @Test
    fun everyBindingInflates() {
        // Views read the current activity, as they do inside the app.
        val context = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val inflater = LayoutInflater.from(context)
        val folder = File(File(R::class.java.getResource("R.class")!!.toURI()).parentFile, "databinding")
        val names = folder.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }
        val failures = mutableListOf<String>()
        for (name in names.sorted()) {
            val type = Class.forName("com.zentelor.chancellor.databinding.$name")
            try {
                // A layout with a <merge> root inflates only into a parent.
                val single = type.methods.any { it.name == "inflate" && it.parameterCount == 1 }
                if (single) type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
                else type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                    .invoke(null, inflater, FrameLayout(context))
            } catch (e: InvocationTargetException) {
                failures += "$name: ${generateSequence(e.targetException) { it.cause }.last()}"
            }
        }
        assertTrue(names.isNotEmpty())
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
    }
}
