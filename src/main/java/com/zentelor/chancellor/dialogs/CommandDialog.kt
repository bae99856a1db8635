/*
 * Shows a popup listing tappable commands, optionally under a title and message header, and passes
 * the chosen command to the caller's callback before closing. The constructor inflates the layout
 * once, caches its views, and lets taps on the surrounding area dismiss the dialog only while
 * outsideCancelable is true. showForData rebuilds the command rows on every call, picks each row's
 * background from its position, then starts a slide-up animation and shows the dialog. Commands
 * with category 3 go into their own container, apart from the others.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.Command

/**
 * inCenter is read only during construction: when true, the dialog view is centered with 10dp side
 * margins; otherwise its position comes from the layout file.
 */
class CommandDialog(private val mContext: Context, inCenter: Boolean): AvoidLeakDialog(mContext, R.style.PopDialog) {
    private lateinit var mInflater : LayoutInflater
    private lateinit var mDialog : View
    private lateinit var mDescription : TextView
    private lateinit var mTitle: TextView
    private lateinit var mCommandContainer : LinearLayout
    private lateinit var mCommandCancelContainer : LinearLayout
    /**
     * Checked by the outside-area click listener and updated through the setCanceledOnTouchOutside
     * override.
     */
    private var outsideCancelable = true

    companion object {
        /**
         * Same as passing inCenter = false.
         */
        fun create(context: Context) : CommandDialog{
            return CommandDialog(context, false)
        }

        fun create(context: Context, inCenter: Boolean) : CommandDialog{
            return CommandDialog(context, inCenter)
        }
    }

    init {
        AnalyticsHelper.recordScreenEntered(CommandDialog::class.java)
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        mInflater = LayoutInflater.from(mContext)

        val contentMain = LayoutInflater.from(mContext).inflate(R.layout.dialog_command, null)

        mDialog = contentMain.findViewById(R.id.dialog_container)

        setContentView(contentMain)
        if(inCenter) {
            var layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            layoutParams.leftMargin = ScreenUtil.dp2Px(MainApplication.appContext, 10f).toInt()
            layoutParams.rightMargin = ScreenUtil.dp2Px(MainApplication.appContext, 10f).toInt()
            findViewById<View>(R.id.dialog).setLayoutParams(layoutParams)
        }

        mDescription = contentMain.findViewById(R.id.description)
        mTitle = contentMain.findViewById<TextView>(R.id.title)

        mCommandContainer = contentMain.findViewById(R.id.command_container)
        mCommandCancelContainer = contentMain.findViewById(R.id.command_cancel_container)

        setOnDismissListener {

        }
        // Returning true consumes every touch on the dialog body, so those touches are not passed
        // on to the views around or beneath it.
        findViewById<View>(R.id.dialog).setOnTouchListener { v, event -> return@setOnTouchListener true }
        val otherContainer = findViewById<View>(R.id.other)
        // Taps on the area around the dialog close it only while outsideCancelable is true.
        otherContainer.setSafeOnClickListener {
            if(outsideCancelable) {
                dismiss()
            }
        }

        ColorUtil.setupStatusBarColorAsShadow(this)

    }

    /**
     * Same as the four-argument form with no title.
     */
    fun showForData(message: String?, commands: List<Command>?, callback: (Command) -> Unit){
        showForData(null, message, commands, callback)
    }

    fun showForData(title: String?, message: String?, commands: List<Command>?, callback: (Command) -> Unit) {

        // Set when the title or the message is non-empty; it controls the header padding, whether
        // the first row gets a divider, and whether the first row gets rounded top corners.
        var hasContent = false

        if(!TextUtils.isEmpty(title)){
            mDialog.findViewById<View>(R.id.command_dialog_title).visibility = View.VISIBLE
            mTitle.text = title
            hasContent = true
        }else{
            mDialog.findViewById<View>(R.id.command_dialog_title).visibility = View.GONE

        }

        if(!TextUtils.isEmpty(message)){
            mDialog.findViewById<View>(R.id.command_dialog_message).visibility = View.VISIBLE
            mDescription.text = message
            hasContent = true
        }else{
            mDialog.findViewById<View>(R.id.command_dialog_message).visibility = View.GONE
        }

        if(hasContent){
            mDialog.findViewById<View>(R.id.header_padding).visibility = View.VISIBLE
        }else{
            mDialog.findViewById<View>(R.id.header_padding).visibility = View.GONE
        }


        // Clearing both containers lets one dialog instance be shown again with a new list without
        // keeping the old rows.
        mCommandContainer.removeAllViews()
        mCommandCancelContainer.removeAllViews()

        // A null list adds no rows, and the header, animation and show still run.
        commands?.apply {
            
            for(i in 0 until size){
                
                val command = get(i)
                val commandContent: View
                
                // category 3: cancel command, shown in its own container
                if(command.category == 3){
                    // Cancel rows always get the fully rounded background and bold text, and never
                    // get a divider.
                    commandContent = mInflater.inflate(R.layout.dialog_command_item, mCommandCancelContainer, false)
                    commandContent.setBackgroundResource(R.drawable.background_selector_round_corner)
                    mCommandCancelContainer.addView(commandContent)
                    val commandDescription = commandContent.findViewById<TextView>(R.id.command)
                    commandDescription.text = command.name

                    val commandDescription2 = commandContent.findViewById<TextView>(R.id.command)
                    commandDescription2.setTypeface(null, Typeface.BOLD)

                }else {

                    // Reads as (hasContent && i == 0) || i > 0, so a divider goes above every
                    // non-cancel row except the first row when there is no header. Because i
                    // counts all commands, cancel ones included, a non-cancel row that follows a
                    // cancel row also gets one.
                    if( hasContent && i == 0 || i > 0) {
                        //add a divider
                        var divider = mInflater.inflate(R.layout.dialog_command_item_divider, mCommandContainer, false)
                        mCommandContainer.addView(divider)
                    }

                    commandContent = mInflater.inflate(R.layout.dialog_command_item, mCommandContainer, false)
                    mCommandContainer.addView(commandContent)
                    val commandDescription = commandContent.findViewById<TextView>(R.id.command)
                    commandDescription.text = command.name
                    
                    // category 2: highlighted in red
                    if(command.category == 2){
                        commandDescription.setTextColor(mContext.resources.getColor(R.color.primary_red))
                    }
                    // Example: with no header and [A, B, Cancel], size is 3, so A (i = 0) gets top
                    // corners and B (i = 1 = size - 2) gets bottom corners. With a header, A falls
                    // through to the plain background.
                    if(i == 0 && !hasContent){
                        commandContent.setBackgroundResource(R.drawable.background_selector_round_corner_top)
                    }else if( i == size - 2){
                        commandContent.setBackgroundResource(R.drawable.background_selector_round_corner_bottom)
                    }else{
                        commandContent.setBackgroundResource(R.drawable.background_selector)
                    }

                    
                }
                // The callback runs before dismiss. Each row, cancel rows included, reports its
                // own command.
                commandContent.setSafeOnClickListener {
                    callback(command)
                    dismiss()
                }
            }
        }





        val animation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_up)
        findViewById<View>(R.id.dialog).startAnimation(animation)

        show()
    }

    /**
     * Keeps the base dialog's outside-touch setting and the custom outside-area check in step.
     */
    override fun setCanceledOnTouchOutside(canceled: Boolean) {
        super.setCanceledOnTouchOutside(canceled)
        outsideCancelable = canceled
    }

}
