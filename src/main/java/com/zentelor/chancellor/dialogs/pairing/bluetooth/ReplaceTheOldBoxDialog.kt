/*
 * Shows the pairing step where the user swaps an already-known box, given as box, for the new one.
 * All setup runs in the constructor: it records the screen, makes the navigator close the dialog,
 * changes the description and image for some models, and wires the next button. That button opens
 * RestoreFromBackupDialog with the same box. The dialog's views come from the layout id returned
 * by getLayout.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.dialogs.pairing.RestoreFromBackupDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View
import com.zentelor.chancellor.view.HeadBlock
import android.widget.ImageView
import android.widget.Button

class ReplaceTheOldBoxDialog(
    context: Context,
    val box: FWBox
) : AbstractPairingBottomDialog(context), IPairingStickyDialog {
    /**
     * Each getter looks its view up again on every access instead of caching it.
     */
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val head_block get() = findViewById<HeadBlock>(R.id.head_block)
    private val image get() = findViewById<ImageView>(R.id.image)
    private val button_next get() = findViewById<Button>(R.id.button_next)
    init {
        AnalyticsHelper.recordScreenEntered(ReplaceTheOldBoxDialog::class.java)

        NavBarHelper.setTitle(this, navigator, "") { dismiss() }

        // Only the model values "purple" and "pse" get this text and image. For example, a
        // box.model of "pse" swaps both, while any other value keeps what the layout already
        // shows.
        if (setOf("purple", "pse").contains(box.model)) {
            head_block.setDescription("Unplug all the ethernet cables from your previous box and plug them into the corresponding ports on the new box.")
            image.setImageResource(R.drawable.replace_box_purple)
        }

        // The old box's name goes both into the message and into the bold list, so that name is
        // emphasised in the restore dialog's text.
        button_next.setSafeOnClickListener {
            RestoreFromBackupDialog(
                "Migrate Configurations",
                TextUtil.getRichTextWithBoldTexts(
                    "The following items will be migrated from ${box.boxName} to this box.\n\nTime to restore: 5 to 10 minutes.",
                    arrayOf(box.boxName)
                ), mContext, box
            ).showFromRight()
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_replace_the_old_box
    }
}
