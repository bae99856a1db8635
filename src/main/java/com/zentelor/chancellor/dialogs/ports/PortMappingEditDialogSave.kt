/*
 * Saves an edited port forwarding from the dialog in two batched rounds sent to the box. The first
 * round disables mappings that overlap the new one, removes their allow rules and creates a
 * pending VIP profile. If it succeeds, the box's cached mappings, policy rules and VIP profiles
 * are updated. The second round disables the old mapping, may delete its VIP profile, sets the new
 * mapping and, where supported, reconciles allow rules for the chosen source type. If that
 * succeeds, the caches are refreshed from the result and the dialog calls back and closes on the
 * main coroutine.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.dialogs.ports.helpers.PortEditHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.PortMapping

import timber.log.Timber
import com.zentelor.chancellor.model.FWCommand

internal suspend fun PortMappingEditDialog.saveWithOverlaps(overlapMappings: List<PortMapping>) {
  DialogUtil.waitingForResponseStart()

  val batchCommands = mutableListOf<FWCommand>()

  // remove the overlapped port forwardings
  for (pm in overlapMappings) {
    // With state false, the set command disables the overlapped mapping instead of deleting it.
    pm.state = false
    batchCommands.add(pm.getSetCommand())
    // Allow rules are kept when another port forwarding created the same port, since that
    // forwarding still uses them.
    if (!PortEditHelper.samePortCreatedByAnotherPortForwarding(fwBox, pm)) {
      val allowRules = fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, pm)
      for (rule in allowRules) {
        batchCommands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
      }
    }
  }

  // create the vip profile if it has no uid yet
  if (_device is FWVIPProfile) {
    val vipProfile = _device as FWVIPProfile
    // An empty uid means the profile exists only locally, so it is created in this batch and its
    // uid is read back under "vipProfile:create".
    if (vipProfile.uid.isEmpty()) {
      batchCommands.add(
        FWBoxApi.buildCreateVIPProfileCommand(vipProfile.name, vipProfile.ip)
      )
    }
  }

  if (batchCommands.isNotEmpty()) {
    val batchResult = FWBoxApi.batchCmdAsync(batchCommands)
  // On failure the function returns early, so the edited mapping is never sent.
  if (!batchResult.isValid) {
      DialogUtil.waitingForResponseDone()
      DialogUtil.showErrorMessage(batchResult)
      return
    }
    overlapMappings.forEach { pm ->
      fwBox.portMappings.removePortMapping(pm)
    }

    // update vip profile here
    fwBox.mPolicyRules.updateFromResult(batchResult)
    batchResult.getBatchResultDataJSON("vipProfile:create")?.let { data ->
      (_device as FWVIPProfile).apply {
        // The uid returned by the box completes the local profile before it joins the cached
        // profiles.
        this.uid = data.optString("uid")
        fwBox.vipProfiles.add(this)
      }
    }

    fwBox.updateCache()
  }

  _device?.let { host ->
    portMapping.toIP = host.ip
    // An FWHost is targeted by MAC through its key with no guid, and any other device by guid
    // through targetKey with no MAC.
    if (host is FWHost) {
      portMapping.toMac = host.key
      portMapping.toGuid = ""
    } else {
      portMapping.toMac = ""
      portMapping.toGuid = host.targetKey
    }
  }

  // First-round commands were already sent, so the list is reused for the second round.
  batchCommands.clear()
  var vipProfileUID: String = ""
  val pidToDelete = arrayListOf<String>()

  // Only set when editing, so a new mapping skips disabling the old one.
  oldPortMapping?.let { oldPortMapping ->

    AnalyticsHelper.recordEvent(PortMappingEditDialog::class.java, "portforwarding_update")

    oldPortMapping.state = false
    batchCommands.add(oldPortMapping.getSetCommand())

    // remove allow rules
    if (!PortEditHelper.samePortCreatedByAnotherPortForwarding(fwBox, oldPortMapping)) {
      fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, oldPortMapping)
        .also { rules ->
          for (rule in rules) {
            // Recorded pids tell the source-type branches below which rules this batch already
            // deletes; a null pid is stored as an empty string.
            pidToDelete.add(rule.pid ?: "")
            batchCommands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
          }
        }
    }


    // vip profile
    val toDevice = oldPortMapping.getToDevice(fwBox)
    if (toDevice is FWVIPProfile) {
      val vipProfile = toDevice
      if (vipProfile.uid != this._device?.key) {
        // The profile is deleted only when the target moved away from it and the
        // isUnusedDMZOrPortForwarding check for this mapping's id returns false. Its uid is later
        // written into the returned mapping's data as "pid".
        if (vipProfile.isUnusedDMZOrPortForwarding(fwBox, oldPortMapping.id).not()) {
          // will remove this vip profile
          batchCommands.add(
            FWBoxApi.buildDeleteVIPProfileCommand(vipProfile.uid)
          )
          vipProfileUID = vipProfile.uid
        }
      }
    }
  }

  portMapping.state = true

  // The JSON is built once, so the cached raw data matches what was sent.
  val portMappingJSON = portMapping.toJSON()

  batchCommands.add(portMapping.getSetCommand(portMappingJSON))

  if (fwBox.hasFeature("multiple_network_interfaces")) {
    val allowRules = fwBox.mPolicyRules.getPortForwardingAllowRules(
      fwBox,
      oldPortMapping ?: portMapping
    )
    when (_allowType) {
      AllowSourceType.NONE -> {
        // need to delete allowed rules
        for (rule in allowRules) {
          batchCommands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
        }
      }

      AllowSourceType.ANY_SOURCES -> {

        // Example: with remaining rules [ip A, mac B], hasMac is true, the result is null and
        // nothing changes; with [ip A, ip B], both are deleted and one any-source exception is
        // created.
        val leftAnyRules = allowRules.filter { rule ->
          !pidToDelete.contains(rule.pid)
        }.let { ann_rules ->
          ann_rules.any { rule ->
            rule.type == "mac"
          }.let { hasMac -> if (hasMac) null else ann_rules }
        }

        // when no mac rule is left, replace the remaining rules with an any-source exception
        leftAnyRules?.let { rules ->

          // delete rules
          for (rule in rules) {
            batchCommands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
          }

          batchCommands.add(
            FWPolicyApi.buildCreatePortMappingExceptionCommand(portMapping)
          )
        }
      }

      AllowSourceType.SELECTED_SOURCES -> {
        // delete mac rules and rules that are no longer selected
        allowRules.forEach { rule ->
          if (rule.type == "mac" || !this._rules.any { it.pid == rule.pid }) {
            batchCommands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
          }

          // A still-selected rule whose pid was deleted with the old mapping is recreated for the
          // new mapping.
          if (pidToDelete.contains(rule.pid) && this._rules.any { it.pid == rule.pid }) {
            batchCommands.addAll(
              PortEditHelper.getCreateAllowRuleCommands(
                portMapping, arrayListOf(rule)
              )
            )
          }
        }

        // create rules
        this._rules.filter { it.pid.isNullOrEmpty() }.let { rules ->
          if (rules.isNotEmpty()) {
            // Selected rules without a pid are new selections and are created here.
            batchCommands.addAll(
              PortEditHelper.getCreateAllowRuleCommands(
                portMapping, rules
              )
            )
          }
        }
      }

      else -> {}
    }

  }

  val batchResult = FWBoxApi.batchCmdAsync(fwBox.group, batchCommands)

  DialogUtil.waitingForResponseDone()

  if (batchResult.isValid) {
    // update the cached
    oldPortMapping?.let {
      fwBox.portMappings.removePortMapping(it)
    }
    // raw holds the "portforward" object that was sent, and id is its string form.
    portMapping.raw = portMappingJSON
      .getJSONObject("portforward")
    portMapping.id = portMapping.raw?.toString() ?: ""

    fwBox.portMappings.addPortMapping(portMapping)
    fwBox.mPolicyRules.updateFromResult(batchResult)

    // Counts the policy:allow results, in the order their commands were queued.
    var index = 0
    // The nth policy:allow result replaces _rules[n-1] when its pid is found among the mapping's
    // allow rules. For example, the second result sets _rules[1]. This holds only if _rules is in
    // the same order as the queued create commands.
    batchResult.forEachBatchResult2 { commandName, result ->
      if (commandName == "policy:allow") {
        index += 1
        // find the item
        val pid = result.dataJSON?.optString("pid")
        fwBox.mPolicyRules.getPortForwardingAllowRules(fwBox, portMapping).find { it.pid == pid }?.let {
          if (index - 1 in this._rules.indices) {
            this._rules = this._rules.toMutableList().apply { set(index - 1, it) }
          }
        } ?: kotlin.run {
          Timber.w("didn't find right pid from data json  ${result.dataJSON}")
        }
      } else if (commandName == "vipProfile:delete") {
        ""
      } else if (commandName == "portforward:set") {
        try {
          // A missing dataJSON makes this throw, and the exception is logged below; vipProfileUID
          // is empty when no profile was deleted.
          val data = result.dataJSON!!.getJSONObject("portforward").apply {
            put("pid", vipProfileUID)
          }
          val pm = PortMapping().apply { parseFromJson(data); state = true }
            .also { fwBox.portMappings.addPortMapping(it) }
          // The stored copy points at the same target as the edited mapping.
          pm.toIP = portMapping.toIP
          pm.toMac = portMapping.toMac
          pm.toGuid = portMapping.toGuid

        } catch (e: Exception) {
          Timber.e(e)
        }
      }
    }

    // reload info
    fwBox.updateCache()

    // The callback and dismiss touch the UI, so they run on the main coroutine.
    CoroutinesUtil.coroutineMain {
      Timber.i("port forwarding ${portMapping.id} ${_allowType}")
      updateCallback()
      dismiss()
    }

  } else {
    // On failure the dialog stays open, the second round's cache updates are skipped, and the user
    // can retry.
    DialogUtil.showErrorMessage(batchResult)
  }
}
