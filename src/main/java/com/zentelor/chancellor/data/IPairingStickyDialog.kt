/*
 * Empty marker interface, so implementing types gain only the type and no members.
 */
package com.zentelor.chancellor.data

interface IPairingStickyDialog
