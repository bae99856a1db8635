/*
 * A bottom dialog that adds or edits one WAN DHCP option as a name and value pair. The name is
 * picked from FWWANDHCPOptionKey.items through a SimpleOptionDialog, and the value is typed into
 * an editable row. Both are held in newName and newValue until the user saves. updateCodeInput
 * redraws the code row and its duplicate error, and updateSubmitButton decides whether saving is
 * allowed. Saving passes the pair to updateCallback, and the delete row, shown only for a named
 * option, calls deleteCallback.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWANDHCPOptionKey
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ButtonItemView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar
import com.zentelor.chancellor.view.EditableValueRowItemView

class WANDHCPOptionDialog(
    context: Context,
    val existingNames: List<String>,
    val optionName: String,
    val optionValue: String,
    val updateCallback: (String, String) -> Unit,
    val deleteCallback: () -> Unit
) : AbstractBottomDialog(context) {
    /**
     * These are working copies of the pair, compared against optionName and optionValue so that an
     * unchanged option cannot be saved.
     */
    var newName = optionName
    var newValue = optionValue

    override fun getLayout(): Int = R.layout.dialog_wan_dhcp_option

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WANDHCPOptionDialog::class.java)
        setTwoLayerTheme()

        findViewById<EditNavBar>(R.id.navbar)!!.setLeftClick {
            dismiss()
        }
        findViewById<EditNavBar>(R.id.navbar)!!.setRightClick {
            // beforeSave is called before hasInputError so the check sees its effects; any error
            // returns early, leaving the dialog open and updateCallback uncalled.
            beforeSave()
            if (hasInputError()) return@setRightClick
            updateCallback(newName, newValue)
            dismiss()
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        // code input
        updateCodeInput()

        findViewById<EditableValueRowItemView>(R.id.option_value)!!.text.setText(newValue)
        findViewById<EditableValueRowItemView>(R.id.option_value)!!.isRequired = true
        // newValue changes only through this callback, and the save state is recomputed right
        // after.
        findViewById<EditableValueRowItemView>(R.id.option_value)!!.onInputBlurred = {
            newValue = it
            updateSubmitButton()
        }
        findViewById<EditableValueRowItemView>(R.id.option_value)!!.adjustLayout()
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.option_value)!!)

        // An empty optionName means a new option is being added, so the delete row appears only
        // when an existing one is edited.
        if (optionName.isNotEmpty()) {
            findViewById<ButtonItemView>(R.id.delete_option)!!.visibility = View.VISIBLE
            findViewById<ButtonItemView>(R.id.delete_option)!!.setButtonTextRed()
            findViewById<ButtonItemView>(R.id.delete_option)!!.setClickListener {
                deleteCallback()
                dismiss()
            }
        }

        findViewById<LinearLayout>(R.id.dialog)!!.setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so tapping the dialog body blurs inputs
            // without blocking other touch handling.
            false
        }

        updateSubmitButton()
    }

    /**
     * Rebuilds the code row from newName. It runs at setup and after each pick, so the click
     * listener is attached again each time.
     */
    private fun updateCodeInput() {
        if (newName.isNotEmpty()) {
            findViewById<ClickableRowItemView>(R.id.option_code)!!.keyText = LocalizationUtil.getString(R.string.nm_network_dhcp_option_code_title)
            findViewById<ClickableRowItemView>(R.id.option_code)!!.showMore = true
            // Shows the matching item's code, or the raw name itself when no item has that name.
            findViewById<ClickableRowItemView>(R.id.option_code)!!.valueText = FWWANDHCPOptionKey.items.firstOrNull { it.name == newName }?.code ?: newName
            findViewById<ClickableRowItemView>(R.id.option_code)!!.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
        } else {
            findViewById<ClickableRowItemView>(R.id.option_code)!!.keyText = LocalizationUtil.getString(R.string.nm_network_dhcp_option_code_placeholder)
            findViewById<ClickableRowItemView>(R.id.option_code)!!.keyTextColor = ColorUtil.getColorByResourceId(R.color.primary_blue)
        }

        // A name found in existingNames puts an error on the row; the num placeholder gets the
        // matching item's code, or null when no item matches.
        if (existingNames.contains(newName)) {
            findViewById<ClickableRowItemView>(R.id.option_code)!!.showError(LocalizationUtil.getStringMustache(R.string.nm_network_dhcp_option_add_error2, "num", FWWANDHCPOptionKey.items.firstOrNull { it.name == newName }?.code))
        } else {
            findViewById<ClickableRowItemView>(R.id.option_code)!!.cleanError()
        }

        findViewById<ClickableRowItemView>(R.id.option_code)!!.setClickListener {
            SimpleOptionDialog(
                mContext,
                LocalizationUtil.getString(R.string.nm_network_dhcp_option_code_title),
                FWWANDHCPOptionKey.items.map { "${it.code} - ${it.text}" },
                {
                    // The picker's index refers to FWWANDHCPOptionKey.items, the same list its
                    // labels were built from, so it maps straight back to a name.
                    newName = FWWANDHCPOptionKey.items[it].name
                    updateCodeInput()
                    updateSubmitButton()
                },
                FWWANDHCPOptionKey.items.indexOfFirst { it.name == newName }
            ).show()
        }
    }



    private fun updateSubmitButton() {
        // A missing field or a duplicate name always disables saving. Otherwise saving needs a
        // real change: editing value "a" back to "a" keeps it disabled.
        if (newName.isEmpty() || newValue.isEmpty() || existingNames.contains(newName)) {
            findViewById<EditNavBar>(R.id.navbar)!!.enableRightClick(false)
        } else {
            findViewById<EditNavBar>(R.id.navbar)!!.enableRightClick(newName != optionName || newValue != optionValue)
        }
    }

}
