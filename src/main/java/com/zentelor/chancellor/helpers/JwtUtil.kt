/*
 * Checks a signed JWT against RSA public keys read from the app's assets and pulls out its issue
 * time. decode loads a PEM-style key file, strips the BEGIN/END markers, Base64-decodes the rest
 * into an X.509 RSA key and lets the jjwt parser verify the signature. getJWTIssueDate tries each
 * bundled key file in turn and returns the "iat" claim from the first one that verifies, or 0 when
 * none does.
 */
package com.zentelor.chancellor.helpers

import android.util.Base64

import com.zentelor.chancellor.MainApplication

import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jws
import io.jsonwebtoken.Jwts

import java.security.KeyFactory

import java.security.spec.X509EncodedKeySpec

object JwtUtil {

    fun decode(keyName: String, content: String): Jws<Claims> {
        val pk = FileUtil.readAssetsFile(MainApplication.appContext, keyName)
        val pks = pk.replace("-----BEGIN PUBLIC KEY-----", "")
            .replace("-----END PUBLIC KEY-----", "")
            .replace("\\s", "")
        val decodeBytes = Base64.decode(pks, Base64.DEFAULT)
        val spec = X509EncodedKeySpec(decodeBytes)
        val kf = KeyFactory.getInstance("RSA")
        val public = kf.generatePublic(spec)

        // parseClaimsJws throws if the signature does not match this key or the token is malformed
        // or expired, so callers must treat an exception as "not verified by this key".
        return Jwts.parserBuilder().setSigningKey(public).build()
            .parseClaimsJws(content);
    }

    fun getJWTIssueDate(content: String): Long {
        val publicKeyFiles = arrayOf("zentelor1.pubkey", "zentelor2.pubkey")

        // Keys are tried in array order. A key that fails is logged and skipped, so the first key
        // that verifies decides the result.
        for (file in publicKeyFiles) {
            try {
                val jws = decode(file, content)

                // The string template accepts any numeric claim type. A missing "iat" becomes
                // "null", which toLongOrNull turns into 0.
                return "${jws.body["iat"]}".toLongOrNull() ?: 0L

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return 0L
    }
}
