/*
 * Sets up a navigation bar view by finding its child views by resource id and setting their text,
 * visibility, colors and click handlers. Most lookups skip a missing child through safe calls.
 * setNavRightText, setupNavRightIcon and parts of setBackText use their lookups directly, so those
 * layouts must contain the ids. Bar and status-bar colors go through ColorUtil, and clicks are
 * attached with setSafeOnClickListener.
 */
package com.zentelor.chancellor.view.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.SwitchButtonsView

object NavBarHelper {


    /**
     * The color resource is resolved once and applied to both the bar and the status bar; a null
     * bar still gets the status-bar color.
     */
    fun setBackgroundColor(context: Any, navBarView: View?, color: Int) {
        ColorUtil.getColorByResourceId(color).let {
            navBarView?.setBackgroundColor(it)
            ColorUtil.setupStatusBarColor(context, it)
        }
    }

    fun setBackAction(navBarView: View, backText: String, action: (View) -> Unit) {
        navBarView.findViewById<View>(R.id.navigator_back_icon)?.let {
            it.setSafeOnClickListener(action)
        }
        navBarView.findViewById<TextView>(R.id.navigator_back_text)?.let {
            it.text = backText
        }
    }


    /**
     * Clears the back text so only the icon and the centered title show, and forces the title
     * container visible whatever state the layout gave it.
     */
    fun setTitle(navBar: View, title: String, backAction: (View) -> Unit) {
        navBar.findViewById<View>(R.id.navigator_back_icon)?.let {
            it.setSafeOnClickListener(backAction)
        }
        navBar.findViewById<TextView>(R.id.navigator_back_text)?.let {
            it.text = ""
        }
        navBar.findViewById<View>(R.id.navigator_center_text_container)?.let {
            it.visibility = View.VISIBLE
        }
        navBar.findViewById<TextView>(R.id.navigator_center_text)?.let {
            it.text = title
        }
    }

    /**
     * The order matters: the bar is made transparent first, then the status bar is set to the
     * two-layer background color, which replaces the transparent status color that
     * setBackgroundColor just applied.
     */
    fun setTitle(context: Any, navBar: View, title: String, backAction: (View) -> Unit) {
        setTitle(navBar, title, backAction)
        setBackgroundColor(context, navBar, android.R.color.transparent)
        ColorUtil.setupStatusBarColor(context,
            ColorUtil.getColorByResourceId(R.color.two_layer_background)
        )
    }

    fun setDoneNavBarMode(navBar: EditNavBar, title: String) {
        navBar.showLeftIcon(true)
        navBar.setLeftText("")
        navBar.setCenterText(title)
        navBar.setRightText(LocalizationUtil.getString(R.string.done))
    }

    fun setNavRightText(navigator: View, text: String, color: Int = R.color.text_primary) {
        // No null check here: the layout must contain navbar_right_text.
        navigator.findViewById<TextView>(R.id.navbar_right_text).let {
            // An empty string hides the view with GONE rather than leaving blank space.
            it.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            it.text = text
            it.setTextColor(ColorUtil.getColorByResourceId(color))
        }
    }

    fun enableNavRightButton(navigator: View, enable: Boolean) {
        val it = navigator.findViewById<TextView>(R.id.navbar_right_text) ?: return
        ColorUtil.setupNavBarTextColor(it)
        // A disabled button is shown at 30% opacity and right_part stops taking clicks; if the
        // text view is missing, the method returns before right_part is touched.
        it.alpha = if (enable) 1f else 0.3f
        navigator.findViewById<View>(R.id.right_part)?.isEnabled = enable
    }

    fun setupNavRightAction(navigator: View, clickCallback: ((View) -> Unit)?) {
        // The callback may be null; the listener is still installed and then does nothing on
        // click.
        navigator.findViewById<View>(R.id.right_part)?.setSafeOnClickListener { clickCallback?.invoke(it) }
    }

    fun setupNavRightIcon(navBar: View, iconResId: Int, callback: () ->Unit) {
        val nav_right_img = navBar.findViewById<ImageView>(R.id.nav_right_img)
        nav_right_img.visibility = View.VISIBLE
        nav_right_img.setImageResource(iconResId)
        ColorUtil.setupNavBarIconColor(nav_right_img)

        navBar.findViewById<View>(R.id.right_part).setSafeOnClickListener {callback()}
    }

    fun setBackText(navBar: View, backText: String, hideIcon: Boolean) {
        navBar.findViewById<View>(R.id.navigator_back_icon )?.let {
            it.visibility = if (hideIcon) View.GONE else View.VISIBLE
        }
        navBar.findViewById<TextView>(R.id.navigator_back_text )?.let {
            it.text = backText
        }
        // Adds a 2 dp left inset, converted to pixels for the screen's density.
        navBar.findViewById<View>(R.id.navigator_back_text_container).setPadding(
            ScreenUtil.dp2Px(MainApplication.appContext, 2f).toInt(), 0, 0, 0)

        ColorUtil.setupNavBarTextColor(navBar.findViewById<TextView>(R.id.navigator_back_text))
    }

    fun updateTitle(navBar: View, title: String) {
        navBar.findViewById<TextView>(R.id.navigator_center_text )?.let { it.text = title }
    }


    fun setNavSelector(navBar: View, option1Text: String, option2Text: String, option1callback: (() -> Unit)?, option2callback: (() -> Unit)?) {
        navBar.findViewById<SwitchButtonsView>(R.id.nav_buttons)?.let { v ->
            v.visibility = View.VISIBLE
            v.setTexts(arrayOf(option1Text, option2Text))
            // Index 0 runs the first callback; any other index runs the second.
            v.onChanged { idx ->
                if (idx == 0) option1callback?.invoke() else option2callback?.invoke()
            }
            // The center title is blanked while the selector is shown.
            updateTitle(navBar, "")
        }
    }

    fun showTitleLoading(navBar: View, show: Boolean) {
        navBar.findViewById<View>(R.id.nav_bar_title_loading) ?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
