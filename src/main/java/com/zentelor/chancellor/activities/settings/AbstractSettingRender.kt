/*
 * Base class for the settings screens hosted by FWBoxSettingActivity, and every helper reaches
 * through the activity field, so it must be set first. Subclasses override the empty hooks for
 * setup, UI refresh, results, permissions and back handling. A clickable row opens a new instance
 * of the same activity, carrying mGid and a layout id. API calls show the shared loading view, and
 * onApiCallback hides it and then refreshes or reports an error.
 */
package com.zentelor.chancellor.activities.settings

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.EmptyEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.FWBoxSettingActivity

abstract class AbstractSettingRender {
    /**
     * lateinit, so any helper called before assignment throws.
     */
    lateinit var activity: FWBoxSettingActivity  //parent activity
    var mGid: String? = null

    protected fun getString(resId: Int): String = activity.getString(resId)
    protected fun getString(resId: Int, vararg params: Any) =
            activity.getString(resId, *params)

    fun setClickableRowNavigation(viewId: Int, valueText: String?, targetLayoutId: Int) {
        activity.setClickableRowOnClick(viewId, valueText) { startActivityByLayoutId(targetLayoutId) }
    }

    open fun getNavBarTitle():String =activity.getString(R.string.back)

    /**
     * The new screen gets the same mGid under "gid" plus the target layout under "layout", so
     * nested screens stay on one gid.
     */
    fun startActivityByLayoutId(layoutId: Int){
        val intent = Intent(activity, FWBoxSettingActivity::class.java)
        intent.putExtra("gid", mGid)
        intent.putExtra("layout",layoutId)
        activity.startActivity(intent)
    }

    open fun setupViews(){}

    /**
     * Unlike refresh, this also notifies the activity once the UI has been redrawn.
     */
    open fun reloadData() {
        refreshUI()
        activity.afterDataReload()
    }

    open fun refresh(){
        refreshUI()
    }

    open fun refreshUI(){

    }

    open fun resolveResult(request: Int, response: Int, intent: Intent?){

    }

    /**
     * The spinner is hidden on both outcomes; a failure shows the error_1003 message instead of
     * refreshing.
     */
    protected fun onApiCallback(success: Boolean) {
        waitingForResponseDone()

        CoroutinesUtil.coroutineMain {
            if (success)
                refreshUI()
            else
                DialogUtil.showErrorMessage(activity.getString(R.string.error_1003))
        }
    }

    protected fun operationFailed() {
        activity.operationFailed()
    }

    /**
     * Gives the class a subscriber method, since EventBus refuses to register an object that has
     * none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EmptyEvent) {
    }

    protected fun closeKeyboard(myEditText: EditText) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(myEditText.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    protected fun openKeyboard() {
        try {
            // Only changes the window's soft-input mode; no view is given focus here.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        } catch (ignored: Exception) {
        }

    }

    protected open fun waitingForResponseStart(){
        CoroutinesUtil.coroutineMain {
            activity.findViewById<View>(R.id.loading).visibility = View.VISIBLE
        }
    }

    /**
     * The loading view's visibility is the only waiting flag; no separate state is kept.
     */
    protected fun isWaitingForResponse():Boolean{
        return activity.findViewById<View>(R.id.loading).visibility == View.VISIBLE
    }

    protected open fun waitingForResponseDone(){
        CoroutinesUtil.coroutineMain {
            activity.findViewById<View>(R.id.loading).visibility = View.GONE
        }
    }

    open fun disableBack():Boolean{
        return false
    }

    open fun customBack(){
        //do nothing by default
    }

    open fun supportCustomBack() = false

    open fun onRequestPermissionsResult(requestCode: Int, granted: Boolean){
        //do nothing by default
    }

    open fun supportDataReload() = true

}
