/*
 * A numeric input row for a network's VLAN ID. initView fills in a positive ID when the network is
 * on a VLAN. It installs a validator that stores a valid ID on the interface and then reports one
 * error per conflicting network. A blur handler marks the network edited, stores the parsed ID and
 * then runs the optional onBlur callback.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.EditableValueRowItemView

class VLANIDEditText(
  context: Context,
  attrs: AttributeSet?
) : EditableValueRowItemView(context, attrs) {
  var onBlur: (() -> Unit)? = null

  fun initView(network: FWNetwork) {
    setInputType(InputType.TYPE_CLASS_NUMBER)

    if (network.isOnVlan && network.intf.vlanID > 0) {
      setValueText(network.intf.vlanID.toString())
      validateValue()
    }

    validate = setValidate@{
      val errors = mutableListOf<String>()

      if (FWNetwork.isVlanIDValid(it)) {
        network.intf.vlanID = it.toInt()
      } else {
        errors.add(LocalizationUtil.getString(R.string.nm_edit_vlan_invalid_error))
        // An invalid ID returns its single error here and skips the conflict check.
        return@setValidate errors
      }

      // The ID has already been stored above, so the conflict lookup sees the typed value. For
      // example, ID 10 clashing with two networks yields two messages.
      val networks = FWNetworkConfig.currentConfig.hasVlanIDConflict(network)
      for (conflictNetwork in networks) {
        errors.add(
          LocalizationUtil.getStringMustache(
            R.string.nm_edit_vlan_conflict_error,
            "src", network.name2,
            "dest", conflictNetwork.name,
            "id", it
          )
        )
      }

      errors
    }

    onInputBlurred = {
      try {
        // Empty input leaves the stored ID and the edited flag unchanged, but onBlur still runs.
        if (it != "") {
          network.edited = true
          network.intf.vlanID = it.toInt()
        }
      } catch (e: Exception) {
        network.vlanID = -1
      }

      onBlur?.invoke()
    }
  }
}
