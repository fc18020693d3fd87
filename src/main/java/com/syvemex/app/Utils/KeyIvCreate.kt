/*
 * Keeps one AES key and one IV per file in the encrypted preferences file "MyPref", making each
 * from SecureRandom on first request and returning the stored value afterwards. Both methods
 * reopen the preferences, store the result in a shared field and return that field, so a key
 * survives restarts and a file path always maps to the same IV.
 */
package com.syvemex.app.Utils

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences

import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import java.util.Base64

import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object KeyIvCreate {
    const val AES_ALGORITHM = "AES"
    private var mIvParameterSpec: IvParameterSpec? = null
    private var mSecretKeySpec: SecretKeySpec? = null
    private val secureRandom = SecureRandom()
    private var sharedpreferences: SharedPreferences? = null
    private const val masterKeyAlias = "MASTER_KEY_ALIAS_PLACEHOLDER"

    /**
     * A stored key is decoded at whatever length it has; a new one is 16 random bytes, an AES-128
     * key.
     */
    fun KeyGenerator(context: Context): SecretKeySpec {
        try {
            sharedpreferences = EncryptedSharedPreferences.create(
                "MyPref",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            if (sharedpreferences!!.contains("Key")) {
                val base64key = sharedpreferences!!.getString("Key", "")
                val keyByte = Base64.getDecoder().decode(base64key)
                mSecretKeySpec = SecretKeySpec(keyByte, 0, keyByte.size, AES_ALGORITHM)
            } else {

                val keyBytes = ByteArray(16)
                secureRandom.nextBytes(keyBytes)
                mSecretKeySpec = SecretKeySpec(keyBytes, AES_ALGORITHM)

                val base64key = Base64.getEncoder().encodeToString(mSecretKeySpec!!.encoded)
                val editor = sharedpreferences!!.edit()
                editor.putString("Key", base64key)
                // apply() saves in the background; the key is returned from the field, not reread.
                editor.apply()
            }
        } catch (ex: GeneralSecurityException) {
            ex.printStackTrace()
        } catch (inEx: IOException) {
            inEx.printStackTrace()
        }
        return mSecretKeySpec!!
    }

    /**
     * Each file gets its own IV, stored under its path, since a key and IV used twice in counter
     * mode repeat the keystream.
     */
    fun IVGenerator(context: Context, file: File): IvParameterSpec {

        try {

            sharedpreferences = EncryptedSharedPreferences.create(
                "MyPref",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

            // The name is "IV" plus the path as this File holds it, so one file reached by two
            // path strings gets two IVs.
            if (sharedpreferences!!.contains("IV" + file.path)) {
                val base64iv = sharedpreferences!!.getString("IV" + file.path, "")
                val ivByte = Base64.getDecoder().decode(base64iv)
                mIvParameterSpec = IvParameterSpec(ivByte)
            } else {
                // 16 bytes, the AES block size, as CTR needs for its starting counter.
                val iv = ByteArray(16)
                secureRandom.nextBytes(iv)
                mIvParameterSpec = IvParameterSpec(iv)

                val base64iv = Base64.getEncoder().encodeToString(iv)
                val editor = sharedpreferences!!.edit()
                editor.putString("IV" + file.path, base64iv)
                editor.apply()
            }
        } catch (ex: GeneralSecurityException) {
            ex.printStackTrace()
        } catch (inEx: IOException) {
            inEx.printStackTrace()
        }

        return mIvParameterSpec!!
    }

}
