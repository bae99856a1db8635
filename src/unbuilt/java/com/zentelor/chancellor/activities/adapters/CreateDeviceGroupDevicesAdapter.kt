/*
 * Shows the hosts of the current box as the rows of a grouped card and inflates device_item for
 * every view type. onBindViewHolder sets margins and a background by position, then hands the host
 * to ItemViewHolder. The holder fills in the name, icon, IP and last-activity text. It also wires
 * a click that records analytics and opens the device detail dialog. Binding reads the current box
 * from FWBoxManager, so one must be set before rows are bound.
 */
package com.zentelor.chancellor.activities.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.devicegroup.DeviceGroupDeviceListDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.view.DeviceItemIconView
import com.zentelor.chancellor.adapters.BaseRecyclerAdapter

class CreateDeviceGroupDevicesAdapter(val context: Context) :
    BaseRecyclerAdapter<FWHosts.FWHost, CreateDeviceGroupDevicesAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // View.inflate with a null root gives the view no layout params, so onBindViewHolder sets
        // its own on every bind.
        val view =
            View.inflate(context, R.layout.device_item, null)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        val params =
            RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

        params.leftMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()
        params.rightMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()

        // Only the last data row gets extra bottom margin. New params are built on each bind, so a
        // recycled row loses that margin when it is bound elsewhere.
        if (position == mItems.size - 1) {
            params.bottomMargin = context.resources.getDimension(R.dimen.item_padding_large).toInt()
        }

        holder.itemView.layoutParams = params

        // The !! throws if no current box is set.
        val box = FWBoxManager.getInstance().currentBox!!
        holder.update(box, mItems[position])

        decorate(holder.itemView, position)
    }

    private fun decorate(itemView: View, position: Int) {
        // A single row uses the fully rounded background. Otherwise the first, last and middle
        // rows take the top-half, bottom-half and middle shapes: with 3 items, positions 0, 2 and
        // 1 respectively.
        if (mItems.size == 1) {
            itemView.setBackgroundResource(R.drawable.background_selector_row_full)
        } else if (position == 0) {
            itemView.setBackgroundResource(R.drawable.background_selector_row_top_half)
        } else if (position == mItems.size - 1) {
            itemView.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
        } else {
            itemView.setBackgroundResource(R.drawable.background_selector_row_middle)
        }

        // Both branches set visibility, so a recycled view never keeps the divider state of its
        // previous position.
        if (position == mItems.size - 1) {
            itemView.findViewById<View>(R.id.horizontal_divider).visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.horizontal_divider).visibility = View.VISIBLE
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Holds the host bound last; it is lateinit, so reading it before update throws.
         */
        lateinit var mItem: FWHosts.FWHost

        private val mViewDeviceIconItem: DeviceItemIconView = itemView.findViewById(R.id.deviceIconItem)
        private val mViewDeviceName: TextView = itemView.findViewById(R.id.device_name)
        private val mViewDeviceIP: TextView = itemView.findViewById(R.id.ip)
        private val mViewLastActive: TextView = itemView.findViewById(R.id.last_active)
        private val mViewStatus: LinearLayout = itemView.findViewById(R.id.status)


        fun update(box: FWBox, item: FWHosts.FWHost) {
            mItem = item
            setHostItem(box, item)
        }

        private fun setHostItem(box:FWBox, item: FWHosts.FWHost) {
            val host = item
            val name = host.name

            mViewDeviceName.text = name

            // The cast throws if the host does not implement IFWPolicyHolder.
            mViewDeviceIconItem.initView(box, host as IFWPolicyHolder)

            // The sort choice is stored as a string, default "4", and parsed to Int; a stored
            // value that is not numeric makes toInt throw.
            val hostSort =
                SharedPreferenceUtil.getInstance().getString("device_sort_by", "4")!!
            val lastActiveText = host.getLastActivityText(box, hostSort.toInt())


            mViewDeviceIP.text = host.ip


            mViewLastActive.text = lastActiveText

            // Emptied on every bind so child views from a recycled row do not carry over.
            mViewStatus.removeAllViews()

            // The listener is replaced on every bind, so it always opens the host bound last; the
            // click is recorded under DeviceGroupDeviceListDialog.
            itemView.setOnClickListener {
                AnalyticsHelper.recordClick(DeviceGroupDeviceListDialog::class.java, "device_item");

                DeviceDetailDialog.gotoDetail(context, host)
            }
        }


    }

}
