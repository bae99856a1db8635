/*
 * Extension helpers drive a navigation bar binding with left, center and right parts. initView
 * fills the three labels and applies nav-bar colors. The right action's callback is kept in the
 * right view's tag, so enableRightClick can detach it and later reattach it without the caller
 * passing it again. Loading swaps the right label for a spinner, and other helpers toggle the left
 * icon and label.
 */
package com.zentelor.chancellor.extensions

import android.view.View
import com.zentelor.chancellor.databinding.NavigatorEditBinding
import com.zentelor.chancellor.helpers.ColorUtil

fun NavigatorEditBinding.initView(left: String, center: String, right: String) {
    leftText.text = left
    rightText.text = right
    navigatorCenterText.text = center
    ColorUtil.setupNavBarTextColor(leftText)
    ColorUtil.setupNavBarTextColor(rightText)
    ColorUtil.setupNavBarIconColor(leftIcon)
}

fun NavigatorEditBinding.setLeftClick(callback: (View) -> Unit) {
    left.setOnClickListener { callback(it) }
}

fun NavigatorEditBinding.clickLeft() {
    left.performClick()
}

fun NavigatorEditBinding.setRightClick(callback: ((View) -> Unit)?) {
    // Stored here because enableRightClick(true) reads the callback back from the tag; a null
    // callback leaves a listener that does nothing.
    right.tag = callback
    right.setOnClickListener {
        callback?.invoke(it)
    }
}

fun NavigatorEditBinding.hideRightButton() {
    right.visibility = View.GONE
}

fun NavigatorEditBinding.clickRight() {
    right.performClick()
}

/**
 * Disabling removes the listener, so clickRight then runs no callback, and dims the label to 30%
 * alpha; enabling restores full alpha.
 */
fun NavigatorEditBinding.enableRightClick(enable: Boolean) {
    if (enable) {
        right.setOnClickListener {
            (right.tag as? ((View) -> Unit))?.invoke(it)
        }
    } else {
        right.setOnClickListener(null)
    }
    ColorUtil.setupNavBarTextColor(rightText)
    rightText.alpha = if (enable) 1f else 0.3f
}

fun NavigatorEditBinding.showLeftIcon(show: Boolean) {
    leftIcon.visibility = if (show) View.VISIBLE else View.GONE
}

fun NavigatorEditBinding.onlyShowLeftIcon(show: Boolean) {
    showLeftIcon(show)
    leftText.visibility = if (show) View.GONE else View.VISIBLE
}

fun NavigatorEditBinding.showRightText(show: Boolean) {
    rightText.visibility = if (show) View.VISIBLE else View.GONE
}

fun NavigatorEditBinding.setRightText(text: String?) {
    rightText.text = text
}

fun NavigatorEditBinding.setLeftText(text: String) {
    leftText.text = text
}

fun NavigatorEditBinding.setCenterText(text: String) {
    navigatorCenterText.text = text
}

fun NavigatorEditBinding.showLoading() {
    rightText.visibility = View.GONE
    navigatorLoading.visibility = View.VISIBLE
}

fun NavigatorEditBinding.hideLoading() {
    rightText.visibility = View.VISIBLE
    navigatorLoading.visibility = View.GONE
}
