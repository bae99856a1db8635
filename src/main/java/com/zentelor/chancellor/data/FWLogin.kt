/*
 * Performs the login request by taking the PEM public key from SecureUtil, embedding it with the
 * endpoint name and app credentials in a JSON body, and posting that body through FWGroupApi.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.model.FWResult

object FWLogin {
    var appName = "YOUR_APP_ID"
    private const val appSecret = "YOUR_APP_SECRET"
    private const val signature = ""
    private var publicKeyPem = ""

    suspend fun loginAsync(eptName: String): FWResult {
        // This must run before composeLoginPostBody, which reads publicKeyPem; the !! throws a
        // NullPointerException if getInstance returns null.
        publicKeyPem = SecureUtil.getInstance()!!.getPublicKeyPem()
        val loginPostBody = composeLoginPostBody(eptName)

        return FWGroupApi.getInstance().loginAsync(loginPostBody)
    }

    private fun composeLoginPostBody(eptName: String): String {
        return "{\"assertion\": {\"name\": \"" + eptName + "\", \"info\": {\"name\":\"circle\"}, \"publicKey\": \"-----BEGIN PUBLIC KEY-----\\n" + publicKeyPem + "\\n-----END PUBLIC KEY-----\\n\", \"appId\": \"" + appName + "\", \"appSecret\": \"" + appSecret + "\", \"signature\": \"" + signature + "\"}}"
    }

}
