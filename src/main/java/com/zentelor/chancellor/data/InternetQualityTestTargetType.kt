/*
 * The four kinds an InternetQualityTestTarget's type can take.
 */
package com.zentelor.chancellor.data

enum class InternetQualityTestTargetType {
    DNS,
    OrigDNS,
    PublicDNS,
    Gateway
}
