/*
 * Sets up and fills the four flow tabs (apps, uploads, downloads, recent) of a device's flow
 * detail screen. The constructor names the tabs, binds tab selection to page switching, and gives
 * every page a list adapter that picks a row layout from the item's model class and fills it.
 * initPage must be called once data arrives: it stores the time range in the shared queryParams,
 * flattens app categories with their records into one list, hands each data set to its page, and
 * may ask the recent page for more flows. The box, queryParams and selected tab index are shared
 * by the row click handlers and by paging.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.ListItemsAdapter
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.dialogs.FlowDetailDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailAppDetail
import com.zentelor.chancellor.model.FWFlowDetailData
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.utils.FlowUtil
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.HumanReadbilityUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.view.FlowTabPagesView
import com.zentelor.chancellor.view.TabsView
import com.zentelor.chancellor.view.helper.ListViewHelper

/**
 * The constructor only builds views and adapters; rows stay empty until initPage supplies data.
 */
class FlowsTabsDelegate(
    var box: FWBox,
    flowType: String,
    target: String,
    var mContext: Context,
    private val flowTabs: TabsView,
    private val flowTabPages: FlowTabPagesView
) : BaseFlowsTabsDelegate(false, FlowsQueryParams(flowType, target)) {
    /**
     * Tab indices, in the same order as the labels passed to flowTabs.initView, so each index
     * picks both the label and its page.
     */
    companion object {
        const val IDX_APPS = 0
        const val IDX_UPLOADS = 1
        const val IDX_DOWNLOADS = 2
        const val IDX_RECENT = 3

        /**
         * Row view types returned by the adapter's type callback and mapped to layouts in the
         * inflate callback.
         */
        const val VIEW_TYPE_APP_CATEGORY = 1

        const val VIEW_TYPE_APP_RECORD = 2

        const val VIEW_TYPE_UPLOAD_DOWNLOAD = 3

        const val VIEW_TYPE_RECENT = 4
    }

    /**
     * Tabs must exist before the pages, since flowTabPages.initView reads flowTabs.tabs.size for
     * its page count.
     */
    init {
        flowTabs.initView(arrayListOf(
            LocalizationUtil.getString(R.string.device_sortby_apps),
            LocalizationUtil.getString(R.string.device_sortby_upload),
            LocalizationUtil.getString(R.string.device_sortby_download),
            LocalizationUtil.getString(R.string.device_sortby_history)
        )) {
            // Runs on each tab change and shows the page with the same index.
            flowTabPages.selectTabPage(flowTabs.selectedTabIndex)
        }
        // The recent tab starts selected.
        flowTabs.selectedTabIndex = IDX_RECENT

        // The lambda runs once per page to give its recycler an adapter; timeWidth is measured
        // from a formatted hour:minute string plus 4dp so that time columns line up across rows.
        flowTabPages.initView(
            flowTabs.tabs.size,
            box,
            isBlockFlows,
            queryParams
        ) { recycler ->
            var timeWidth = ScreenUtil.calcTextWidth(mContext, R.dimen.text_size_normal, FormatUtil.formatTimeToHourMinute(1629463027.0)) + ScreenUtil.dp2Px(mContext, 4)
            ListViewHelper.createAdapter(
                mContext,
                recycler,
                { viewType ->
                    val layout =
                        when (viewType) {
                            // Upload/download rows and recent rows both fall to
                            // device_detail_flow_record and differ only in how they are bound.
                            VIEW_TYPE_APP_CATEGORY ->
                                R.layout.device_detail_apps_record
                            VIEW_TYPE_APP_RECORD ->
                                R.layout.device_detail_apps_sub_record
                            else ->
                                R.layout.device_detail_flow_record
                        }
                    View.inflate(mContext, layout, null)
                },
                { viewHolder, i, items ->
                    val model = items[i]
                    val seqView = viewHolder.findViewById<TextView>(R.id.device_detail_flow_seq)
                    val textView1 = viewHolder.findViewById<TextView>(R.id.device_detail_flow_record_text1)

                    // Upload/download rows hide the time column and show the host, or the IP when
                    // the host is null or empty, with the byte count made readable.
                    if (model is FWFlowDetailDownloadUpload) {
                        seqView.visibility = View.GONE
                        textView1.text =
                            if (model.host.isNullOrEmpty()) model.ip else model.host
                        val flowRecordText2 =
                            viewHolder.findViewById<TextView>(R.id.device_detail_flow_record_text2)
                        flowRecordText2.text = HumanReadbilityUtil.convertBytes(model.count)

                    } else if (model is FWFlowDetailAppDetail) {
                        val appNameView = viewHolder.findViewById<TextView>(R.id.app_name)

                        // Category header row: the name followed by its total duration.
                        appNameView.text = "${model.displayName} (${HumanReadbilityUtil.convertDuration(model.totalDuration.toString())})"
                        val lParams = appNameView.layoutParams as LinearLayout.LayoutParams
                        // i indexes the whole flattened list, so only a header at position 0 drops
                        // its top margin; every later header is pushed down by section_padding.
                        if (i == 0) {
                            lParams.topMargin = 0
                        } else {
                            lParams.topMargin = mContext.resources.getDimension(R.dimen.section_padding).toInt()
                        }

                    } else if (model is FWFlowDetailAppDetail.FWFlowDetailAppDetailRecord) {
                        val timestamp = viewHolder.findViewById<TextView>(R.id.timestamp)
                        // App record row: time of the record and its duration.
                        timestamp.text = FormatUtil.formatTimeToHourMinute(model.ts)

                        var durationText = HumanReadbilityUtil.convertDuration(model.duration.toString())
                        if ((queryParams.flowType != "host" || queryParams.target == "0.0.0.0") && model.device.isNotEmpty()) {
                            durationText += " - ${box.getDeviceNameByTargetKey(model.device)}"
                        }
                        val duration = viewHolder.findViewById<TextView>(R.id.duration)
                        duration.text = durationText
                    } else {

                        // load basic info
                        seqView.setText(FormatUtil.formatTimeToHourMinute(model.ts))
                        // The fixed width from timeWidth keeps the destination text aligned under
                        // each other.
                        seqView.width = timeWidth.toInt()
                        seqView.visibility = View.VISIBLE
                        textView1.text = model.destName
                        val flowRecordText2 =
                            viewHolder.findViewById<TextView>(R.id.device_detail_flow_record_text2)
                        // Recent rows have no second value, so the text is cleared rather than
                        // left as the row view last held.
                        flowRecordText2.text = ""
                    }

                    // Only upload/download and recent rows open a detail dialog and get block and
                    // flag marks; app rows get neither.
                    if (model !is FWFlowDetailAppDetail && model !is FWFlowDetailAppDetail.FWFlowDetailAppDetailRecord) {
                        viewHolder.setOnClickListener {
                            // The dialog's callback redraws row i in the adapter of the tab
                            // selected at that moment.
                            FlowDetailDialog(mContext, model, {
                                val adapter = flowTabPages.adapters[flowTabs.selectedTabIndex] as ListItemsAdapter<*>
                                adapter.notifyItemChanged(i)
                            }).showFromRight()
                        }

                        // With the blocking_stats feature the row's ltype decides; without it, the
                        // model checks the box's rules; otherwise the mark is cleared for a reused
                        // view.
                        if (box.hasFeature("blocking_stats") && model.ltype == "audit") {
                            // no matter which direction
                            FlowUtil.markAsBlocked(viewHolder, true)
                        } else if (!box.hasFeature("blocking_stats") && model.hasBlockRule(box)) {
                            FlowUtil.markAsBlocked(viewHolder, true)
                        } else {
                            FlowUtil.markAsBlocked(viewHolder, false)
                        }

                        // load flag
                        val flagView = viewHolder.findViewById<ImageView>(R.id.flag)
                        // Flag icon resource is chosen by the model itself.
                        flagView.setImageResource(model.getFlagResId(mContext))
                    }

                }, {i, model ->
                    when {
                        // The record class is tested before FWFlowDetailAppDetail, so it keeps its
                        // own view type; any other model is a recent row.
                        model is FWFlowDetailDownloadUpload -> VIEW_TYPE_UPLOAD_DOWNLOAD
                        model is FWFlowDetailAppDetail.FWFlowDetailAppDetailRecord -> VIEW_TYPE_APP_RECORD
                        model is FWFlowDetailAppDetail -> VIEW_TYPE_APP_CATEGORY
                        else -> VIEW_TYPE_RECENT
                    }
                }
            )
        }

        // Shows the page of the initially selected tab.
        flowTabPages.selectTabPage(flowTabs.selectedTabIndex)
    }

    /**
     * Called with the fetched data; begin and end are kept in queryParams so later fetchMore calls
     * cover the same range.
     */
    fun initPage(begin: Long, end: Long, data: FWFlowDetailData, flowsResult: FWFlowsResult) {
        queryParams.beginTs = begin
        queryParams.endTs = end

        val appModels = ArrayList<FWFlowDetailHistory>()
        // Each appDetails entry is cast to FWFlowDetailAppDetail and followed by its records, e.g.
        // categories A(2 records) and B(0) give [A, a1, a2].
        data.appDetails.forEach { history ->
            val appDetail = history as FWFlowDetailAppDetail
            // Categories with no records are left out entirely.
            if (appDetail.records.size > 0) {
                appModels.add(appDetail)
                appDetail.records.forEach { record ->
                    appModels.add(record)
                }
            }
        }

        // The item count passed is the size of the flattened list, headers included.
        flowTabPages.displayData(box, IDX_APPS, FWFlowsResult(appModels, appModels.size), LocalizationUtil.getString(R.string.flow_appCategory_placeholder))

        flowTabPages.displayData(box, IDX_UPLOADS, FWFlowsResult(data.upload, data.upload.size), LocalizationUtil.getString(R.string.flow_download_placeholder), 50)
        flowTabPages.displayData(box, IDX_DOWNLOADS, FWFlowsResult(data.download, data.download.size), LocalizationUtil.getString(R.string.flow_download_placeholder), 50)

        // The recent tab takes flowsResult unchanged, so its paging state comes from the caller.
        flowTabPages.displayData(box, IDX_RECENT, flowsResult, LocalizationUtil.getString(R.string.flow_download_placeholder))

        // Reselects so the current tab shows its newly supplied data.
        flowTabPages.selectTabPage(flowTabs.selectedTabIndex)

        // When the server has more and fewer than 40 recent items arrived, one more page is
        // fetched at once with the same queryParams.
        if (flowsResult.hasMore(box) && flowsResult.items.size < 40) {
            flowTabPages.fetchMore(box, isBlockFlows, queryParams)
        }
    }
}
