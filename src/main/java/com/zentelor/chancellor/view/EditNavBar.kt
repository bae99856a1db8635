/*
 * Builds an editing-screen navigation bar from an inflated NavigatorEditBinding, with a left
 * button, a centre title and a right button whose labels come from XML attributes. Click handlers
 * are installed on the left and right areas either through the set functions or through the
 * leftClick and rightClick properties. The right callback is remembered so that enableRightClick
 * can remove it and later restore it. The right label can be dimmed, hidden, or swapped for a
 * loading indicator with showLoading and hideLoading.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.NavigatorEditBinding
import com.zentelor.chancellor.helpers.ColorUtil

class EditNavBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true as a property initializer, so the child views exist before
     * the init block reads them.
     */
    val binding = NavigatorEditBinding.inflate(LayoutInflater.from(context), this, true)

    private  var leftText: String = ""
    private  var centerText: String = ""
    private  var rightText: String = ""

    /**
     * Holds the last callback given to setRightClick, so enableRightClick(true) can reinstall it
     * after a disable.
     */
    private var rightCallBack: ((view: View) -> Unit)? = null

    init {
        // Missing attributes give null strings, which fall back to empty text; the TypedArray is
        // recycled once it has been read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditNavBar)
        leftText = typedArray.getString(R.styleable.EditNavBar_navbarTextLeft) ?: ""
        centerText = typedArray.getString(R.styleable.EditNavBar_navbarCenterText) ?: ""
        rightText = typedArray.getString(R.styleable.EditNavBar_navbarTextRight) ?: ""
        typedArray.recycle()

        binding.leftText.setText(leftText)
        binding.rightText.setText(rightText)
        binding.navigatorCenterText.setText(centerText)

        ColorUtil.setupNavBarTextColor(binding.leftText)
        ColorUtil.setupNavBarTextColor(binding.rightText)
        ColorUtil.setupNavBarIconColor(binding.leftIcon)
    }

    // Property form of setLeftClick, as the callers assign it.
    var leftClick: (view: View) -> Unit = {}
        /**
         * The JvmName keeps this generated setter from clashing on the JVM with the setLeftClick
         * function, which has the same signature.
         */
        @JvmName("assignLeftClick") set(value) {
            field = value
            setLeftClick(value)
        }

    fun setLeftClick(callback: (view: View) -> Unit) {
        // Each call replaces the previous listener on the left area; clickLeft runs whichever
        // listener is current.
        binding.left.setOnClickListener {
            callback(it)
        }
    }

    fun clickLeft() {
        binding.left.performClick()
    }

    // Property form of setRightClick, as the callers assign it.
    var rightClick: ((view: View) -> Unit)? = null
        @JvmName("assignRightClick") set(value) {
            field = value
            setRightClick(value)
        }

    fun setRightClick(callback: ((view: View) -> Unit)?) {
        rightCallBack = callback
        // A null callback still installs a listener, so the area stays clickable but does nothing.
        binding.right.setOnClickListener { view ->
            callback?.let { it(view) }
        }
    }

    fun hideRightButton() {
        binding.right.visibility = View.GONE
    }

    fun clickRight() {
        binding.right.performClick()
    }

    //allowed tells if right button can be clicked
    fun enableRightClick(allowed: Boolean) {
        // Re-enabling wraps rightCallBack rather than a captured value, so it restores whatever
        // setRightClick or rightClick stored last.
        if (allowed) {
            binding.right.setOnClickListener { view ->
                rightCallBack?.let { it(view) }
            }
        } else {
            // With the listener removed, clickRight triggers no callback.
            binding.right.setOnClickListener(null)
        }
        ColorUtil.setupNavBarTextColor(binding.rightText)
        // The colour is reapplied first and the alpha set after it, giving full opacity when
        // allowed and 0.3 when disabled.
        binding.rightText.alpha = if (allowed) 1.0f else 0.3f
    }

    fun showLeftIcon(show: Boolean) {
        binding.leftIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun onlyShowLeftIcon(show: Boolean) {
        showLeftIcon(show)

        // The text is the inverse of the icon: show true gives only the icon, and false gives only
        // the text.
        binding.leftText.visibility = if (!show) View.VISIBLE else View.GONE
    }

    fun showRightText(show: Boolean) {
        binding.rightText.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRightText(text: String?) {
        binding.rightText.text = text
    }

    fun setLeftText(text: String) {
        binding.leftText.text = text
    }

    fun setCenterText(text: String) {
        binding.navigatorCenterText.text = text
    }

    fun showLoading() {
        binding.rightText.visibility = View.GONE
        binding.navigatorLoading.visibility = View.VISIBLE
    }

    fun hideLoading() {
        // Makes the right text visible regardless of whether it was hidden before showLoading.
        binding.rightText.visibility = View.VISIBLE
        binding.navigatorLoading.visibility = View.GONE
    }
}
