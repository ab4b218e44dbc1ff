/*
 * Encrypts and decrypts IM config strings with AES under a fixed key, carrying the ciphertext as
 * Base64 text.
 */
package com.talvono.cp.im

// AES/ECB/PKCS5Padding — IM 配置加解密
object ImConfigCrypto {

    private const val KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER"

    /** 解密 */
    fun decrypt(base64Cipher: String): String {
        val cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding")
        val key = javax.crypto.spec.SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES")
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key)
        // Input that is not valid Base64, or that fails the padding check after decryption, throws
        // an exception back to the caller.
        return String(cipher.doFinal(android.util.Base64.decode(base64Cipher, android.util.Base64.DEFAULT)), Charsets.UTF_8)
    }

    /** 加密 */
    fun encrypt(plainText: String): String {
        val cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding")
        val key = javax.crypto.spec.SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES")
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key)
        // NO_WRAP emits a single line, which decrypt's DEFAULT decoding also accepts.
        return android.util.Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), android.util.Base64.NO_WRAP)
    }
}
