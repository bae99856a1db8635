/*
 * Button that pins an item, picked by box, type and key, to the box's main screen, or removes it
 * from there. initView reads the saved favourites and the recent item from LocalConfigManager. It
 * sets the button's label and click action to match, and calls itself after each change. Each
 * change is saved under the box gid and a FWUpdateMainScreenFavItemEvent for the box is posted on
 * the default EventBus.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.AddToMainScreenBinding
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.common.FWUpdateMainScreenFavItemEvent
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.FavItemType
import org.greenrobot.eventbus.EventBus

class AddToMainScreenButtonView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private val binding: AddToMainScreenBinding =
        AddToMainScreenBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(
        context: Context,
        box: FWBox,
        type: FavItemType,
        key: String
    ) {
        val favItems = LocalConfigManager.instance.getFavItems(box)
        val recentFavItem = LocalConfigManager.instance.getRecentFavItem(box)
        // An item matches only when both type and key are equal, so the same key under another
        // type counts as a different item.
        val favItem = favItems.find {
            it.type == type && it.key == key
        }
        if (favItem != null) {
            binding.button.setKeyText(LocalizationUtil.getString(R.string.device_remove_fav))
            binding.button.setClickListener {

                // Works on a copy of the list captured at setup. Removing by key and type also
                // drops any duplicate entries of the same pair.
                with(favItems.toMutableList()) {
                    removeAll { item -> item.key == favItem.key && item.type == favItem.type }
                    LocalConfigManager.instance.saveFavItems(box.gid, this)
                }
                // If the removed item was also the recent one, that slot is cleared by saving null
                // for the box gid.
                recentFavItem?.let {
                    if (it.type == type && it.key == favItem.key) {
                        //remove the recent item
                        LocalConfigManager.instance.saveRecentFavItem(box.gid, null)
                    }
                }
                DialogUtil.showMessage(LocalizationUtil.getString(R.string.device_remove_fav_success))
                EventBus.getDefault().post(FWUpdateMainScreenFavItemEvent(box))
                // Re-running initView reloads both lists and switches the button to the add path.
                // Without it, the listener would keep acting on the stale favItems captured above.
                initView(context, box, type, key)
            }
        } else {
            // An item that is the recent one but not yet a favourite gets the keep label. Its
            // click action is the same add flow as the add label's.
            if (recentFavItem != null
                && (recentFavItem.type == type && recentFavItem.key == key)
            ) {
                binding.button.setKeyText(LocalizationUtil.getString(R.string.device_keep_fav))
            } else {
                binding.button.setKeyText(LocalizationUtil.getString(R.string.device_add_fav))
            }
            binding.button.setClickListener {
                // A rule is refused only when a RULE favourite already exists, whatever the total
                // count. Other types stop at three saved items, rules included. For example, with
                // two items of which one is a rule, a non-rule passes (2 < 3) but a second rule is
                // refused.
                if (type == FavItemType.RULE) {
                    if (favItems.any { it.type == FavItemType.RULE }) {
                        //already has it
                        DialogUtil.showErrorMessage(
                            LocalizationUtil.getString(
                                R.string.device_add_rule_max
                            )
                        )
                        return@setClickListener
                    }
                } else {
                    if (favItems.size >= 3) {
                        DialogUtil.showErrorMessage(
                            LocalizationUtil.getString(
                                R.string.device_add_fav_error
                            )
                        )
                        return@setClickListener
                    }
                }
                ConfirmDialogVertical(
                    context,
                    LocalizationUtil.getString(R.string.device_add_fav_confirm_title),
                    if (type == FavItemType.RULE) LocalizationUtil.getString(R.string.rule_add_mainscreen_message)
                    else "This item and its shortcuts will be added to the Box Main screen.",
                    LocalizationUtil.getString(R.string.device_add_fav_confirm_ok),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        // Appends a FavItem with this view's type and key to a copy of the list
                        // read at setup, then saves it under the box gid.
                        favItems.toMutableList().apply {
                            FavItem().apply {
                                this.type = type
                                this.key = key
                            }.run(::add)
                            LocalConfigManager.instance.saveFavItems(box.gid, this)
                        }
                        EventBus.getDefault().post(FWUpdateMainScreenFavItemEvent(box))

                        // The analytics event is recorded under EditRuleDialog on an IO coroutine
                        // for every item type, not only for rules.
                        CoroutinesUtil.coroutineIO(runner = {
                            AnalyticsHelper.recordEvent(
                                EditRuleDialog::class.java,
                                "add_rule_to_main_screen"
                            )
                        })
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.device_add_fav_success))
                        // Rebuilding the view after the add turns the button into the remove
                        // action for the new favourite.
                        initView(context, box, type, key)
                    }
                )
                    .show()
            }
        }
    }
}
