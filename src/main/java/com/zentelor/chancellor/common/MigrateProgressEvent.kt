package com.zentelor.chancellor.common

/**
 * Posted by a migration step as it starts; message describes the step.
 */
class MigrateProgressEvent(val message: String)
