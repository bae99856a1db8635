/*
 * Keeps one RSA key pair as Base64 strings in shared preferences, and creates and saves a new
 * 2048-bit pair on first construction when either string is missing. The pair can be written to a
 * download file and read back, AES-encrypted under a key derived from the device ID, so an import
 * only works where the same ID is reported. rsaPrivateDecrypt decrypts Base64 RSA ciphertext block
 * by block with a keystore key or a PKCS#8 key string. The companion holds the shared instance and
 * stateless AES and MD5 helpers.
 */
package com.zentelor.chancellor.utils

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.zentelor.chancellor.activities.BaseActivity
import com.orhanobut.logger.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.interfaces.RSAPrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Arrays
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class SecureUtil
{
    // Keystore private key, looked up on the first decrypt call without a key string and reused
    // afterwards.
    private var privateKey: PrivateKey? = null
    // Base64 of the X.509-encoded public key, without PEM header lines; only this class assigns
    // it.
    var publicKeyPem: String? = null
        private set
    var privateKeyPem: String? = null
        get() {
            // While the field is null, the stored preference is read; its default is an empty
            // string, so after one read the field stays non-null unless assigned null.
            if(field == null) {
                field = SharedPreferenceUtil.getInstance().getString("private_key_pem", "")
            }
            return field
        }

    init {
        val pubKeyPem = SharedPreferenceUtil.getInstance().getString("public_key_pem", "")
        val privKeyPem = SharedPreferenceUtil.getInstance().getString("private_key_pem", "")
        // A pair counts as present only when both strings are non-empty; otherwise both are
        // replaced.
        if(TextUtils.isEmpty(pubKeyPem) || TextUtils.isEmpty(privKeyPem)) {
            reGenerateKeys()
        } else {
            publicKeyPem = pubKeyPem
            privateKeyPem = privKeyPem
        }
    }

    private fun reGenerateKeys() {
        try {
            val generator = KeyPairGenerator.getInstance("RSA")
            generator.initialize(2048)
            val keyPair = generator.generateKeyPair()
            // Public key bytes are X.509, private key bytes PKCS#8, the form the key-string branch
            // of rsaPrivateDecrypt parses.
            val publicKey = keyPair.public.encoded
            val privateKey = keyPair.private.encoded
            publicKeyPem = Base64.encodeToString(publicKey, Base64.NO_WRAP)
            privateKeyPem = Base64.encodeToString(privateKey, Base64.NO_WRAP)
            Logger.d("SecureUtil.reGenerateKeys pub: $publicKeyPem")

            // commit writes synchronously, so both keys are stored before the constructor returns;
            // an exception earlier is only logged and can leave the properties null.
            val editor = SharedPreferenceUtil.getInstance().mPreferences.edit()
            editor.putString("public_key_pem", publicKeyPem)
            editor.putString("private_key_pem", privateKeyPem)
            editor.commit()

        } catch (e: Exception) {
            Logger.e(e.toString())
        }

    }

    fun exportKeyPair(context: BaseActivity): Boolean {
        val key = getKeyPairEncryptKey() ?: return false
        // Private key first, then the divider, then the public key; importKeyPair splits in that
        // order.
        val content: String = privateKeyPem + SAVE_KEY_PAIR_DIVIDE + publicKeyPem
        val encryptContent: String = aesEncrypt(content, key)
        return FileUtil.writeFileToDownload(context, SAVE_KEY_PARI_FILE, encryptContent)
    }

    fun importKeyPair(content: String): Boolean {
        try {
            if(content.isNotEmpty()) {
                val key = getKeyPairEncryptKey() ?: return false
                val decryptContent = aesDecrypt(content, key)
                if(decryptContent.isNotEmpty()) {
                    // The divider is used as a regular expression; content without it gives one
                    // element, so split[1] throws and the catch returns false.
                    val split: Array<String> = decryptContent.split(SAVE_KEY_PAIR_DIVIDE.toRegex()).toTypedArray()
                    privateKeyPem = split[0]
                    publicKeyPem = split[1]
                    val editor = SharedPreferenceUtil.getInstance().mPreferences.edit()
                    editor.putString("public_key_pem", publicKeyPem)
                    editor.putString("private_key_pem", privateKeyPem)
                    editor.commit()
                    return true
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return false
    }

    private fun getKeyPairEncryptKey(): String? {
        // Base64 of the device ID plus a constant, cut to 32 characters to form a 32-byte AES key;
        // null with no device ID. substring throws when the combined input is under 22 bytes, as
        // the encoding is then shorter than 32.
        return DeviceUtil.getDeviceID()?.let {
            Base64.encodeToString(
                (it + SAVE_KEY_PAIR_INTERNAL_KEY).toByteArray(),
                Base64.NO_WRAP
            ).substring(0, 32)
        }
    }

    private fun toUtf8(str: String): String {
        var result = str
        try {
            // Percent-encodes for URLs, e.g. "a b&c" becomes "a+b%26c"; if the charset is
            // unsupported the input is returned unchanged.
            result = URLEncoder.encode(str, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return result
    }

    fun rsaPrivateDecrypt(cipherText: String?, key: String?): String? {
        // A null or empty key selects the keystore entry under ALIAS; otherwise the string is
        // parsed as a Base64 PKCS#8 key and OAEP padding is used. The pair from reGenerateKeys is
        // kept in preferences, not in this keystore.
        if(TextUtils.isEmpty(key)) {
            try {
                if (privateKey == null) {
                    val ks = getKeyStore()
                    // A missing entry makes the cast throw; the catch logs it and the method
                    // returns null.
                    privateKey = (ks.getEntry(ALIAS, null) as KeyStore.PrivateKeyEntry).privateKey
                }
                val cipher = Cipher.getInstance("RSA", "BC")
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                val decryptPkgSize = cipher.blockSize
                val rsaData = Base64.decode(cipherText, 0)
                var blockData = ""
                val inputLen = rsaData.size
                var offSet = 0
                // split decryption
                while (offSet < rsaData.size) {
                    var inputLen2 = inputLen - offSet
                    // cal block data size
                    if (inputLen2 > decryptPkgSize) {
                        inputLen2 = decryptPkgSize
                    }
                    //split data
                    val cache = cipher.doFinal(rsaData.copyOfRange(offSet, offSet + inputLen2))
                    val str = cache.toString(Charsets.UTF_8)
                    blockData += str.replace("\u0000", "")
                    offSet += decryptPkgSize
                }
                return blockData
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        } else {
            try {
                val keySpec = PKCS8EncodedKeySpec(Base64.decode(key, 0))
                // From API P the platform KeyFactory is used; earlier releases ask the BC provider
                // for it.
                val factory = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        KeyFactory.getInstance("RSA")
                    else KeyFactory.getInstance("RSA", "BC")
                val privateKey = factory.generatePrivate(keySpec) as RSAPrivateKey
                val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding", "BC")
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                val decryptPkgSize = cipher.blockSize
                val plainText = Base64.decode(cipherText, 0)
                val inputLen = plainText.size
                var offSet = 0
                var blockData = ""
                while (offSet < plainText.size) {
                    var inputLen2 = inputLen - offSet
                    // cal block data size
                    if (inputLen2 > decryptPkgSize) {
                        inputLen2 = decryptPkgSize
                    }
                    //split data
                    val cache = cipher.doFinal(plainText.copyOfRange(offSet, offSet + inputLen2))
                    val str = cache.toString(Charsets.UTF_8)
                    blockData += str.replace("\u0000", "")

                    offSet += decryptPkgSize
                }
                return blockData
            }catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
        return null
    }

    companion object {
        private const val ALIAS = "zentelor"
        private const val SAVE_KEY_PAIR_INTERNAL_KEY = "<KEY_PAIR_SALT>"
        private const val SAVE_KEY_PAIR_DIVIDE = "Acmeco"
        private const val SAVE_KEY_PARI_FILE = "zentelor.dat"
        /**
         * Created by the first getInstance call and shared afterwards; creating it runs the key
         * loading in init.
         */
        private var instance: SecureUtil? = null
        fun getInstance(): SecureUtil {
            if(instance == null)
                instance = SecureUtil()
            return instance!!
        }

        fun aesEncrypt(plainText: String?, key: String): String {
            try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // Key bytes come from the string's UTF-8 encoding and must number 16, 24 or 32, or
                // init throws and an empty string is returned.
                val keySpec = SecretKeySpec(key.toByteArray(), "AES")
                // The IV is one block of zero bytes; aesDecrypt builds the same fixed IV, which
                // lets the two pair up.
                val iv = ByteArray(cipher.blockSize)
                Arrays.fill(iv, 0.toByte())
                val ivSpec = IvParameterSpec(iv)

                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
                // A null plainText throws here and is caught, giving an empty string; output is
                // Base64 without line breaks.
                val encrypted = cipher.doFinal(plainText!!.toByteArray())
                return Base64.encodeToString(encrypted, Base64.NO_WRAP)
            } catch (e: Exception) {
                Logger.e(e.toString())
                return ""
            }
        }

        fun aesDecrypt(cipherText: String?, key: String): String {
            try {
                // DEFAULT decoding accepts aesEncrypt's NO_WRAP output. A wrong key or corrupt
                // input fails in doFinal and yields an empty string, which importKeyPair treats as
                // failure.
                val encrypted = Base64.decode(cipherText, Base64.DEFAULT)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                val keySpec = SecretKeySpec(key.toByteArray(), "AES")
                val iv = ByteArray(cipher.blockSize)
                Arrays.fill(iv, 0.toByte())
                val ivSpec = IvParameterSpec(iv)

                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
                val original = cipher.doFinal(encrypted)
                return original.toString(Charsets.UTF_8)
            }catch (e: Exception) {
                Logger.e(e.toString())
                return ""
            }
        }

        private fun getKeyStore(): KeyStore {
            val ks = KeyStore.getInstance("AndroidKeyStore")
            // AndroidKeyStore must be loaded, with a null parameter, before entries can be read.
            ks.load(null)
            return ks
        }

        fun md5(string: String): String {
            val bytes: ByteArray
            bytes = try {
                val messageDigest = MessageDigest.getInstance("MD5")
                messageDigest.digest(string.toByteArray())
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException("Huh, MD5 should be supported?", e)
            } catch (e: UnsupportedEncodingException) {
                throw RuntimeException("Huh, UTF-8 should be supported?", e)
            }
            val hex = StringBuilder(bytes.size * 2)
            for (b in bytes) {
                // Masking maps the signed byte to 0..255, e.g. -1 becomes 255, printed ff; values
                // under 0x10 get a leading zero so each byte takes two hex digits, 32 in all.
                val value = b.toInt() and 0xFF
                if (value < 0x10)
                    hex.append("0")
                hex.append(Integer.toHexString(value))
            }
            return hex.toString()
        }
    }
}
