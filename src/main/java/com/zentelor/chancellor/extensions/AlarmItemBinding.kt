/*
 * Binds one alarm to a reused list row and, when the alarm asks for it, fills in a map snapshot.
 * update resets the row's visibility, click handlers, header text and record views from the alarm
 * and box, then calls showMap last. showMap first tries an in-memory bitmap cache, then a file
 * cache under the same key. Only when both miss does it render a lite-mode map off screen, capture
 * it as a bitmap and write it back to both caches. The key combines the coordinates with the
 * dark-mode flag, so light and dark snapshots are stored apart.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.AlarmItemBinding
import com.zentelor.chancellor.dialogs.alarms.AlarmDetailDialog
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.MapHelper
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.Location
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.orhanobut.logger.Logger

/**
 * Every alarm-dependent view is set on both branches (visible or gone, cleared then refilled), so
 * a reused row keeps nothing from the alarm it showed before.
 */
fun AlarmItemBinding.update(
    context: Context,
    itemView: View,
    box: FWBox,
    alarm: FWAlarm,
    isDeveloperModeEnabled: Boolean,
    showDivider: Boolean,
    alarmViewDelegate: AlarmViewDelegate) {

    itemView.tag = alarm

    this.mapContainer.visibility = if (alarm.showMap) View.VISIBLE else View.GONE

    this.alarmBody.setSafeOnClickListener {
        // The two upgrade types open no detail dialog. The same type set hides the more-operations
        // button below, so the two checks must change together.
        if(!setOf("ALARM_APP_UPGRADE", "ALARM_BOX_UPGRADE").contains(alarm.type)){
            AlarmDetailDialog(context, alarm.aid).showFromRight()
        }
    }

    // Copied text is the message, a space, then the tips; an empty tips value leaves a trailing
    // space.
    this.alarmBody.setLongClickCopyAction(
        context,
        { "${alarm.getMessage(box)} ${alarm.tips}" },
        this.header.timeDescription
    )

    /**
     * Header
     */
    this.header.alarmIcon.setImageResource(alarm.iconResourceId)
    this.header.alarmIcon.setColorFilter(alarm.iconColor)
    this.header.alarmCategory.text = alarm.category
    this.header.timeDescription.text = alarm.localDateTimeDisplay

    this.header.aid.text = alarm.aid
    this.header.aid.visibility = if (isDeveloperModeEnabled) View.VISIBLE else View.GONE

    this.header.moreOps.visibility = if(!setOf("ALARM_APP_UPGRADE", "ALARM_BOX_UPGRADE").contains(alarm.type)) View.VISIBLE else View.GONE
    this.header.moreOps.setSafeOnClickListener {
        alarmViewDelegate.setupMoreOperations(alarm)
    }

    /**
     * Contents
     */
    val inflater = LayoutInflater.from(context)
    // Clearing first stops a rebind from stacking records of earlier alarms onto this row.
    this.records.removeAllViews()

    // With attachToRoot false, inflate returns the TextView itself, which is then added
    // explicitly.
    val tvRecord: TextView = inflater.inflate(R.layout.alarm_item_record_intel, this.records, false) as TextView
    tvRecord.text = alarm.getMessage(box)
    this.records.addView(tvRecord)

    // The external link is optional; null adds nothing.
    val externalLinkView = alarm.getExternalLink(context, box)
    if (externalLinkView != null) {
        this.records.addView(externalLinkView)
    }

    val tips = alarm.tips
    if (tips.isNotEmpty()) {
        // The !! throws if the icon can't be loaded. wrap gives a tintable drawable; the bounds
        // are required for ImageSpan to draw it at 14dp square.
        val tipColor = AppCompatResources.getDrawable(context, R.drawable.ic_info)!!
        val unwrappedDrawable = DrawableCompat.wrap(tipColor)
        DrawableCompat.setTint(
            unwrappedDrawable,
            ContextCompat.getColor(context, R.color.text_description)
        )
        val iconSize = ScreenUtil.dp2Px(context, 14f).toInt()
        unwrappedDrawable.setBounds(0, 0, iconSize, iconSize)

        val span = ImageSpan(unwrappedDrawable, ImageSpan.ALIGN_BASELINE)
        val tipsContent = SpannableString("  $tips")
        // The span covers index 0 only, the first of the two leading spaces, so the icon replaces
        // it and the second space separates it from the text.
        tipsContent.setSpan(span, 0, 1, 0)

        val tvTips: TextView = inflater.inflate(R.layout.alarm_item_record_tips, this.records, false) as TextView
        tvTips.text = tipsContent
        this.records.addView(tvTips)
    }

    // The divider and the top margin are exclusive: a row with a divider drops its margin.
    if (showDivider) {
        this.topMargin.visibility = View.GONE
        this.oldAlarmDivider.visibility = View.VISIBLE
    } else {
        this.topMargin.visibility = View.VISIBLE
        this.oldAlarmDivider.visibility = View.GONE
    }

    if (alarm.showMap) {
        showMap(context, alarm)
    }
}




