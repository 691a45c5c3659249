package security

import android.app.Application
import android.content.Context
import android.util.Base64
import android.util.Log
import java.nio.charset.Charset
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Utility class for encrypting and decrypting strings.
 */
object CryptoProvider {
    private var key: Key? = null

    /**
     * Decrypts the given string.
     *
     * @param encrypted the encrypted string
     * @return the decrypted string
     */
    @JvmStatic
    fun decrypt(encrypted: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val decoded = Base64.decode(encrypted, Base64.DEFAULT)
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(decoded, 0, cipher.blockSize))
            val bytes = cipher.doFinal(decoded, cipher.blockSize, decoded.size - cipher.blockSize)
            val decrypted = String(bytes, Charset.forName("UTF8"))
            Log.d("CryptoProvider", "Decrypted string, encrypted: $encrypted")
            return decrypted
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    @JvmStatic
    fun decryptWithKey(key: String, encryptedData: String?): String? {
        try {
            val encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT)
            val keyBytes: ByteArray = key.toByteArray(Charset.forName("UTF-8"))
            val skeySpec = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            val iv = ByteArray(cipher.blockSize)
            val ivParameterSpec = IvParameterSpec(iv)
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec)
            val decrypted = cipher.doFinal(encryptedBytes)
            return String(decrypted, Charsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Encrypts the given string.
     *
     * @param message the string to encrypt
     * @return the encrypted string, its random IV first
     */
    fun encrypt(message: String): String? {
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val bytes = message.toByteArray(Charset.forName("UTF8"))
            val encrypted = Base64.encodeToString(cipher.iv + cipher.doFinal(bytes), Base64.DEFAULT)
            Log.d("CryptoProvider", "Encrypted string, encrypted: $encrypted")
            return encrypted
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Initializes the crypto provider by clearing the keystore.
     *
     * @param application the application instance
     */
    fun init(application: Application) {
        KeyStoreProvider.clearKeystore(application)
    }

    /**
     * Initializes the key for encryption and decryption.
     *
     * @param context the context
     * @param userId the user id, used as both the key password and the keystore password
     */
    fun initKey(context: Context, userId: String) {
        key = KeyStoreProvider.getOrCreateKey(context, userId, userId)
    }
}
