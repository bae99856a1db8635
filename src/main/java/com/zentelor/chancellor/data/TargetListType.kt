/*
 * Kinds of target list: exceptions, rules, routes and QoS entries.
 */
package com.zentelor.chancellor.data

enum class TargetListType {
    EXCEPTION,
    RULE,
    ROUTE,
    QOS
}
