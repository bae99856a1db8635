/*
 * Plain exception type that carries only a message.
 */
package com.zentelor.chancellor.data

class ConnectionFailedException(message: String) : Exception(message) {

}
