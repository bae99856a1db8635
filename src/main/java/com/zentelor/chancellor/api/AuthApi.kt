/*
 * Subclasses must assign apiNetworker before setAuth forwards credentials to it.
 */
package com.zentelor.chancellor.api

abstract class AuthApi {
    protected lateinit var apiNetworker: Networker

    fun setAuth(name: String, password: String) {
        apiNetworker.setAuth(name, password)
    }
}
