package com.zentelor.chancellor.common

/**
 * Has no properties or methods, so only the type itself is meaningful.
 */
class FWNetworkConfigChangedEvent
