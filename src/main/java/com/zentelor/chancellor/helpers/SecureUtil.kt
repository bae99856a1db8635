/*
 * Keeps one RSA key pair for the app as Base64 strings in SP preferences. The pair is loaded when
 * the singleton is first built, or a new 2048-bit pair is generated and stored when either stored
 * string is empty. exportKeyPair and importKeyPair move the pair through a file: the private key,
 * a divider and the public key are joined and AES-encrypted under a key derived from the device
 * ID, so an import needs the same device ID as the export. The RSA methods take keys and cipher
 * text as Base64 strings and pass cipher text through decrypt block by block. The companion holds
 * the lazily created instance and stateless AES and MD5 helpers.
 */
package com.zentelor.chancellor.helpers

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.managers.LocalConfigManager
import com.orhanobut.logger.Logger
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.Signature
import java.security.SignatureException
import java.security.interfaces.RSAPrivateKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Arrays
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SecureUtil {
    /**
     * Base64 of the public key; after generation this is the X.509 encoding from
     * PublicKey.encoded, after an import it is whatever text preceded nothing past the divider.
     */
    private var publicKeyPem: String? = null
    private var privateKeyPem: String? = null

    /**
     * Both stored strings must be present to be reused; if only one is missing, a fresh pair
     * replaces both rather than pairing an old half with a new one.
     */
    init {
        val pubKeyPEM = SP.getInstance().getString("public_key_pem", "")
        val privateKeyPEM = SP.getInstance().getString("private_key_pem", "")
        if (TextUtils.isEmpty(pubKeyPEM) || TextUtils.isEmpty(privateKeyPEM)) {
            reGenerateKeys()
        } else {
            publicKeyPem = pubKeyPEM
            privateKeyPem = privateKeyPEM
        }
    }

    /**
     * Any exception is only logged; if it happens before the fields are set they stay null, and
     * getPublicKeyPem then returns an empty string.
     */
    private fun reGenerateKeys() {
        try {
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(2048)
            val keyPair = generator.generateKeyPair()
            val pubKey = keyPair.public.encoded
            val privateKey = keyPair.private.encoded
            publicKeyPem = Base64.encodeToString(pubKey, Base64.NO_WRAP)
            privateKeyPem = Base64.encodeToString(privateKey, Base64.NO_WRAP)
            Logger.d("SecureUtil.reGenerateKeys pub: $publicKeyPem")

            val editor = SP.getInstance().mPreferences.edit()
            editor.putString("public_key_pem", publicKeyPem)
            editor.putString("private_key_pem", privateKeyPem)
            // commit writes synchronously, so the pair is stored before the constructor returns.
            editor.commit()
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    // Writes the key pair, encrypted with a device-bound key, to the downloads folder
    fun exportKeyPair(context: BaseActivity): Boolean {
        // Without a device ID there is no AES key, so nothing is written and false is returned.
        val aesKey = getKeyPairEncryptKey() ?: return false
        // importKeyPair splits in this same order, private key first.
        val text = privateKeyPem + SAVE_KEY_PAIR_DIVIDE + publicKeyPem
        val content = aesEncrypt(text, aesKey)
        return FileUtil.writeFileToDownload(context, SAVE_KEY_PARI_FILE, content)
    }

    /**
     * Reverses exportKeyPair and stores both halves in the fields and in preferences; returns
     * false for empty content, a missing device ID, a failed decrypt or any exception.
     */
    fun importKeyPair(content: String): Boolean {
        try {
            if (content.isNotEmpty()) {
                val aesKey = getKeyPairEncryptKey() ?: return false
                val text = aesDecrypt(content, aesKey)
                // aesDecrypt returns an empty string on a wrong key or bad data, so this check
                // turns those cases into false.
                if (text.isNotEmpty()) {
                    val parts = text.split(SAVE_KEY_PAIR_DIVIDE)
                    // If the divider is absent, parts has one element and parts[1] throws; the
                    // catch then returns false before preferences are written.
                    privateKeyPem = parts[0]
                    publicKeyPem = parts[1]
                    val editor = SP.getInstance().mPreferences.edit()
                    editor.putString("public_key_pem", publicKeyPem)
                    editor.putString("private_key_pem", privateKeyPem)
                    editor.commit()
                    return true
                }
            }
        }
        catch (e: Exception) {
            Logger.e(e.toString())
        }

        return false
    }

    /**
     * The AES key is the first 32 characters of Base64(device ID + internal constant), giving 32
     * UTF-8 bytes and so AES-256; substring throws if that Base64 text is shorter than 32
     * characters, i.e. the joined input is under 22 bytes.
     */
    private fun getKeyPairEncryptKey(): String? {
        val deviceID = DeviceUtil.getDeviceID() ?: return null
        val encodedDeviceID = Base64.encodeToString((deviceID + SAVE_KEY_PAIR_INTERNAL_KEY).toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return encodedDeviceID.substring(0, 32)
    }

    fun getPublicKeyPem(): String {
        return publicKeyPem ?: ""
    }

    /**
     * Re-reads preferences while the field is still null, e.g. after a failed regeneration; empty
     * when nothing is stored.
     */
    fun getPrivateKeyPem(): String {
        if (privateKeyPem == null) {
            privateKeyPem = SP.getInstance().getString("private_key_pem", "")
        }
        return privateKeyPem ?: ""
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class, SignatureException::class, InvalidKeySpecException::class)
    fun rsaVerify(message: String, sign: String, key: String): Boolean {
        if (key.isNotEmpty()) {
            val decodedKey = Base64.decode(key, Base64.DEFAULT)
            val x509PublicKey = X509EncodedKeySpec(decodedKey)
            // From API 28 the default provider's RSA key factory is used; below it the factory is
            // requested from the "BC" provider by name.
            val kf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                KeyFactory.getInstance("RSA")
            } else {
                KeyFactory.getInstance("RSA", "BC")
            }
            val publicKey = kf.generatePublic(x509PublicKey)

            val signature = Signature.getInstance("SHA256withRSA")
            signature.initVerify(publicKey)
            signature.update(message.toByteArray())
            val result = signature.verify(Base64.decode(sign, Base64.DEFAULT))

            return result
        }

        return false
    }

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class, InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class)
    fun rsaPublicDecrypt(cipherText: String, key: String): String {
        if (key.isNotEmpty()) {
            val decodedKey = Base64.decode(key, Base64.DEFAULT)
            val x509PublicKey = X509EncodedKeySpec(decodedKey)
            val kf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                KeyFactory.getInstance("RSA")
            } else {
                KeyFactory.getInstance("RSA", "BC")
            }
            val publicKey = kf.generatePublic(x509PublicKey)
            val cipher = Cipher.getInstance("RSA")
            cipher.init(Cipher.DECRYPT_MODE, publicKey)
            val result = decrypt(cipher, cipherText)
            return result
        }

        return ""
    }

    /**
     * Decrypts OAEP-padded Base64 cipher text with a Base64 PKCS#8 private key; unlike the
     * public-key methods it catches every error, logs it and returns "".
     */
    fun rsaPrivateDecrypt(cipherText: String, key: String): String {
        if (key.isNotEmpty()) {
            try {
                val kf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    KeyFactory.getInstance("RSA")
                } else {
                    KeyFactory.getInstance("RSA", "BC")
                }

                val rsaPrivateKeySpec = PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT))
                val priKey = kf.generatePrivate(rsaPrivateKeySpec) as RSAPrivateKey
                var cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "BC")
                cipher.init(Cipher.DECRYPT_MODE, priKey)
                val result = decrypt(cipher, cipherText)
                return result
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
        return ""
    }

    /**
     * Decrypts the Base64-decoded bytes in chunks of cipher.blockSize and concatenates each
     * chunk's text; e.g. with a block size of 256 and 512 bytes it calls doFinal on bytes 0–255
     * and then 256–511.
     */
    private fun decrypt(cipher: Cipher, cipherText: String): String {
        val blockSize = cipher.blockSize

        val srcBuf = Base64.decode(cipherText, Base64.DEFAULT)
        var src: ByteArray
        var flen = srcBuf.size
        var i = 0
        var result = ""
        while (flen - i > 0) {
            src = if (flen - i >= blockSize) {
                Arrays.copyOfRange(srcBuf, i, i + blockSize)
            } else {
                Arrays.copyOfRange(srcBuf, i, flen)
            }
            val doFinal = cipher.doFinal(src)
            // 去除ZeroPadding padding
            result += String(doFinal, Charset.forName("UTF-8")).replace("\u0000", "")
            // i moves a full block even after a short last chunk, which ends the loop because i
            // then reaches or passes flen.
            i += blockSize
        }

        return result
    }

    companion object {
        private const val ALIAS = "zentelor"
        /**
         * Separates the private and public key in the exported text.
         */
        private const val SAVE_KEY_PAIR_DIVIDE = "Zentelor"
        private const val SAVE_KEY_PAIR_INTERNAL_KEY = "!F1rewaLLa%"
        /**
         * File name passed to writeFileToDownload for the export.
         */
        private const val SAVE_KEY_PARI_FILE = "zentelor.dat"

        /**
         * Built on first read by the custom getter, whose construction loads or generates the key
         * pair.
         */
        @get:JvmName("instanceValue")

        private var instance: SecureUtil? = null
            get() {
                if (field == null) {
                    field = SecureUtil()
                }

                return field
            }

        fun getInstance(): SecureUtil {
            // The getter assigns the field whenever it is null, so this !! does not throw on a
            // null value.
            return instance!!
        }


        /**
         * AES/CBC/PKCS5Padding with the key's UTF-8 bytes as the key (16, 24 or 32 bytes) and a
         * one-block IV of zeros that aesDecrypt rebuilds the same way; returns Base64, or "" on
         * any error, including a null plainText.
         */
        fun aesEncrypt(plainText: String?, key: String): String {
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val skey = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
                val iv = ByteArray(cipher.blockSize)
                Arrays.fill(iv, 0x00.toByte())
                val ivParameterSpec = IvParameterSpec(iv)
                cipher.init(Cipher.ENCRYPT_MODE, skey, ivParameterSpec)
                val encrypted = cipher.doFinal(plainText!!.toByteArray(Charset.forName("UTF-8")))
                return Base64.encodeToString(encrypted, Base64.NO_WRAP)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }

            return ""
        }

        /**
         * Inverse of aesEncrypt with the same key handling and IV; returns "" on a wrong key, bad
         * padding or invalid Base64, logging the key only when developer mode is on.
         */
        fun aesDecrypt(cipherText: String?, key: String): String {
            try {
                val cipherData2 = Base64.decode(cipherText, Base64.DEFAULT)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val ivSize = cipher.blockSize
                val keySpec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
                val iv = ByteArray(ivSize)
                Arrays.fill(iv, 0x00.toByte())
                val ivParameterSpec = IvParameterSpec(iv)
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
                val plainTextBytes = cipher.doFinal(cipherData2)
                return String(plainTextBytes, Charset.forName("UTF-8"))
            } catch (e: Exception) {
                if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                    Logger.e("aesDecrypt key: $key, $e")
                }
                else {
                    Logger.e("aesDecrypt: $e")
                }
            }

            return ""
        }

        /**
         * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes.
         */
        fun md5(string: String): String {
            val hash: ByteArray

            try {
                val digest = MessageDigest.getInstance("MD5")
                hash = digest.digest(string.toByteArray(Charset.forName("UTF-8")))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Huh, MD5 should be supported?", e)
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("Huh, UTF-8 should be supported?", e)
            }

            val hex = StringBuilder(hash.size * 2)
            for (b in hash) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
                // rather than "ffffffff".
                val value = b.toInt() and 0xFF
                // toHexString drops the leading zero, so 0x0a would become "a" without this
                // padding.
                if (value < 16) {
                    hex.append("0")
                }

                hex.append(Integer.toHexString(value))
            }

            return hex.toString()
        }
    }
}
