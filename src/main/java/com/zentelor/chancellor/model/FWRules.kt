package com.zentelor.chancellor.model

/**
 * The rules of the box as a whole, held by FWBox.rules.
 */
class FWRules
