/*
 * Lists the QoS apps stored for the current box as checkable rows, all checked at first, and keeps
 * the selected apps in the shared EssentialViewModel as the user changes them. The list is read
 * and sorted when the dialog is constructed, then handed to ApplyToTargetListItemDelegate in
 * onCreate after its view is initialised. Next and Skip both record whether the step was skipped,
 * advance the shared step counter and open ESDataUsageDialog.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogEssentialQosAppsBinding
import com.zentelor.chancellor.delegate.ApplyToTargetListItemDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESQosAppsDialog(context: Context): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogEssentialQosAppsBinding

    private lateinit var delegate: ApplyToTargetListItemDelegate
    /**
     * The list is built once, at construction, from the store entries for fwBox.gid. The entries
     * are sorted by name, so the rows appear in alphabetical order, and each one is wrapped with a
     * checked state of true.
     */
    private val allItems: List<CheckModel> = MainApplication.appContext.store.getQosApps(fwBox.gid)
        .sortedBy { it.name }
        .map { CheckModel(it, true) }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEssentialQosAppsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(event: FWEssentialDoneEvent) {
        dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESQosAppsDialog::class.java)

        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        delegate = ApplyToTargetListItemDelegate(mContext, binding.rv, 0)
        delegate.itemsTopMargin = 0
        delegate.selectChangeListener = {
            EssentialViewModel.instance.qos.apps = it
        }
        delegate.initView()
        delegate.setItems(allItems)

        // This fills the ViewModel with every app, matching the all-checked list, so the selection
        // is set even if the user never touches a row.
        EssentialViewModel.instance.qos.apps = allItems.map { it.data }

        binding.buttonNext.setSafeOnClickListener {
            EssentialViewModel.instance.qosAppsSkip = false
            EssentialViewModel.instance.step++
            ESDataUsageDialog(mContext).showFromRight()
        }
        binding.buttonSkip.setSafeOnClickListener {
            EssentialViewModel.instance.qosAppsSkip = true
            EssentialViewModel.instance.step++
            ESDataUsageDialog(mContext).showFromRight()
        }
    }
}
