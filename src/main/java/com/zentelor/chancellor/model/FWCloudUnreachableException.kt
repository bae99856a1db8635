/*
 * An exception with no message or cause, so callers can tell it apart only by its type.
 */
package com.zentelor.chancellor.model

class FWCloudUnreachableException : Exception()
