/*
 * When developer mode is on, checks whether the box's network config changed since the client
 * cached it, and shows a dialog instead of saving if it has. Otherwise it saves on the IO
 * dispatcher and passes the result to afterSaved. The waiting indicator is closed on each path.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

/**
 * 开发者模式下先检测配置是否有冲突, 如果有，弹窗让用户选择保存、取消或放弃本地配置。
 * 否则保存配置, 并把保存结果传给回调
 *
 * @param afterSaved - 保存后的回调, 由调用部分去决定怎么处理
 * @param clientNetworkConfig - client 端缓存的网络配置
 * @param rollback - 用户取消时调用
 */
suspend fun checkAndSaveNetworkConfig2Block(
  afterSaved: suspend (result: FWResult) -> Unit,
  context: Context,
  box: FWBox,
  clientNetworkConfig: FWNetworkConfig,
  rollback: () -> Unit
) {
  // 冲突检测 & 解决
  DialogUtil.waitingForResponseStart()
  // With developer mode off, the check is skipped and the config is saved directly.
  if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
    val conflictResult = CoroutinesUtil.withContextIO {
      NetworkConfigUtil.isNetworkConfigOutOfDateAsync(
        box = box,
        connectMode = NetworkConfigUtil.ConnectMode.BLUETOOTH,
        currentAppBoxInterfaceData = clientNetworkConfig
      )
    }
    if (conflictResult.changed) {
      // Closed here because this path returns before the final waitingForResponseDone.
      DialogUtil.waitingForResponseDone()

      // 时间戳位数和毫秒时间戳一样时换算成秒
      val conflictChangeTS = (conflictResult.json?.optLong("ts") ?: 0L).let { ts ->
        if (ts.toString().length == System.currentTimeMillis().toString().length) ts.toDouble() / 1000 else ts.toDouble()
      }

      // The label shows the time in seconds. For example, a 13-digit ts 1234567890123 becomes
      // 1234567890.123, while a 10-digit ts is kept as it is.
      val dialog = ConfirmDialogVertical(context,
        label = LocalizationUtil.getStringMustache(
          R.string.network_conflict_title,
          "date", FormatUtil.formatDateTimeWithLocale(conflictChangeTS)
        ),
        content = "",
        confirmed = LocalizationUtil.getString(R.string.save),
        cancelText = LocalizationUtil.getString(R.string.cancel),
        confirmAsync = {
          CoroutinesUtil.coroutineMain {
            saveConflictConfig(afterSaved, box, clientNetworkConfig)
          }
        },
        cancelAsync = { rollback() }
      )
      // discardConflictConfig is called now, while the row is built, and its return value becomes
      // the click handler. It receives the dialog itself.
      dialog.addRow(
        text = LocalizationUtil.getString(R.string.network_conflict_discard),
        onClickAsync = discardConflictConfig(conflictResult, box, dialog),
        preventDoubleClick = true,
        textColor = R.color.primary_blue
      )
      dialog.show()
      // Saving is left to the dialog buttons, and afterSaved is passed on only to
      // saveConflictConfig.
      return
    }
  }

  // 保存网络配置到 box
  val result =
    CoroutinesUtil.withContextIO { NetworkConfigUtil.saveNetworkConfigAsync(box, clientNetworkConfig, 0, true) }

  DialogUtil.waitingForResponseDone()
  afterSaved(result)
}
