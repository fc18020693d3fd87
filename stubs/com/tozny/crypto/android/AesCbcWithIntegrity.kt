// Stand-in for Tozny's AesCbcWithIntegrity: AES-128-CBC/PKCS5Padding with an HMAC-SHA256 over
// iv+ciphertext that is checked before decrypting, built on the JDK's crypto. String forms are
// Base64 joined with ':' — keys as "confidentialityKey:integrityKey", ciphertexts as "iv:mac:cipherText".
package com.tozny.crypto.android

import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object AesCbcWithIntegrity {
    private const val CIPHER = "AES/CBC/PKCS5Padding"
    private const val HMAC = "HmacSHA256"
    private const val AES_KEY_BYTES = 16
    private const val HMAC_KEY_BYTES = 32
    private const val PBKDF2_ITERATIONS = 10000
    /**
     * The library applies its PRNG fixes before drawing random bytes on Android, but this stub
     * uses SecureRandom as it is.
     */
    private val random = SecureRandom()

    class SecretKeys(val confidentialityKey: SecretKey, val integrityKey: SecretKey) {
        override fun toString(): String =
            encode(confidentialityKey.encoded) + ":" + encode(integrityKey.encoded)
    }

    class CipherTextIvMac(val cipherText: ByteArray, val iv: ByteArray, val mac: ByteArray) {
        /** Parses the "iv:mac:cipherText" form that toString gives. */
        constructor(base64IvAndCiphertext: String) : this(
            parts(base64IvAndCiphertext, 3)[2], parts(base64IvAndCiphertext, 3)[0], parts(base64IvAndCiphertext, 3)[1]
        )

        override fun toString(): String = encode(iv) + ":" + encode(mac) + ":" + encode(cipherText)
    }

    fun generateKey(): SecretKeys = SecretKeys(
        SecretKeySpec(randomBytes(AES_KEY_BYTES), "AES"),
        SecretKeySpec(randomBytes(HMAC_KEY_BYTES), HMAC)
    )

    fun generateSalt(): ByteArray = randomBytes(16)

    fun saltString(salt: ByteArray): String = encode(salt)

    /** Derives both keys from the password with PBKDF2WithHmacSHA1 over the Base64 salt. */
    fun generateKeyFromPassword(password: String, salt: String): SecretKeys {
        val spec = PBEKeySpec(password.toCharArray(), decode(salt), PBKDF2_ITERATIONS, (AES_KEY_BYTES + HMAC_KEY_BYTES) * 8)
        val bytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
        return SecretKeys(
            SecretKeySpec(bytes.copyOfRange(0, AES_KEY_BYTES), "AES"),
            SecretKeySpec(bytes.copyOfRange(AES_KEY_BYTES, bytes.size), HMAC)
        )
    }

    /** Parses the "confidentialityKey:integrityKey" form of SecretKeys.toString. */
    fun keys(keysStr: String): SecretKeys {
        val (confidentiality, integrity) = parts(keysStr, 2)
        return SecretKeys(SecretKeySpec(confidentiality, "AES"), SecretKeySpec(integrity, HMAC))
    }

    fun encrypt(plaintext: String, secretKeys: SecretKeys): CipherTextIvMac {
        val iv = randomBytes(16)
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(iv))
        val cipherText = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
        return CipherTextIvMac(cipherText, iv, mac(iv, cipherText, secretKeys.integrityKey))
    }

    /** Throws GeneralSecurityException when the MAC does not match. */
    fun decryptString(civ: CipherTextIvMac, secretKeys: SecretKeys): String {
        if (!MessageDigest.isEqual(mac(civ.iv, civ.cipherText, secretKeys.integrityKey), civ.mac)) {
            throw GeneralSecurityException("MAC stored in civ does not match computed MAC.")
        }
        val cipher = Cipher.getInstance(CIPHER)
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, IvParameterSpec(civ.iv))
        return String(cipher.doFinal(civ.cipherText), Charsets.UTF_8)
    }

    private fun mac(iv: ByteArray, cipherText: ByteArray, integrityKey: SecretKey): ByteArray {
        val mac = Mac.getInstance(HMAC)
        mac.init(integrityKey)
        return mac.doFinal(iv + cipherText)
    }

    private fun randomBytes(count: Int): ByteArray = ByteArray(count).also { random.nextBytes(it) }

    private fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    private fun decode(text: String): ByteArray = Base64.getDecoder().decode(text)

    private fun parts(text: String, count: Int): List<ByteArray> {
        val parts = text.split(":")
        require(parts.size == count) { "Expected $count Base64 parts separated by ':'" }
        return parts.map { decode(it) }
    }
}
