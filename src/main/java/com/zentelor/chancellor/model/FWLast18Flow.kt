package com.zentelor.chancellor.model

/**
 * Flow totals of a box's recent hours, held by FWBox.last18Flow and FWBox.last24.
 */
class FWLast18Flow
