/*
 * A bottom-sheet dialog that adds one domain or IP to a chosen target list of a box and sends the
 * change to the cloud. On create it preselects the list id saved in SP for the box's gid. Two
 * child dialogs, which take this dialog's height, let the user pick a different domain variant and
 * a different list. On Add it copies the cached list item, appends the value to the first rule,
 * checks a size limit, posts an "update" and then sends a "reloadCategoryFromBone" command. The
 * cached item is patched only when the post is valid. In both child dialogs, and on the `other`
 * view, the second callback closes this dialog and its parent together.
 */
package com.zentelor.chancellor.dialogs.domainip

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.databinding.DialogAddToTargetListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import org.json.JSONArray
import org.json.JSONObject

/**
 * callback runs only after a valid add response, after dismiss; dismissParent closes the screen
 * that opened this dialog.
 */
class AddToTargetListDialog(context: Context, val domainOrIp: String, val callback: () -> Unit, val dismissParent: () -> Unit):
    AbstractBottomDialog2(context) {
    override fun isBottomSheetDialog(): Boolean = true

    lateinit var binding: DialogAddToTargetListBinding

    /**
     * Invoked right after super.onCreate and before any listener is wired, so a caller can adjust
     * this dialog, as the child dialogs here do with setHeight.
     */
    var initDialog: ((AddToTargetListDialog)->Unit)? = null
    /**
     * Starts as the full input; the domain picker may replace it with one of the variants from
     * NetworkUtil.getDomains.
     */
    var _target: String = domainOrIp
    /**
     * Empty means no list is chosen: updateTargetRow then shows the prompt, and the Add button
     * does nothing because no cached item matches.
     */
    var _targetListId: String = ""
    var _targetListName: String = ""

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogAddToTargetListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Keeps the saved id only if it still matches a cached item for this gid; otherwise both
     * fields keep their current values.
     */
    private fun getDefaultTargetListId() {
        val selectedTargetListId = SP.getInstance().getTargetListID(fwBox.gid)

        val items = mStore.getTargetListItems(fwBox.gid)

        val selectedItem = items.firstOrNull{ it.id == selectedTargetListId }
        if (selectedItem != null) {
            _targetListId = selectedItem.id
            _targetListName = selectedItem.name
        }
    }

    /**
     * Used by a parent dialog through initDialog so that a stacked sheet matches the parent's
     * height.
     */
    fun setHeight(height: Int) {
        val editAreaLayoutParams = binding.dialog.layoutParams as FrameLayout.LayoutParams

        editAreaLayoutParams.height = height
        binding.dialog.layoutParams = editAreaLayoutParams
    }

    fun updateTargetRow() {
        if (_targetListId.isNotEmpty()) {
            binding.selectTargetList.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            binding.selectTargetList.setKeyText(LocalizationUtil.getString(R.string.target_list_add_to_title))
            binding.selectTargetList.setValueText(_targetListName)
            binding.selectTargetList.setShowMore(true)
        } else {
            binding.selectTargetList.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
            binding.selectTargetList.setKeyText("Select a target list")
            binding.selectTargetList.setValueText("")
            binding.selectTargetList.setShowMore(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initDialog?.invoke(this)

        AnalyticsHelper.recordScreenEntered(this::class.java)

        binding.navBack.navClose.setSafeOnClickListener {
            dismiss()
        }

        // set status bar color
        ColorUtil.setupStatusBarColor(this,
            ColorUtil.getColorByResourceId(android.R.color.transparent))

        other?.setSafeOnClickListener {
            dismissParent.invoke()
            dismissWithoutAnimation()
        }

        // Must run before updateTargetRow so that the row shows the saved list on first display.
        getDefaultTargetListId()

        // target
        if (NetworkUtil.isIPValid(domainOrIp)) {
            binding.rowTarget.setKeyText("IP Address")
        } else {
            binding.rowTarget.setKeyText("Domain")
            val domains = NetworkUtil.getDomains(domainOrIp)
            // The picker is offered only when more than one domain variant exists; IPs and single
            // domains get a static row.
            if (domains.size > 1) {
                binding.rowTarget.setShowMore(true)
                binding.rowTarget.setClickListener {
                    val sdlg = SelectDomainDialog(mContext, domains.toList(), domains.indexOf(_target),
                        {
                            _target = domains[it]
                            binding.rowTarget.setValueText(_target)
                        },
                        {
                            dismissParent.invoke()
                            dismissWithoutAnimation()
                        })

                    sdlg.initDialog = { dlg ->
                        dlg.setHeight(binding.dialog.height)
                    }
                    sdlg.showFromRight()
                }
            }
        }

        // Set after the branch, so the row first shows the raw input even before any pick.
        binding.rowTarget.setValueText(domainOrIp)

        updateTargetRow()

        binding.selectTargetList.setClickListener {
            val dlg = SelectTargetListDialog(mContext, _targetListId, { id: String, name: String ->
                _targetListId = id
                _targetListName = name

                // Persisted per gid, so the next dialog for the same box preselects this list.
                SP.getInstance().saveTargetListID(fwBox.gid, _targetListId)

                updateTargetRow()
            },
                {
                    dismissParent.invoke()
                    dismissWithoutAnimation()
            })
            dlg.initDialog = { dlg ->
                dlg.setHeight(binding.dialog.height)
            }
            dlg.showForData()
        }

        binding.buttonAdd.setSafeOnClickListener {
            val items = mStore.getTargetListItems(fwBox.gid)

            val selectedItem = items.firstOrNull{ it.id == _targetListId }
            // The lookup is repeated at click time because the cached items may have changed since
            // the selection was made.
            selectedItem ?: return@setSafeOnClickListener

            // All edits below go to the duplicate; the cached selectedItem is changed only after
            // the server accepts the update.
            val targetListUpdated = selectedItem.duplicate()

            // add to rule from item
            val v = if (NetworkUtil.isIPValid(_target)) _target else "*.$_target"

            var finalCount = 0 // stays 0 when the list has no rule
            val rule = targetListUpdated.rules.firstOrNull()
            if (rule != null) {
                var targets = rule.target
                // A value already present is not appended again, but finalCount still takes the
                // list size, so a repeat add is still posted.
                if (!targets.contains(v)) {
                    val n = mutableListOf<String>() // copy, don't modify the property's list
                    n.addAll(targets)
                    n.add(v)
                    rule.target = n
                    targets = n
                }

                finalCount = targets.size
            }

            // The limit is 2000 when guardianBiz is set and 200 otherwise. Example: a 200-entry
            // list plus a new value gives 201, which is rejected; exactly 200 passes.
            var limit = 200
            if (fwBox.guardianBiz != null)
                limit = 2000

            if (finalCount > limit) {
                DialogUtil.showMessage("Target list can only support up to $limit")
                return@setSafeOnClickListener
            }

            targetListUpdated.count = finalCount

            val targetLists = JSONArray()
            // The update endpoint takes an array, here holding the single changed list.
            targetLists.put(targetListUpdated.toJSON(fwBox))

            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // Called before the IO post so that the cloud API is configured for this box.
                FwCloudApi.getInstance().initConfig(fwBox)

                val rsp = CoroutinesUtil.withContextIO{
                    FwCloudApi.getInstance().postTargetListAsync(
                        fwBox,
                        "update",
                        targetLists)
                }

                // This command is sent even when rsp is invalid, and its result is not checked.
                CoroutinesUtil.withContextIO{
                    FWBoxApi.doCmdAsync(
                        fwBox.group,
                        "reloadCategoryFromBone",
                        JSONObject().apply {
                            put("category", targetListUpdated.id)
                        })
                }

                // The waiting indicator is cleared before branching, so it ends on both success
                // and error.
                DialogUtil.waitingForResponseDone()
                if (rsp.isValid) {
                    DialogUtil.showMessage("Added") // show toast
                    // update the cached list item as well
                    val selectedRule = selectedItem.rules.firstOrNull()
                    // The same de-duplicated append as above, applied to the cached item so that
                    // it matches what was posted.
                    if (selectedRule != null) {
                        val targets = selectedRule.target
                        if (!targets.contains(v)) {
                            val n = mutableListOf<String>()
                            n.addAll(targets)
                            n.add(v)
                            selectedRule.target = n
                        }
                    }
                    // The dialog is dismissed before callback runs, so the caller reacts once this
                    // sheet is closing.
                    dismiss()
                    callback.invoke()
                } else {
                    DialogUtil.showErrorMessage(rsp)
                }
            }
        }
    }
}
