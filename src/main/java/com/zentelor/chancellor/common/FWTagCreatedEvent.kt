/*
 * Declares an empty class with no properties or behavior.
 */
package com.zentelor.chancellor.common

class FWTagCreatedEvent
