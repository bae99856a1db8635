package com.zentelor.chancellor.model

/**
 * Defaults to an empty route type when none is given.
 */
data class RouteInputData (var routeType: String = "",): IInputExtraData
