/*
 * Bottom dialog that lets the user pick which supported migration items to carry over from the box
 * boxFrom, then confirms and starts the migration. Every supported item begins checked. A delegate
 * bound to the recycler view reports each change, which replaces selectedItems and refreshes the
 * migrate button. On confirmation it runs updateCallback, dismisses itself with a delay and opens
 * MigrationProgressDialog with the chosen items. onCreate relies on setBinding having set the
 * lateinit binding first.
 */
package com.zentelor.chancellor.dialogs.advanced.migrate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.SupportMigrationItemOption
import com.zentelor.chancellor.databinding.DialogMigrationSelectBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToMigrateOptionDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.model.FWBox

class MigrationSelectDialog(context: Context,
                            val boxFrom: FWBox,
                            val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogMigrationSelectBinding

    /**
     * Starts as the full supported list, matching allItems, and is replaced wholesale by the
     * delegate's listener. The confirm handler later casts each entry to
     * SupportMigrationItemOption.
     */
    var selectedItems: List<ApplyItem> = SupportMigrationItemOption.supportedItems

    // Every supported item starts out checked
    private var allItems = selectedItems.map { CheckModel(it, true) }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogMigrationSelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * An empty selection dims the button through alphaEnable(false) and shows the "none" label,
     * while any non-empty selection restores the normal look and label.
     */
    private fun updateButton() {
        val isEnabled = selectedItems.isNotEmpty()
        if (isEnabled) {
            binding.btnMigrate.alphaEnable(true)
            binding.btnMigrate.text = LocalizationUtil.getString(R.string.settings_import_detail_import)
        } else {
            binding.btnMigrate.alphaEnable(false)
            binding.btnMigrate.text = LocalizationUtil.getString(R.string.settings_import_detail_import_none)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MigrationSelectDialog::class.java)

        // The navigator gets an empty title. Its back action only dismisses this dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        binding.headBlock.setTitle(LocalizationUtil.getStringMustache(R.string.settings_import_detail_title,
            "boxName", boxFrom.boxName))

        ApplyToMigrateOptionDelegate(mContext, binding.rv).apply {
            // Seeds the delegate with the keys of the checked items, which at start is every
            // supported key, so the list and selectedItems agree before any tap. The listener is
            // attached before the view and items are set up.
            initSelectKeys(allItems.filter { it.isChecked }.map { it.data.key }.toSet())
            selectChangeListener = {
                selectedItems = it
                updateButton()
            }
            initView()
            setItems(allItems)
        }

        binding.btnMigrate.setOnClickListener {
            ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.settings_import_detail_confirm_title),
                LocalizationUtil.getString(R.string.settings_import_detail_confirm_message),
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // The callback runs before this dialog closes and before the progress dialog
                    // opens.
                    updateCallback.invoke()
                    dismissDelay()
                    // Only the chosen migration items are passed on, as a set, so an item can
                    // appear only once.
                    MigrationProgressDialog(mContext, boxFrom, selectedItems.map { (it as SupportMigrationItemOption).migrationItem }.toSet()).showFromRight()
                }
            ).show()
        }
    }
}
