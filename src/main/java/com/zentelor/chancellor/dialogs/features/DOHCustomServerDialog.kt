/*
 * Shows a bottom dialog that adds a custom DOH server, or edits or deletes an existing one when
 * configureItem is given. onCreate sets up the navbar actions, the name and stamp fields with
 * their validators, and, in edit mode, a delete button. Save and delete both read the current
 * server list (fwBox.dohConfig, then the store's list for fwBox.gid, then an empty list). Each
 * then builds two commands, the custom-server list and the names of selected servers, and sends
 * them as one batch on an IO coroutine. Only after the batch is valid does it change the local
 * list on the main thread, call updateCallback and dismiss.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.DialogDohCustomServerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DOHUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.DOHConfigureItem

/**
 * A null configureItem means add mode; otherwise its name marks the entry that an edit or delete
 * replaces.
 */
class DOHCustomServerDialog(context: Context, val configureItem: DOHConfigureItem?, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogDohCustomServerBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDohCustomServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        setTwoLayerTheme()

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()

            // Any field error ends the save here, before any command is built or sent.
            if (hasInputError()) return@setRightClick

            val allItems = fwBox.dohConfig ?: mStore.dohConfigs[fwBox.gid] ?: arrayListOf()
            val cusItems = allItems.filter { it.isCustom }.toMutableList()
            // Dropping the edited entry by name makes an edit replace it rather than duplicate it;
            // in add mode the target name is null.
            cusItems.removeAll { it.name == configureItem?.name }
            val input = binding.editStamp.value.trim()
            val isURL = URLUtil.isHttpsUrl(input)

            // An HTTPS URL is converted to a stamp and also kept as the item's URL
            val stamp = if (isURL) DOHUtil.convertUrlToStamp(input) else input
            // The url stays empty when a raw stamp was typed, so reopening the item shows the
            // stamp instead.
            val url = if (isURL) input else ""

            // A new server starts unselected, while an edited one keeps its selection state.
            val newItem = DOHConfigureItem(binding.editServerName.value.trim(), configureItem?.isSelected == true, true, stamp, url)
            cusItems.add(newItem)

            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val listCmds = mutableListOf(FWBoxApi.buildDOHConfigCustomizedServersCommand(cusItems))
                // The selected-names command is built from the full list with the same
                // replacement. For example, with A selected and custom B selected, renaming B to C
                // sends custom [C] and selected [A, C].
                val selectItems = allItems.toMutableList()
                selectItems.removeAll { it.name == configureItem?.name }
                selectItems.add(newItem)
                listCmds.add(FWBoxApi.buildDOHConfigServersCommand(selectItems.filter { it.isSelected }.map { it.name }))

                val res = FWBoxApi.batchCmdAsync(listCmds)

                // The waiting state ends before the branch, so it closes on both success and
                // failure.
                DialogUtil.waitingForResponseDone()

                if (res.isBatchValid()) {
                    CoroutinesUtil.coroutineMain {
                        // The local list is changed only after the box accepted the batch, so a
                        // failed request leaves it untouched.
                        allItems.removeAll { it.name == configureItem?.name }
                        allItems.add(newItem)
                        updateCallback()
                        dismiss()
                    }
                } else {
                    DialogUtil.showErrorMessage(res)
                }
            }
        }

        if (configureItem != null) {
            binding.navbar.setCenterText(configureItem.name)
        }

        // Any keyboard change blurs all inputs and drops focus from the stamp field.
        onKeyboardChanged {
            blurAllInputs()

            if (binding.editStamp.editText.isFocused) {
                binding.editStamp.editText.clearFocus()
            }
        }

        binding.editServerName.setRequired(true)
        // Names are compared after trimming and the edited item is skipped, so keeping an
        // unchanged name passes while reusing another server's name fails.
        binding.editServerName.setValidate { value ->
            val errs = arrayListOf<String>()

            val allItems = fwBox.dohConfig ?: mStore.dohConfigs[fwBox.gid] ?: arrayListOf()
            if (allItems.any {
                it.name == value.trim()
                        && it.name != configureItem?.name
                }) errs.add("The name is already existed.")


            return@setValidate errs
        }
        binding.editServerName.adjustLayout()
        binding.editServerName.setValueText(configureItem?.name)

        binding.editServerName.setOnInputBlurred {

        }

        // The saved URL is shown when there is one, otherwise the stamp, otherwise an empty field.
        binding.editStamp.value = (if (!configureItem?.url.isNullOrEmpty()) configureItem?.url else configureItem?.stamp) ?: ""

        binding.editStamp.allowLineBreak = false
        binding.editStamp.setOnInputBlurred {

        }

        binding.editStamp.setHeight(ScreenUtil.dp2Px(mContext, 240))

        binding.editStamp.isRequired = true
        binding.editStamp.setValidate {
            // The field accepts either an HTTPS URL or a value that InputValidator.isDOHStamp
            // accepts.
            if ((!URLUtil.isHttpsUrl(it) && !InputValidator.isDOHStamp(it))) {
                return@setValidate arrayListOf("Invalid URL or Stamp")
            } else {
                return@setValidate arrayListOf()
            }
        }


        // Both fields join the base dialog's list of edit views.
        mEditViewItems.addAll(arrayOf<IEditText>(binding.editServerName, binding.editStamp))

        // A touch on the dialog body closes the keyboard for both fields and returns the result of
        // performClick.
        binding.dialog.setOnTouchListener { view, event ->
            DialogUtil.closeKeyboard(binding.editServerName.text)
            DialogUtil.closeKeyboard(binding.editStamp.editText)

            view.performClick()
        }

        // Edit mode hides the stamp tips and shows a red delete button.
        if (configureItem != null) {
            binding.stampTips.visibility = View.GONE

            binding.deleteServer.setButtonTextRed()
            binding.deleteServer.visibility = View.VISIBLE
            binding.deleteServer.setClickListener {
                ConfirmDialogVertical(mContext, "Delete this server?", "",
                    LocalizationUtil.getString(R.string.delete),
                    LocalizationUtil.getString(R.string.cancel)) {

                    DialogUtil.waitingForResponseStart()
                    // Delete sends the same two commands as save, with the item left out of both
                    // the custom list and the selected names.
                    CoroutinesUtil.coroutineIO {
                        val serverConfig = fwBox.dohConfig ?: mStore.dohConfigs[fwBox.gid] ?: arrayListOf()
                        val cusItems = serverConfig.filter { it.isCustom }.toMutableList()
                        cusItems.removeAll { it.name == configureItem.name }

                        val listCmds = mutableListOf(FWBoxApi.buildDOHConfigCustomizedServersCommand(cusItems))
                        val selectedItems = serverConfig.toMutableList()
                        selectedItems.removeAll { it.name == configureItem.name }

                        listCmds.add(FWBoxApi.buildDOHConfigServersCommand(selectedItems.filter { it.isSelected }.map { it.name }))
                        val res = FWBoxApi.batchCmdAsync(listCmds)

                        DialogUtil.waitingForResponseDone()

                        if (res.isBatchValid()) {
                            CoroutinesUtil.coroutineMain {
                                // As with save, the item leaves the local list only after a valid
                                // batch response.
                                serverConfig.removeAll { it.name == configureItem.name }
                                updateCallback()
                                dismiss()
                            }
                        } else {
                            DialogUtil.showErrorMessage(res)
                        }
                    }
                }.apply {
                    // The confirm button is highlighted before the prompt is shown.
                    highlightConfirmButton()
                    show()
                }


            }
        }
    }
}
