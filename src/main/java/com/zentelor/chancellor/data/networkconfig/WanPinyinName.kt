/*
 * Sort key that converts the WAN interface name to pinyin and lowercases it, so ordering ignores
 * case.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.pinyin.Pinyin

internal object WanPinyinName: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(network: FWWanNetwork): Comparable<*> {
        return Pinyin.toPinyin(network.intf.name).lowercase()
    }
}
