/*
 * Shows a short preview of a box's port forwarding entries and opens dialogs to manage them.
 * initView must run first: it sets up the list through initRv, loads entries from PortHelper,
 * shows the three newest by timestamp and wires the manage row to the full list dialog. Dialogs
 * that can change entries call updateList, which repeats the loading step.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemPortMappingBinding
import com.zentelor.chancellor.databinding.ViewPortForwardingBinding
import com.zentelor.chancellor.dialogs.ports.NWPortForwardListDialog
import com.zentelor.chancellor.dialogs.ports.PortMappingEditDialog
import com.zentelor.chancellor.dialogs.ports.UPnPDetailDialog
import com.zentelor.chancellor.dialogs.ports.helpers.PortHelper
import com.zentelor.chancellor.dialogs.ports.helpers.VMPortItem
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.model.PortMapping

class PortForwardingView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private val binding: ViewPortForwardingBinding = ViewPortForwardingBinding.inflate(LayoutInflater.from(context), this, true)


    fun initView(context: Context, box: FWBox) {
        initRv(context, box);

        // The full list is kept so the empty state and the count use every entry, while only the
        // preview is trimmed; e.g. five entries with ts 10, 50, 30, 20, 40 show 50, 40, 30 and the
        // manage row reads 5.
        val list = PortHelper.getAll(box, null);
        binding.rv.setModels(list.sortedByDescending { it.ts }.take(3));

        binding.noData.visibility = if(list.isEmpty()) View.VISIBLE else View.GONE

        binding.manage.setClickListener {
            NWPortForwardListDialog(context, updateCallback = {
                updateList();
            }).show()
        }

        // An empty list shows no count text rather than 0.
        binding.manage.setValueText(if(list.isEmpty()) "" else list.size.toString())

    }

    private fun updateList() {
        // Reads the box from FWBoxManager rather than the one given to initView; the !! throws if
        // no box is current.
        val box = FWBoxManager.getInstance().currentBox!!;

        val list = PortHelper.getAll(box, null);
        binding.rv.setModels(list.sortedByDescending { it.ts }.take(3));

        binding.noData.visibility = if(list.isEmpty()) View.VISIBLE else View.GONE


        binding.manage.setValueText(if(list.isEmpty()) "" else list.size.toString())

    }


    private fun initRv(context: Context, box: FWBox) {
        binding.rv.linear().setup {
            addType<VMPortItem>(R.layout.item_port_mapping)
            onBind {
                val binding = ItemPortMappingBinding.bind(itemView);
                val model = getModel<VMPortItem>();
                binding.initView(box, model);
                itemView.setBackgroundResource(R.drawable.background_selector_row_middle);

                binding.bottomLine.visibility = View.VISIBLE;

            }

            onClick(com.google.android.material.R.id.container) {
                val model = getModel<VMPortItem>();

                // Only port mappings open an editor with a refresh callback; UPnP items open a
                // detail dialog given no callback, so the preview is not reloaded after it, and
                // other item types do nothing on click.
                if(model.item is PortMapping) {
                    PortMappingEditDialog(context, portMapping = model.item as PortMapping, mHost = model.device, updateCallback = {
                        updateList();
                    }).show();
                } else if(model.item is FWUpnp.FWUpnpItem) {
                    UPnPDetailDialog(context, model.item as FWUpnp.FWUpnpItem).show()
                }
            }
        }

    }
}
