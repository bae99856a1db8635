/*
 * Gates the app behind the device's screen lock through an Android Keystore AES key that is usable
 * only shortly after the user unlocks. needAuthentication recreates the key, then tries to encrypt
 * a fixed payload with it; a UserNotAuthenticatedException means no recent unlock, so
 * authentication is needed. showAuthenticationScreen only posts an event for another component to
 * handle. Whether the feature is on is stored as a string in shared preferences through the
 * companion functions.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException

import androidx.annotation.RequiresApi

import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.common.FWShowAuthenticationScreenEvent
import com.zentelor.chancellor.utils.SharedPreferenceUtil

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

import org.greenrobot.eventbus.EventBus

class LocalAuthenticationDelegate(val mContext: BaseActivity) {
    companion object {
        /**
         * Plaintext used only as a probe for the encrypt call; its content is never read back.
         */
        private val SECRET_BYTE_ARRAY = byteArrayOf(1, 2, 3, 4, 5, 6)

        /**
         * Seconds after a device unlock during which the key can be used without a new unlock.
         */
        private const val AUTHENTICATION_DURATION_SECONDS = 5
        private const val KEY_NAME = "my_key"

        /**
         * Preference key; the value is stored as the strings "true" or "false".
         */
        private const val KEY_ENABLED = "touch_id_enabled"

        /**
         * True from API 23, the level the keystore auth calls below require.
         */
        fun isAPISupport(): Boolean {
            return try {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            } catch (e: Exception) {
                false
            }
        }

        /**
         * A missing key reads as "false", so the feature is off by default.
         */
        fun isEnabled(): Boolean {
            return SharedPreferenceUtil.getInstance().getString(KEY_ENABLED, "false") == "true"
        }

        fun setEnabled(enabled: Boolean) {
            SharedPreferenceUtil.getInstance().saveString(KEY_ENABLED, if (enabled) "true" else "false")
        }
    }

    private val mKeyguardManager: KeyguardManager = mContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Also needs a secure keyguard (PIN, pattern, password); any exception counts as unsupported.
     */
    fun isSupport(): Boolean {
        return try {
            (isAPISupport() && mKeyguardManager.isKeyguardSecure)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Below API 23 or on any exception this returns false, so the screen is not requested.
     */
    fun needAuthentication(): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                createKey()
                if (!authenticated()) return true
            }
        } catch (e: Exception) {
            // skip
        }

        return false
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun createKey() {
        // Generates a new AES/CBC/PKCS7 key under the same alias on each call, needing user
        // authentication within the duration above.
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val keyBuilder = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                keyBuilder.init(KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setUserAuthenticationValidityDurationSeconds(AUTHENTICATION_DURATION_SECONDS)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build())
            }
            keyBuilder.generateKey()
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
     * The key is loaded by alias and used to encrypt the probe; only the encrypt result's
     * exceptions decide the outcome.
     */
    private fun authenticated(): Boolean {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val secretKey = keyStore.getKey(KEY_NAME, null) as SecretKey
            val cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
            // Android throws UserNotAuthenticatedException here when the key's validity window has
            // passed since the last unlock.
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

    /**
     * Posts the request on the default EventBus; isForEnterScreen is carried to the subscriber
     * unchanged.
     */
    fun showAuthenticationScreen(isForEnterScreen: Boolean) {
        EventBus.getDefault().post(FWShowAuthenticationScreenEvent(isForEnterScreen))
    }

}
