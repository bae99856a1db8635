package com.zentelor.chancellor.data.networkconfig

private class Ipv4Matcher(private val ipv4: String) : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it == ipv4.split("/")[0]
    }
}
