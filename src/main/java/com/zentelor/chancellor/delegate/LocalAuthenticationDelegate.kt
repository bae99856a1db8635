/*
 * Decides whether the user must authenticate by probing a keystore AES key that requires user
 * authentication with a test encryption. needAuthentication creates the key, then authenticated
 * tries to encrypt with it; only a UserNotAuthenticatedException from that attempt makes
 * authentication needed. The companion keeps one shared instance and caches the touch_id_enabled
 * preference, and showAuthenticationScreen posts an EventBus event for whatever handles the
 * prompt.
 */
package com.zentelor.chancellor.delegate

import android.app.KeyguardManager
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import com.zentelor.chancellor.helpers.SP
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import com.zentelor.chancellor.common.FWShowAuthenticationScreenEvent
import org.greenrobot.eventbus.EventBus

class LocalAuthenticationDelegate(context: Context){
    val mContext = context

    private val KEY_NAME = "my_key"

    private val mKeyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * True when the device has a secure lock screen; any exception from the keyguard query reads
     * as false.
     */
    val isSupport: Boolean get() {
        var result = false
        try {
            result = mKeyguardManager.isKeyguardSecure
        } catch (e:Exception) {
        }
        return result
    }

    /**
     * Returns true only when the key exists but the platform refuses to use it without user
     * authentication; any exception here, including the RuntimeException from createKey, yields
     * false.
     */
    fun needAuthentication(): Boolean {
        return try {
            createKey()
            !authenticated()
        } catch (e:Exception) {
            false
        }
    }

    private val SECRET_BYTE_ARRAY = byteArrayOf(1, 2, 3, 4, 5, 6)

    /**
     * Generates an AES/CBC/PKCS7 key under KEY_NAME in AndroidKeyStore that can be used only after
     * the user authenticates; each checked failure is rethrown as RuntimeException.
     */
    private fun createKey () {
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val keyGenerator: KeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore")
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT or
                        KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build()
            keyGenerator.init(keyGenParameterSpec)
            keyGenerator.generateKey()
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        } catch (e: NoSuchProviderException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        } catch (e: InvalidAlgorithmParameterException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        } catch (e: KeyStoreException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        } catch (e: CertificateException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        } catch (e: IOException) {
            throw RuntimeException("Failed to create a symmetric key", e)
        }
    }

    /**
     * The encryption is only a probe of whether the key is usable now, and its output is
     * discarded. UserNotAuthenticatedException means not authenticated, while every other listed
     * exception counts as authenticated, so those errors never make needAuthentication return
     * true.
     */
    private fun authenticated(): Boolean {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val secretKey= keyStore.getKey(KEY_NAME, null) as SecretKey
            val cipher: Cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7
            )
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            cipher.doFinal(SECRET_BYTE_ARRAY)
            true
        } catch (e: UserNotAuthenticatedException) {
            false
        } catch (e: BadPaddingException) {
            true
        } catch (e: IllegalBlockSizeException) {
            true
        } catch (e: KeyStoreException) {
            true
        } catch (e: CertificateException) {
            true
        } catch (e: UnrecoverableKeyException) {
            true
        } catch (e: IOException) {
            true
        } catch (e: NoSuchPaddingException) {
            true
        } catch (e: NoSuchAlgorithmException) {
            true
        } catch (e: InvalidKeyException) {
            true
        }
    }

    companion object {
        private var _instance: LocalAuthenticationDelegate? = null
        private var _isEnabled: Boolean? = null

        /**
         * Read from SP once and then cached, with a missing value meaning false; the setter
         * updates the cache and persists the string.
         */
        var isEnabled: Boolean get() {
            if (_isEnabled == null) {
                _isEnabled = SP.instance.getString("touch_id_enabled", "false") == "true"
            }
            return _isEnabled ?: false
        }
        set(enabled) {
            _isEnabled = enabled
            SP.instance.saveString("touch_id_enabled", if (enabled) "true" else "false")
        }
        /**
         * Creates one shared instance lazily and keeps the context from the first call for all
         * later callers.
         */
        fun getInstance(context: Context): LocalAuthenticationDelegate {
            if (_instance == null) {
                _instance = LocalAuthenticationDelegate(context)
            }
            return _instance!!
        }
    }

    /**
     * Only posts an event carrying the simple class name of the stored context; a subscriber to
     * FWShowAuthenticationScreenEvent shows the screen.
     */
    fun showAuthenticationScreen(isForEnterScreen: Boolean) {
        EventBus.getDefault().post(FWShowAuthenticationScreenEvent(mContext.javaClass.simpleName))
    }
}
