package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.model.FWBox

suspend fun fetchBoxPublicKey(box: FWBox) {
    // Only fetched once per box, when the box supports the new key and none is stored yet
    if (box.hasFeature("NEW_KEY") && SP.instance.getBoxPublicKey(box.gid).isEmpty()) {
        val result = FWBoxApi.doGetAsync(box.group, "mypubkey")
        // A failed request stores nothing, so a later call tries again.
        if (result.isValid) {
            val data = result.dataJSON
            SP.instance.saveBoxPublicKey(box.gid, data?.optString("key") ?: "")
        }
    }
}
