/*
 * Shows a block of text in a bottom dialog whose navigation bar has a title with a close action
 * and a share icon. The share icon either sends the text to support under subject or shares it as
 * fileName, depending on shareToSupport. An empty text shows emptyText, centered, instead.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogPlainTextBinding
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil

class PlainTextDialog(
    context: Context,
    val subject: String,
    val title: String,
    val text: String,
    val fileName: String,
    val emptyText: String = "",
    val shareToSupport: Boolean = false
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogPlainTextBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPlainTextBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(PlainTextDialog::class.java)

        binding.navigator.setTitle(this, title){ dismiss() }
        binding.navigator.setupNavRightIcon(R.drawable.ic_ios_share) {
            // The shared content is always text, even when the view shows emptyText; subject is
            // used only on the support path.
            if(shareToSupport) AppUtil.shareToSupport(mContext, subject, fileName, text)
            else AppUtil.shareFile(mContext, fileName, text)
        }

        if(text.isEmpty()) {
            binding.viewText.text = emptyText
            // Centering applies only to the placeholder; real text keeps the layout's gravity.
            binding.viewText.gravity = Gravity.CENTER_HORIZONTAL
        }
        else binding.viewText.text = text
    }
}
