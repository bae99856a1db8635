package com.zentelor.chancellor.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

/**
 * A page of a box dialog: it works on the current box and receives the bus events its @Subscribe
 * methods take while its view exists.
 */
open class BaseFragment : Fragment() {

    val fwBox: FWBox
        get() = FWBoxManager.getInstance().currentBox!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
