/*
 * Builds a paged row of device shortcut cells. initView stores the policy holder and picks one
 * page of eight cells on large screens or two pages of four otherwise. initData then turns the
 * holder's policy statuses for the current box into VMShortcutViewItem lists for each
 * ShortcutRowFragment. The first initView call creates the ViewPager2 adapter and wires the page
 * indicator; later calls only refresh the fragments through updateView. The fragments list is the
 * state that initData fills and the adapter pages through, so it is replaced before initData runs.
 */
package com.zentelor.chancellor.view.shortcut

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.zentelor.chancellor.databinding.HomeDeviceControlShortcutViewBinding
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FoldableDeviceUtils
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.getUpdated
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.orhanobut.logger.Logger
import org.json.JSONException

class HomeDeviceControlShortcutView(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {
    private val binding = HomeDeviceControlShortcutViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Two pages by default; initView swaps in a single page on large screens.
     */
    var fragments = listOf<ShortcutRowFragment>(ShortcutRowFragment(), ShortcutRowFragment())
    private var mSlider: FragmentStateAdapter? = null
    /**
     * Must be set by initView before initData runs, since initData reads it.
     */
    lateinit var mItem: IFWPolicyHolder

    @Throws(JSONException::class)
    fun initView(context: Context, item: IFWPolicyHolder) {
        mItem = item
        val isLargeScreen = isLargeScreen()
        if (isLargeScreen) {
            fragments = listOf(ShortcutRowFragment())
            binding.indicator.visibility = GONE
        }
        fragments.forEach {
            // Large-screen pages hold 8 cells (4 * 2); each small-screen page holds 4.
            it.rowCount = if (isLargeScreen) CELLS_COUNT_IN_ROW * 2 else CELLS_COUNT_IN_ROW
        }
        initData()
        if(mSlider == null){
            // The context passed to initView must be a FragmentActivity, or this cast throws
            // ClassCastException.
            mSlider = object : FragmentStateAdapter(context as FragmentActivity) {
                override fun getItemCount(): Int {
                    return fragments.size
                }
                override fun createFragment(position: Int): Fragment {
                    return fragments[position]
                }
            }
            binding.pager.adapter = mSlider

            binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                /**
                 * This method will be invoked when a new page becomes selected.
                 *
                 * @param position Position index of the new selected page.
                 */
                override fun onPageSelected(position: Int) {
                    // The adapter is assigned before this callback is registered, so it is
                    // non-null here.
                    ViewPagerUtil.updateChartIndicator(context, binding.indicator, position, mSlider!!.itemCount)
                }
            })

            CoroutinesUtil.coroutineMain {
                // Draws the indicator for page 0 of two pages, matching the small-screen layout;
                // on large screens the indicator is already GONE.
                ViewPagerUtil.updateChartIndicator(context, binding.indicator, 0, 2)
            }
        }else{
            updateAllFragments()

        }
    }

    private fun updateAllFragments() {
        fragments.forEach {
            it.updateView()
        }
    }

    @Throws(JSONException::class)
    private fun initData() {
        // With no current box, the method returns and the fragments keep whatever items they had
        // before.
        val box = FWBoxManager.getInstance().currentBox ?: return
        val item = mItem.getUpdated()
        val statusMap: Map<String, FWPolicyStatus2> = item.getPolicyStatusMap(
            box,
            box.rulesForShortcut
        )
        val initList: MutableList<FWPolicyStatus2> = ArrayList()

        val categorySet: MutableSet<String> = LinkedHashSet()
        for ((key, value) in statusMap.entries) {
            // Keys listed in POLICY_CATEGORIES are skipped; the LinkedHashSet keeps the remaining
            // keys in map order.
            if (!CategoryType.POLICY_CATEGORIES.contains(key)) {
                initList.add(value)
                categorySet.add(key)
            }
        }
        //make sure the default categories exist
        for (category in CategoryType.DEFAULT_CATEGORIES) {
            // Each missing default category is added with a BLOCK_OFF status, so it still gets a
            // cell.
            if (!categorySet.contains(category)) {
                initList.add(
                    FWPolicyStatus2(
                        item,
                        FWPolicyStatusType2.BLOCK_OFF,
                        item,
                        category
                    )
                )
                categorySet.add(category)
            }
        }

        val tsMap = LocalConfigManager.getInstance().getShortcutUpdateTime(box.gid, item.targetKey)
        if (initList.size > 1) {
            // The sort puts the most recently updated rules first, using the timestamps stored for
            // this box gid and target key.
            initList.sortByDescending { status: FWPolicyStatus2 ->
                status.getRuleTs(tsMap)
            }
        }
        val isDeveloperModeEnabled = LocalConfigManager.getInstance().isDeveloperModeEnabled
        if (isDeveloperModeEnabled) {
            Logger.d(
                mItem.getName() + ": " +
                        initList.joinToString(", ") { status: FWPolicyStatus2 ->
                            status.getRuleTsForDebug(
                                tsMap
                            )
                        }
            )
        }
        fragments.forEachIndexed { index, shortcutRowFragment ->
            if(isLargeScreen()){
                // Takes the first 7 statuses and adds one status-less entry, filling all 8 cells.
                shortcutRowFragment.items = (initList.take(CELLS_COUNT_IN_ROW * 2 - 1).map {
                    status: FWPolicyStatus2 -> VMShortcutViewItem(
                    box,
                    mItem,
                    status
                ) } + VMShortcutViewItem(box, mItem, null))
            }else if (index == 0){
                // The first small-screen page shows statuses 0 to 3.
                shortcutRowFragment.items = (
                    initList.take(CELLS_COUNT_IN_ROW).map {
                            status: FWPolicyStatus2 -> VMShortcutViewItem(
                            box,
                            mItem,
                            status
                    ) })
            }else {
                // the second page shows the following items, then an entry without status
                shortcutRowFragment.items = (
                    initList.drop(CELLS_COUNT_IN_ROW).take(CELLS_COUNT_IN_ROW - 1)
                        .map { status: FWPolicyStatus2 -> VMShortcutViewItem(box, mItem, status) } +
                            VMShortcutViewItem(box, mItem, null))
            }
        }
    }

    /**
     * Returns true when FoldableDeviceUtils.isFold() is false or the device is a tablet, so only a
     * fold that is not a tablet gets two pages.
     */
    private fun isLargeScreen() =  !FoldableDeviceUtils.isFold() || FoldableDeviceUtils.isTablet()

    companion object{
        const val CELLS_COUNT_IN_ROW = 4
    }
}
