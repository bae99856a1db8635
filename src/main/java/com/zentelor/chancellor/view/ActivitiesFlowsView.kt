/*
 * Shows a panel with an Activities tab (index 0) and a Flows tab (index 1) for one policy holder
 * on a box. initView must run first: it wires the top-apps list, the row and header click handlers
 * and the tab switcher. updateView then loads new stats into seven day-chart fragments that a
 * ViewPager2 pages through. Every path ends in updateCharts, which picks what to show from
 * mTabIndex, statsList and the box's USERS feature. Paging to a day replaces the list with that
 * day's top three apps.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWAppTimeUsageStats
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ItemUserAppRowProgressBinding
import com.zentelor.chancellor.databinding.ViewActivitiesFlowsBinding
import com.zentelor.chancellor.dialogs.users.UserActivitiesDialog
import com.zentelor.chancellor.dialogs.users.VMStatsItem
import com.zentelor.chancellor.dialogs.users.views.AppUsageDayChartFragment
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder

class ActivitiesFlowsView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * LinearLayout.
     */
    val binding = ViewActivitiesFlowsBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Built on first use in updateCharts and set back to null by updateView, so the next
     * Activities draw builds a new adapter over the new fragment instances.
     */
    private var mSlider: FragmentStateAdapter? = null
    private var mTabIndex = 0
    /**
     * Pager position of the chosen day; 6 is the last page, the day at beginTs. It is also handed
     * to UserActivitiesDialog.
     */
    var mDayChartIndex = 6

    /**
     * Always seven entries after initView or updateView: index 0 is the oldest day and index 6 is
     * the day at beginTs.
     */
    val fragments: MutableList<AppUsageDayChartFragment> = mutableListOf()
    /**
     * Element 0 is read for its total uniqueMins and its per-day total slots. Elements 1 to 7 are
     * per-day stats, newest first (see updateFragments).
     */
    var statsList: List<FWAppTimeUsageStats> = emptyList()
    // Function form of beginTs, as the callers set it.
    @JvmName("assignBeginTs")
    fun setBeginTs(beginTs: Long) {
        // Kotlin callers write setBeginTs(x). On the JVM this function is named assignBeginTs
        // because the property's own setter already takes the name setBeginTs.
        this.beginTs = beginTs
    }

    var beginTs: Long = 0

    /**
     * Adds the fragments and the list setup, so it should run once. Calling it again would append
     * seven more fragments. The fragments stay empty until updateView fills them.
     */
    fun initView(context: Context, box: FWBox, mItem: IFWPolicyHolder) {
        for (i in 0..6) {
            fragments.add(AppUsageDayChartFragment())
        }

        binding.flowsBlock.initView2(context, box, mItem)

        // User tags open on Activities; every other holder opens on Flows.
        mTabIndex = if (mItem is FWTag && mItem.isUser) {
            0
        } else {
            1
        }

        binding.rv.linear().setup {
            addType<VMStatsItem> { R.layout.item_user_app_row_progress }
            onBind {
                if (itemViewType == R.layout.item_user_app_row_progress) {
                    val model = getModel<VMStatsItem>()


                    getBinding<ItemUserAppRowProgressBinding>().apply {
                        // Rows share one continuous border: only the first row draws a top line,
                        // and every row except the last draws a bottom line.
                        bottomLine.isVisible = modelPosition != modelCount - 1
                        topLine.isVisible = modelPosition == 0
                        settingKey.text = model.app.name
                        root.setBackgroundResource(R.drawable.background_selector_row_middle)

                        // Opens the dialog for the tapped app. mItem is passed through both casts,
                        // so whichever type does not match arrives as null.
                        root.setSafeOnClickListener {
                            UserActivitiesDialog(
                                context,
                                mItem as? FWTag,
                                model.app,
                                beginTs,
                                1,
                                mDayChartIndex,
                                mItem as? IDevice,
                                statsList
                            ) {}.apply {
                                showFromRight()
                            }
                        }

                        Glide.with(context).load(model.app.icon).placeholder(model.app.fallbackIcon).into(headIcon)

                        // Bars are scaled to the largest row shown. With 120, 60 and 30 minutes,
                        // the 60-minute row is measured against 120. onBind only runs when models
                        // exist, so maxOf has items to compare.
                        val maxMins = (binding.rv.models as List<VMStatsItem>).maxOf { it.uniqueMins }
                        progressbar.setBackgroundColor(model.app.color)
                        UserHelper.initProgress(context, progressText, progressbar, model.uniqueMins, maxMins.toLong())
                    }
                }
            }
        }

        binding.activities.showTopLine(true)
        // Same dialog as a row tap, but with no app chosen.
        binding.activities.setClickListener {
            UserActivitiesDialog(
                context,
                mItem as? FWTag,
                null,
                beginTs,
                1,
                mDayChartIndex,
                mItem as? IDevice,
                statsList
            ) {}.apply {
                showFromRight()
            }
        }

        binding.tabs.initView(arrayListOf(LocalizationUtil.getString(R.string.activities), LocalizationUtil.getString(R.string.flows))) {
            // RecyclerView does not allow its models to change while it is computing layout, so
            // the tab change is dropped and mTabIndex is left as it was.
            if (binding.rv.isComputingLayout) {
                return@initView
            }
            mTabIndex = it
            updateCharts(context, box, mItem, false)
        }
        binding.tabs.setSelectedTabIndex(mTabIndex)
        // isInit true makes the Flows tab show the loading view instead of flowsBlock.
        updateCharts(context, box, mItem, true)

    }

    /**
     * Replaces all data, rebuilds the fragments and rebinds them. mSlider is cleared so the pager
     * stops using the old fragment instances.
     */
    fun updateView(context: Context, box: FWBox, mItem: IFWPolicyHolder, beginTs: Long, list: List<FWAppTimeUsageStats>) {
        statsList = list
        this.beginTs = beginTs
        fragments.clear()
        for (i in 0..6) {
            fragments.add(AppUsageDayChartFragment())
        }
        binding.flowsBlock.updateView(context, box, mItem)
        updateFragments(box)
        mSlider = null
        updateCharts(context, box, mItem, false)
    }

    private fun updateFragments(box: FWBox) {
        val timeUsageApps = OnlineConfigManager.instance.timeUsageApps
        for ((index, fragment) in fragments.withIndex()) {
            // Fragments step back one day each from beginTs: index 6 gets beginTs, index 0 gets
            // beginTs minus 6 × 86400.
            fragment.ts = beginTs.minus(86400*(6-index))
            fragment.zoneId = box.zoneId
            // Reverse mapping: fragment 6 reads statsList[1] and fragment 0 reads statsList[7].
            // Missing entries become empty stats.
            val stats = statsList.getOrElse(7-index) {
                FWAppTimeUsageStats()
            }
            fragment.slots = stats.getSlots(timeUsageApps)
            fragment.apps = timeUsageApps.map { it.app }.toSet()
            fragment.appTimeUsageTotal = stats.appTimeUsageTotal

            val sumTotal = statsList.getOrElse(0) { FWAppTimeUsageStats() }
                .appTimeUsageTotal.slots

            // Reads the slot at this fragment's position in the map's iteration order; a missing
            // slot gives 0 minutes.
            val total = sumTotal.values.toList().getOrNull(index)

            fragment.uniqueMins = total?.uniqueMins ?: 0

            fragment.list = stats.getStatsList(timeUsageApps)
        }
    }

    private fun updateCharts(context: Context, box: FWBox, mItem: IFWPolicyHolder, isInit: Boolean) {
        var hasUsers = box.hasFeature("USERS") && mItem !is FWNetwork
        // The Users view is also hidden when the overall total is 0 minutes, unless the holder is
        // a user tag.
        if (hasUsers && statsList.isNotEmpty() && statsList[0].appTimeUsageTotal.uniqueMins == 0
            && !(mItem is FWTag && mItem.isUser)) {
            hasUsers = false
        }


        if (mTabIndex == 0) {
            // Activities Tab
            if (statsList.isNotEmpty()) {
                binding.tabs.isVisible = hasUsers
                binding.loading.isVisible = false
                binding.activities.isVisible = hasUsers
                if (mSlider == null) {
                    // The context must be a FragmentActivity, or this cast throws.
                    mSlider = object : FragmentStateAdapter(context as FragmentActivity) {
                        override fun createFragment(position: Int): Fragment {
                            // Returns the stored instances, so the data set by updateFragments
                            // reaches the pages. The count of 7 matches the fragments list.
                            return this@ActivitiesFlowsView.fragments[position]
                        }

                        override fun getItemCount(): Int {
                            return 7
                        }
                    }
                    binding.dayChartPager.adapter = mSlider
                    // Jumps to the kept day with no scroll animation.
                    binding.dayChartPager.setCurrentItem(mDayChartIndex, false)
                    binding.dayChartPager.registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            if (binding.rv.isComputingLayout) {
                                return
                            }
                            mDayChartIndex = position
                            ViewPagerUtil.updateChartIndicator(context, binding.appChartIndicator, position, 7)
                            // Shows at most three apps, most minutes first, with apps that have
                            // zero minutes left out.
                            binding.rv.models = fragments[position].list.filter { it.uniqueMins > 0 }.sortedByDescending { it.uniqueMins }.take(3)
                        }
                    })
                }
                binding.rv.models = fragments[mDayChartIndex].list.filter { it.uniqueMins > 0 }.sortedByDescending { it.uniqueMins }.take(3)
                ViewPagerUtil.updateChartIndicator(context, binding.appChartIndicator, mDayChartIndex, 7)
            } else {
                binding.tabs.isVisible = false
                binding.loading.isVisible = true
                binding.activities.isVisible = false
            }
            binding.flowsBlock.isVisible = false
            binding.dayChartContainer.isVisible = hasUsers
            binding.rv.isVisible = true

            // With no rows, the header's top line starts at the edge; otherwise it is inset by
            // 16dp.
            binding.activities.setTopLineMarginStartValue(if (binding.rv.models.isNullOrEmpty()) 0 else context.dp2px(16))
        } else {
            // Flows Tab
            binding.dayChartContainer.isVisible = false
            binding.rv.isVisible = false
            binding.activities.isVisible = false
            // On the first draw, loading shows in place of flowsBlock, which appears only after a
            // later tab switch or updateView.
            if (isInit) {
                binding.tabs.isVisible = false
                binding.loading.isVisible = true
                binding.flowsBlock.isVisible = false
            } else {
                binding.tabs.isVisible = hasUsers
                binding.loading.isVisible = false
                binding.flowsBlock.isVisible = true
            }
        }
    }
}
