/*
 * Shows a bottom dialog that migrates the selected item types from boxFrom to fwBox and shows the
 * progress. onCreate starts migrate, which reloads the target box off the main thread and logs
 * masked JSON of both boxes. It then prepares the task plan and sets the percentage factor from
 * that plan's task count. doMigrate runs the migration on the IO context, and MigrateProgressEvent
 * messages meanwhile drive updateProgress with the plan's finished-task count. At the end the bar
 * is forced to 100 and a confirmation dialog leads to the home screen.
 */
package com.zentelor.chancellor.dialogs.advanced.migrate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.databinding.DialogMigrationProgressBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.migrate.MigrateHelper
import com.zentelor.chancellor.helpers.migrate.MigratePrepareData
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MigrationProgressDialog(context: Context, private val boxFrom: FWBox, private val migrateTypes: Set<SupportMigrationItem>) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogMigrationProgressBinding
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogMigrationProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private lateinit var prepareData: MigratePrepareData

    /**
     * Runs on the main thread and reads prepareData, so no event may be handled before migrate
     * assigns it, because the lateinit property would throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMigrateProgressEvent(event: MigrateProgressEvent) {
        updateProgress(prepareData.finishedTasks, event.message)
    }

    /**
     * Turns a finished-task count into a percentage. It starts at 1/100 and becomes 100/totalTasks
     * after preparation, so 20 tasks give 5 per task.
     */
    var factor = 1.0 / 100
    private fun updateProgress(progress: Int, message: String) {
        CoroutinesUtil.coroutineMain {
            var percentage = (progress * factor).toInt()
            // Clamps the value to 1..100 and shows 100 from 99 upward. For example, 7 of 20 tasks
            // gives 35. The first call, with progress 1 and factor 0.01, yields 0 and is raised to
            // 1.
            if (percentage >= 99) percentage = 100
            else if (percentage < 1) percentage = 1
            binding.progressBar.progress = percentage
            binding.progressMsg.text = message
            Logger.d(message)
        }
    }
    private fun migrate() {
        binding.progressBar.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)

        CoroutinesUtil.coroutineMain {

            updateProgress(1, "")

            // The target box is reloaded on the IO context before its cached data is logged and
            // the plan is prepared.
            CoroutinesUtil.withContextIO {
                FWBoxManager.getInstance().reloadAsync(fwBox.gid)
            }

            Logger.d("Starting migration")
            Logger.d("Source Box: ${TextUtil.maskSensitiveInfoInJSON(FWGroupDataCache.load(boxFrom.gid) ?: "")}")
            Logger.d("Target Box: ${TextUtil.maskSensitiveInfoInJSON(FWGroupDataCache.load(fwBox.gid) ?: "")}")

            prepareData = MigrateHelper.prepare(boxFrom, fwBox, migrateTypes)

            // Set only after prepare returns, so events handled during doMigrate use the real task
            // count.
            factor = 100.0 / prepareData.totalTasks

            doMigrate()
        }
    }

    private suspend fun doMigrate() {
        CoroutinesUtil.withContextIO {
            MigrateHelper.migrateAsync(boxFrom, fwBox, migrateTypes, prepareData)
        }
        // Adding 99999 pushes the percentage past 99 for any positive factor, so the bar ends at
        // 100. For example, 20 tasks give 100019 × 5, which is clamped to 100.
        updateProgress(99999 + prepareData.totalTasks, LocalizationUtil.getString(R.string.settings_importing_done))

        ConfirmDialogSingle(
            mContext,
            LocalizationUtil.getString(R.string.settings_importing_finish_title),
            LocalizationUtil.getString(R.string.settings_importing_finish_message),
            LocalizationUtil.getString(R.string.ok)
        ) {
            // OK dismisses this dialog, then opens the home activity with the current group id as
            // the "gid" extra.
            dismiss()
            // open the dashboard
            val intent = Intent(mContext, FWBoxHomeActivity::class.java)
            intent.putExtra("gid", FWGroupManager.getInstance().currentGid)
            mContext.startActivity(intent)
            (mContext as BaseActivity).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MigrationProgressDialog::class.java)

        setTwoLayerStatusBar()

        // Keeps the screen on while the migration runs.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        migrate()
    }

    // prevent dialog close
    override fun onBackPressed() {}
}
