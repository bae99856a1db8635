/*
 * Marker interface that groups rule extra data under IRuleSubData and adds no members.
 */
package com.zentelor.chancellor.model

interface IRuleExtraData : IRuleSubData
