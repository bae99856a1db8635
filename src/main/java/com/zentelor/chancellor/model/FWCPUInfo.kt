package com.zentelor.chancellor.model

/**
 * One CPU of the box, as listed in FWBox.cpus.
 */
class FWCPUInfo
