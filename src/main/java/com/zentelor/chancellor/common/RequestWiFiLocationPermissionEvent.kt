/*
 * Declares an empty class that carries no data beyond its type.
 */
package com.zentelor.chancellor.common

class RequestWiFiLocationPermissionEvent