/**
 * Any exception, including a null destLat or destLng hitting !!, is logged, and the method returns
 * without setting the image.
 */
fun AlarmItemBinding.showMap(
    context: Context,
    alarm: FWAlarm
) {
    try {
        val location = Location(
            alarm.destName,
            alarm.destLat!!.toFloat(),
            alarm.destLng!!.toFloat()
        )
        val siteLocation = LatLng(
            location.lat.toDouble(),
            location.lng.toDouble()
        )

        // For example, lat 1.5 and lng 2.25 in dark mode give x:1.500000:2.250000_dark, because %f
        // keeps six decimals.
        val siteLocationHash =
            "x:${String.format("%f:%f", location.lat, location.lng)}${if (MainApplication.isDarkMode) "_dark" else ""}"

        // A memory hit sets the image at once and returns, skipping the disk and rendering.
        MapHelper.getBitmapFromMemCache(siteLocationHash)?.let {
            mapSnapshot.setImageBitmap(it)
            return
        }

        // On a file hit the bitmap is shown on the main thread and promoted to memory. On a miss
        // the map is built on the main thread through coroutineMain, since views are created
        // there.
        FileUtil.loadBitmapAsync(context, siteLocationHash) { bitmap, fileNotFoundException ->
            if (bitmap != null) {
                CoroutinesUtil.coroutineMain {
                    this@showMap.mapSnapshot.setImageBitmap(bitmap)
                }
                MapHelper.addBitmapToMemoryCache(siteLocationHash, bitmap)
            } else {
                CoroutinesUtil.coroutineMain {
                    // Lite mode draws a static map, centred on the site at zoom 4, with the
                    // compass and toolbar off.
                    val options =
                        GoogleMapOptions()
                            .compassEnabled(false)
                            .mapToolbarEnabled(false)
                            .camera(CameraPosition.fromLatLngZoom(siteLocation, 4f))
                            .liteMode(true)

                    val mapView = MapView(context, options)
                    // The MapView never joins a window; onCreate(null) is its only lifecycle call
                    // before getMapAsync.
                    mapView.onCreate(null)

                    // The marker is 24dp; a zero result from dp2px falls back to 24 pixels.
                    val dimen = context.dp2px(24).let { if (it == 0) 24 else it }
                    val markerBitmap: Bitmap? =
                        AppCompatResources.getDrawable(context, R.drawable.ic_map_marker)
                            ?.toBitmap(dimen, dimen)
                    mapView.getMapAsync { map ->
                        val markerOptions = MarkerOptions().position(siteLocation).title("Location")
                        markerBitmap?.let {
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(it))
                        }
                        map.addMarker(markerOptions)

                        val style = MapStyleOptions.loadRawResourceStyle(
                            context, R.raw.google_style
                        )
                        map.setMapStyle(style)

                        // With no parent, nothing sizes the view, so it is measured and laid out
                        // by hand at screen width by 1200 pixels. This is repeated when capturing.
                        val mapWidth: Int = context.resources.displayMetrics.widthPixels
                        val mapHeight = 1200
                        mapView.measure(
                            View.MeasureSpec.makeMeasureSpec(
                                mapWidth,
                                View.MeasureSpec.EXACTLY
                            ),
                            View.MeasureSpec.makeMeasureSpec(mapHeight, View.MeasureSpec.EXACTLY)
                        )

                        mapView.layout(0, 0, mapWidth, mapHeight)

                        // Capture waits for map loading, so the snapshot holds drawn tiles rather
                        // than an empty map.
                        map.setOnMapLoadedCallback {
                            try {
                                mapView.isDrawingCacheEnabled =
                                    true
                                mapView.measure(
                                    View.MeasureSpec.makeMeasureSpec(
                                        mapWidth,
                                        View.MeasureSpec.EXACTLY
                                    ),
                                    View.MeasureSpec.makeMeasureSpec(
                                        mapHeight,
                                        View.MeasureSpec.EXACTLY
                                    )
                                )
                                mapView.layout(0, 0, mapWidth, mapHeight)
                                mapView.buildDrawingCache(true)
                                // A new bitmap is made from the drawing cache before the cache is
                                // switched off and the view destroyed.
                                val bitmap: Bitmap =
                                    Bitmap.createBitmap(
                                        mapView.drawingCache
                                    )
                                mapView.isDrawingCacheEnabled = false
                                this@showMap.mapSnapshot.setImageBitmap(bitmap)

                                // The bitmap is stored in memory and on disk under the same key,
                                // so later binds for this location take the fast paths above.
                                MapHelper.addBitmapToMemoryCache(siteLocationHash, bitmap)
                                FileUtil.saveBitmapAsync(context, siteLocationHash, bitmap)

                                mapView.onDestroy()
                            } catch (e: Exception) {
                                Logger.e(e.toString())
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        Logger.e(e.toString())
    }
}
