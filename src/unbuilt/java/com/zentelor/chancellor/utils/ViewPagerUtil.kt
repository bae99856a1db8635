/*
 * Adds a dot page indicator to a ViewPager. initViewPager installs a ViewPaperAdapter over the
 * given views, draws the dots with the start page selected, moves to that page, and redraws the
 * dots whenever a page is selected. Each redraw rebuilds the indicator from nothing.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.zentelor.chancellor.R

object ViewPagerUtil {

    /**
     * Clears the indicator and inflates count new dots, marking only index position as selected. A
     * position outside 0 until count leaves every dot unselected, and a count of 0 leaves the
     * indicator empty.
     */
    fun updateChartIndicator(context: Context, indicator: ViewGroup, position: Int, count: Int){
        indicator.removeAllViews()
        val mInflater = LayoutInflater.from(context)
        for (i in 0 until count){
            val view = mInflater.inflate(R.layout.flow_chart_indicator_point, indicator, false) as LinearLayout
            if (i != position) {
                val searchImage = view.findViewById<ImageView>(R.id.image)
                searchImage.setImageResource(R.drawable.view_paper_indicator_unselected)
            } else {
                val searchImage = view.findViewById<ImageView>(R.id.image)
                searchImage.setImageResource(R.drawable.view_paper_indicator_selected)
            }
            indicator.addView(view)
        }
    }

    /**
     * The indicator count comes from the adapter, so the number of dots always matches the number
     * of pages.
     */
    fun initViewPager(context: Context, views: List<View>, viewPaper: ViewPager, viewPaperIndicator: ViewGroup, position: Int = 0) {
        val viewPaperAdapter = ViewPaperAdapter(views)
        viewPaper.adapter = viewPaperAdapter
        updateChartIndicator(context, viewPaperIndicator, position, viewPaperAdapter.count)
        viewPaper.currentItem = position
        viewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateChartIndicator(context, viewPaperIndicator, position, viewPaperAdapter.count)
            }
        })
    }

}
