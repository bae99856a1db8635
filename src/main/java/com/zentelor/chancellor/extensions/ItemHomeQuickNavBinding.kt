/*
 * Fills a home-screen quick-navigation tile from a feature and an optional box. It sets the
 * red-tinted icon and the label, and shows a count that getNumberByFeature picks by feature type.
 * Taps on the whole row are passed back to the caller's onClick with the same feature.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemHomeQuickNavBinding
import com.zentelor.chancellor.enums.FeatureType
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFeature

fun ItemHomeQuickNavBinding.initView(
    box: FWBox?,
    item: FWFeature,
    onClick: (FWFeature) -> Unit
) {
    icon.setImageResource(item.iconResId)
    icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.feature_icon_red))
    number.text = getNumberByFeature(box, item).toString()
    message.text = item.menuName

    root.setSafeOnClickListener {
        onClick(item)
    }
}

/**
 * For example, with activeAlarmCount 120 the tile shows 120, while with 30 it shows the size of
 * the loaded list. The trailing elvis maps a null box, device list or rule count to 0.
 */
private fun getNumberByFeature(box: FWBox?, feature: FWFeature): Int {
    return when (feature.type) {
        FeatureType.ALARMS -> {
            // Above 50 the active count is used instead of the loaded alarm list
            val count = box?.activeAlarmCount ?: 0
            if (count > 50) {
                count
            } else {
                box?.mAlarms?.alarms?.size ?: 0
            }
        }
        FeatureType.DEVICES -> {
            box?.getDevices()?.size
        }
        FeatureType.RULES -> {
            box?.mPolicyRules?.getNormalRulesCount(box)
        }
        else -> 0
    } ?: 0
}
