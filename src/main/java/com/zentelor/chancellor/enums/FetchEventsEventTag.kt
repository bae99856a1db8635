/*
 * Tags naming the context an events fetch is made from.
 */
package com.zentelor.chancellor.enums

enum class FetchEventsEventTag {
    NetworkManagerFirstInit,
    NetworkManagerPullRefresh,
    NetworkPerformance,
    Events
}
