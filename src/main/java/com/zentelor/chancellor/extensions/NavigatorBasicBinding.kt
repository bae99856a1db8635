/*
 * Helpers that configure the shared navigation-bar binding. They set the centre title, the back
 * area with its text and icon, and two right-side slots holding text or icons. Click handlers are
 * attached through setSafeOnClickListener, and colours are applied through ColorUtil. Setting the
 * title and enabling the right button are handed to NavBarHelper together with the root view.
 */
package com.zentelor.chancellor.extensions

import android.view.View
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.NavigatorBasicBinding
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.helper.NavBarHelper

fun NavigatorBasicBinding.updateTitle(title: String) {
    navigatorCenterText.text = title
}

fun NavigatorBasicBinding.setTitle(context: Any, title: String, backAction: (View) -> Unit) {
    NavBarHelper.setTitle(context, root, title, backAction)
}

fun NavigatorBasicBinding.setBackAction(backText: String, action: (View) -> Unit) {
    navigatorBackArea.setSafeOnClickListener(action)
    navigatorBackText.text = backText
}

/**
 * Hiding the icon uses GONE, so the text moves into its space. A left padding of 2 dp, converted
 * with the application context, is set again on every call.
 */
fun NavigatorBasicBinding.setBackText(backText: String, hideIcon: Boolean) {
    navigatorBackIcon.visibility = if (!hideIcon) View.VISIBLE else View.GONE
    navigatorBackText.text = backText
    val extralRightMargin = ScreenUtil.dp2Px(MainApplication.appContext, 2f).toInt()
    navigatorBackTextContainer.setPadding(extralRightMargin, 0, 0, 0)
    ColorUtil.setupNavBarTextColor(navigatorBackText)
}

fun NavigatorBasicBinding.hideBack() {
    navigatorBackIcon.visibility = View.GONE
}

fun NavigatorBasicBinding.showBack() {
    navigatorBackIcon.visibility = View.VISIBLE
}

/**
 * An empty text hides the view with GONE. color is a resource id that ColorUtil resolves, not a
 * colour value.
 */
fun NavigatorBasicBinding.setNavRightText(text: String, color: Int = R.color.text_primary) {
    navbarRightText.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    navbarRightText.text = text
    navbarRightText.setTextColor(ColorUtil.getColorByResourceId(color))
}

fun NavigatorBasicBinding.setupNavRightAction(clickCallback: (View) -> Unit) {
    rightPart.setSafeOnClickListener(clickCallback)
}

fun NavigatorBasicBinding.enableNavRightButton(enable: Boolean) {
    NavBarHelper.enableNavRightButton(root, enable)
}

/**
 * The icon is always shown, but clicks on the second slot do nothing when clickCallback is null.
 */
fun NavigatorBasicBinding.setupNavRightIcon2(iconResId: Int, clickCallback: (() -> Unit)?) {
    navRightImg2.visibility = View.VISIBLE
    navRightImg2.setImageResource(iconResId)
    ColorUtil.setupNavBarIconColor(navRightImg2)
    rightPart2.setSafeOnClickListener {
        if (clickCallback != null) {
            clickCallback()
        }
    }
}

/**
 * Uses the same rightPart click target as setupNavRightAction.
 */
fun NavigatorBasicBinding.setupNavRightIcon(iconResId: Int, callback: () -> Unit) {
    navRightImg.visibility = View.VISIBLE
    navRightImg.setImageResource(iconResId)
    ColorUtil.setupNavBarIconColor(navRightImg)
    rightPart.setSafeOnClickListener {
        callback()
    }
}
