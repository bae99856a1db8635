/*
 * Bottom-sheet dialog that stacks caller-built row views above a cancel button. setBinding
 * inflates the layout and stores the binding that onCreate later uses, so it must have run before
 * onCreate touches binding.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogOperationBinding
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class OperationDialog(context: Context, val rows: List<View>)
    : AbstractBottomDialog2(context) {

    override fun isBottomSheetDialog(): Boolean = true
    private lateinit var binding: DialogOperationBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogOperationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A view can have only one parent, so these rows must not already be attached elsewhere.
        rows.forEach {
            binding.actionContainer.addView(it)
        }
        binding.cancel.setSafeOnClickListener { dismiss() }
    }
}
