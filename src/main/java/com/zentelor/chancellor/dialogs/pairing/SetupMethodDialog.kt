/*
 * Shows a bottom dialog that offers ways to set up a box during pairing, chosen from the given box
 * list and license. The restore card appears only when some box's licenseKey equals the license.
 * The replace card appears only when some box has a different licenseKey. The set-up-as-new card
 * is always shown. Each card opens the next pairing dialog with showFromRight. The close button
 * asks for confirmation first. Because this extends AbstractPairingBottomDialog, showing and
 * dismissing it also updates the shared pairingDialogs list.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.pairing.bluetooth.AbstractPairingBottomDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.MonitorModeOptionsDialog
import com.zentelor.chancellor.dialogs.pairing.bluetooth.SelectBoxDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.LargeIconTwoRowsCardView

/**
 * The license is compared against each box's licenseKey, which splits boxList into "this box" and
 * "other boxes" for the cards below.
 */
class SetupMethodDialog(context: Context, val boxList: List<FWBox>, val license: String) :
    AbstractPairingBottomDialog(context), IPairingStickyDialog {

    override fun getLayout(): Int {
        return R.layout.dialog_pairing_setup_method
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SetupMethodDialog::class.java)

        setTwoLayerStatusBar()

        // The trailing lambda passed to the confirmation dialog releases PairingHelper before
        // dismissing this dialog. Dismissing also removes it from pairingDialogs.
        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            val dialog = ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.wizrad_pair_replace_quit_title),
                LocalizationUtil.getString(R.string.wizrad_pair_replace_quit_message),
                LocalizationUtil.getString(R.string.quit),
                LocalizationUtil.getString(R.string._continue)
            ) {
                PairingHelper.release()
                dismiss()
            }
            dialog.highlightConfirmButton()
            dialog.show();
        }

        // setup restore from backup
        val thisBox = boxList.firstOrNull { it.licenseKey == license }
        // thisBox is the first box with a matching licenseKey, so any later duplicates are
        // ignored. An empty list gives null, and the restore card is then hidden.
        if (thisBox != null) {
            val restoreFromBackup = findViewById<LargeIconTwoRowsCardView>(R.id.restore_from_backup)
            restoreFromBackup.setIcon(R.drawable.ic_restore)
            restoreFromBackup.setTitle(LocalizationUtil.getString(R.string.wizard_pair_restore_action_title))
            restoreFromBackup.setMessage(LocalizationUtil.getString(R.string.wizard_pair_restore_action_description))
            restoreFromBackup.setClickListener {
                // The title and body are fixed English text, unlike the localized card strings.
                // The boxName is passed both inside the sentence and as the text to bold.
                RestoreFromBackupDialog(
                    "Restore from Backup",
                    TextUtil.getRichTextWithBoldTexts("The following items will be restored from ${thisBox.boxName} to this box.\n\nTime to restore: 5 to 10 minutes.", arrayOf(thisBox.boxName)),
                    mContext,
                    thisBox
                ).showFromRight()
            }
        } else {
            val restoreFromBackup = findViewById<LargeIconTwoRowsCardView>(R.id.restore_from_backup)
            // GONE removes the card from the layout, so it takes no space.
            restoreFromBackup.visibility = View.GONE
        }

        // setup replace old box
        val hasOtherBox = boxList.any { it.licenseKey != license }
        if (hasOtherBox) {
            val replaceBox = findViewById<LargeIconTwoRowsCardView>(R.id.replace_old_box)
            replaceBox.setIcon(R.drawable.ic_replace)
            replaceBox.setTitle(LocalizationUtil.getString(R.string.wizard_pair_replace_action_title))
            replaceBox.setMessage(LocalizationUtil.getString(R.string.wizard_pair_replace_action_description))
            replaceBox.setClickListener {
                // The same condition as hasOtherBox is recomputed on each click, so the selection
                // dialog only receives boxes other than the one matching the license.
                val list = boxList.filter { it.licenseKey != license }
                SelectBoxDialog(mContext, list).showFromRight()
            }
        } else {
            val replaceBox = findViewById<LargeIconTwoRowsCardView>(R.id.replace_old_box)
            replaceBox.visibility = View.GONE
        }

        // setup as new box
        val asNewBox = findViewById<LargeIconTwoRowsCardView>(R.id.setup_as_new)
        asNewBox.setIcon(R.drawable.ic_setup_new)
        asNewBox.setTitle(LocalizationUtil.getString(R.string.wizard_pair_new_action_title))
        asNewBox.setMessage(LocalizationUtil.getString(R.string.wizard_pair_new_action_description))
        asNewBox.setClickListener {
            // Clears any backup held in GlobalStatusController before going on, so the new-box
            // path does not carry a restore choice.
            GlobalStatusController.getInstance().backup = null
            MonitorModeOptionsDialog(mContext, true).showFromRight()
        }
    }
}
