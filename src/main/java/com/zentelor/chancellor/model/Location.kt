/*
 * Map point with an optional label and float latitude and longitude.
 */
package com.zentelor.chancellor.model

class Location(var label: String?, var lat: Float, var lng: Float)
