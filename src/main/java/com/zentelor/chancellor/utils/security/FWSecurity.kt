/*
 * Signs JWTs with RS256 using private keys read from app assets, and derives a short checksum from
 * a license string. The key property and generateBoneAuthToken both read an asset file through
 * FileUtil and turn it into a Key with EncryptionUtils.loadDecryptionKey, reading the asset again
 * on every call.
 */
package com.zentelor.chancellor.utils.security

import android.util.Base64
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.MainApplication
import com.orhanobut.logger.Logger
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.Key
import java.security.MessageDigest

/**
 * 安全工具类
 */
object FWSecurity {
    /**
     * Computed on each access, so IO or key-parsing failures surface at the caller as the declared
     * exceptions.
     */
    val key: Key
        @Throws(IOException::class, GeneralSecurityException::class)
        get() = EncryptionUtils.loadDecryptionKey(
            FileUtil.readAssetsFile(
                MainApplication.appContext, "firereset.key"
            )
        )

    /**
     * JWT签名
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun signLicense(license: String): String {
        val key = this.key

        return Jwts.builder()
            .claim("license", license)
            .signWith(key, SignatureAlgorithm.RS256)
            .compact()
    }

    fun generateBoneAuthToken(): String {
        val key = FileUtil.readAssetsFile(
            MainApplication.appContext, "bone_auth_private.key"
        )
        return Jwts.builder()
            .claim("iss", "fire_android_app")
            .signWith(
                EncryptionUtils.loadDecryptionKey(key),
                SignatureAlgorithm.RS256
            )
            .compact()
    }

    /**
     * 校验和计算
     */
    fun checkSum(license: String): String {
        // Throws StringIndexOutOfBoundsException when license is shorter than 8 characters, and
        // only these first 8 characters affect the result.
        val sub = license.substring(0, 8)
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(sub.toByteArray(Charsets.UTF_8))
        // Keeps the first 8 of the 32 SHA-256 bytes; Base64 of 8 bytes gives 12 characters ending
        // in one '=' pad, and NO_WRAP adds no line break.
        val checksumBytes = hashBytes.sliceArray(0 until 8)
        val res = Base64.encodeToString(checksumBytes, Base64.NO_WRAP)
        Logger.d("sum: $res")
        return res
    }
}
