/*
 * Serializable holder for a mutable list of proxy box items, empty by default.
 */
package com.zentelor.chancellor.data

import kotlinx.serialization.Serializable

@Serializable
data class FWMSPProxyConfig(val items: MutableList<FWProxyBoxItem> = arrayListOf()) {}
