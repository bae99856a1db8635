/*
 * Shows a bottom guide about random MAC addresses with three rows, for iOS, Android and Windows,
 * and each row opens a help article in WebViewActivity. A row's position in the views list picks
 * its link, so the two arrays must keep the same order and length. When the dialog is dismissed,
 * the optional finishCallback runs.
 */
package com.zentelor.chancellor.dialogs.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.databinding.DialogDeviceRandomMacGuideBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView

class RandomMacGuideDialog(
    context: Context,
    val finishCallback: (() -> Unit)? = null
): AbstractBottomDialog2(context) {

    companion object {
        /**
         * Indexed by row position: 0 is iOS, 1 is Android and 2 is Windows. Adding a row without
         * adding a link here would throw an out-of-bounds error on click.
         */
        private val links = arrayOf(
            "https://help.example/hc/en-us/articles/360055342613#h_01EJB9050A6V99X7JANFDSTQRH",
            "https://help.example/hc/en-us/articles/360055342613#h_01EJB90APDR3HHJPTCVN4X0Q3S",
            "https://help.example/hc/en-us/articles/360055342613#h_01EJB90J91QZ612WX20S2W5R5P"
        )
    }


    private lateinit var binding: DialogDeviceRandomMacGuideBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeviceRandomMacGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RandomMacGuideDialog::class.java)

        // The title is empty, and the navigator's close action dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // With a null finishCallback, dismissing does nothing extra.
        setOnDismiss {
            finishCallback?.invoke()
        }

        setTwoLayerTheme()


        // The order here has to match the order of links: each row's index selects its URL.
        val views = arrayListOf(binding.ios, binding.android, binding.windows)
        ClickableRowItemListView.makeList(views)
        views.forEachIndexed { index, view ->
            view.setClickListener {
                // Each listener captures its own index, so row i always opens links[i].
                WebViewActivity.open(mContext, links[index])
            }
        }

    }
}
