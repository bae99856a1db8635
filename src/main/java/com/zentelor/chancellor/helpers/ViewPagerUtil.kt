/*
 * Turns a list of ready views into ViewPager pages with a row of dots that tracks the shown page.
 * initViewPager sets the adapter, draws the dots for the start page, moves to that page, then
 * registers a listener that redraws the dots on each later selection.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zentelor.chancellor.R

object ViewPagerUtil {
    /**
     * Marks only the dot at position as selected: count 3 and position 1 give unselected,
     * selected, unselected, and a position outside 0 until count selects none.
     */
    fun updateChartIndicator(context: Context, container: ViewGroup, position: Int, count: Int) {
        // Clearing first keeps repeated calls from stacking extra dots.
        container.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for (i in 0 until count) {
            val dot = inflater.inflate(R.layout.flow_chart_indicator_point, container, false) as LinearLayout
            val imageView = dot.findViewById<ImageView>(com.drake.brv.R.id.image)
            imageView.setImageResource(
                if (i != position) R.drawable.view_paper_indicator_unselected
                else R.drawable.view_paper_indicator_selected
            )
            container.addView(dot)
        }
    }

    fun initViewPager(context: Context, views: List<View>, viewPaper: ViewPager, viewPaperIndicator: ViewGroup, position: Int = 0) {
        val adapter = ViewPaperAdapter(views)
        viewPaper.adapter = adapter

        // The start page's dots are drawn here because the listener below is not registered yet,
        // so it does not report the start page.
        updateChartIndicator(context, viewPaperIndicator, position, adapter.count)
        viewPaper.currentItem = position

        viewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateChartIndicator(context, viewPaperIndicator, position, adapter.count)
            }
        })
    }
}

/**
 * Pages of a ViewPager made of ready views, one page a view, in list order.
 */
class ViewPaperAdapter(private val views: List<View>) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * Returns the view itself as the page key, so isViewFromObject can match it by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }
}
