/*
 * Declares an empty class that holds no state of its own.
 */
package com.zentelor.chancellor.common

class RequestPostNotificationsPermissionEvent
