package com.zentelor.chancellor.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWPolicyRules

/**
 * The app's icon from the online app list, with its built-in "app_<id>" drawable shown while it
 * loads; an id that is no known app shows that drawable alone.
 */
fun ImageView.applyAppIcon(app: String) {
    clearColorFilter()
    val appInfo = OnlineConfigManager.getInstance().getAppsMap(context)[app]
    if (appInfo == null) {
        setImageResource(ResourceUtil.getDrawableResourceId("app_$app"))
        return
    }
    var request = Glide.with(context).load(appInfo.icon)
    if (appInfo.fallbackIcon != 0) request = request.placeholder(appInfo.fallbackIcon)
    request.into(this)
}

/**
 * The one-colour icon of a shortcut tile: an app's mono icon, or the built-in
 * "device_control_status_<category>_off" drawable for other categories. The tile tints it.
 */
fun ImageView.applyAppMemoIcon(category: String) {
    val appInfo = OnlineConfigManager.getInstance().getAppsMap(context)[category]
    if (appInfo == null || appInfo.iconMono.isEmpty()) {
        setImageResource(ResourceUtil.getDrawableResourceId("device_control_status_${category}_off"))
        return
    }
    var request = Glide.with(context).load(appInfo.iconMono)
    if (appInfo.fallbackIcon != 0) request = request.placeholder(appInfo.fallbackIcon)
    request.into(this)
}

/**
 * A device icon as ApplyItem.getIconResourceId gives it: a drawable id, or an FWIcon loaded from
 * its address with its fallback drawable. Any other value (such as -1) leaves the view empty.
 */
fun ImageView.applyDeviceIcon(icon: Any?) {
    when (icon) {
        is Int -> if (icon > 0) setImageResource(icon) else setImageDrawable(null)
        is FWIcon -> {
            var request = Glide.with(context).load(icon.icon)
            if (icon.fallback != 0) request = request.placeholder(icon.fallback)
            request.into(this)
        }
        else -> setImageDrawable(null)
    }
}

/** The icon of the rule's target type, tinted like the static route rows beside rules. */
fun ImageView.applyRuleIcon(rule: FWPolicyRules.FWPolicyRule) {
    setImageResource(ResourceUtil.getDrawableResourceId(rule.getIconId()))
    setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
}

/** The icon of a mute (exception) rule's target. */
fun ImageView.applyExceptionIcon(rule: FWExceptionRules.FWExceptionRule) {
    setImageResource(ResourceUtil.getDrawableResourceId(rule.getIconId()))
    setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
}
