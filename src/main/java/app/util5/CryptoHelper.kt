package app.util5

import android.util.Base64
import timber.log.Timber
import java.io.File
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The book DRM helpers. A downloaded book's files come encrypted as `<name>.bin` (AES-CBC: a
 * 16-byte IV, then the cipher text) under the book key that the licence server hands out
 * encrypted for the device; the device key (ddk) is an RSA private key (PKCS#8, Base64).
 */
class CryptoHelper {

    /**
     * Decrypts `<path>.bin` (or [path] itself when it ends in .bin) with the book [key] into the
     * plain file next to it and returns its text; "" when the file is missing or does not decrypt.
     */
    fun decryptFile(path: String, key: String): String {
        val source = File(if (path.endsWith(BIN)) path else path + BIN)
        if (!source.exists() || key.isEmpty()) return ""
        return try {
            val data = source.readBytes()
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
            cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(data, 0, 16))
            val plain = cipher.doFinal(data, 16, data.size - 16)
            File(source.path.removeSuffix(BIN)).writeBytes(plain)
            String(plain, Charsets.UTF_8)
        } catch (e: Exception) {
            Timber.tag("CryptoHelper").e(e)
            ""
        }
    }

    /** Signs [data] with the device key (SHA256withRSA), Base64; "" when the key is unusable. */
    fun signWithPrivateKey(data: String, privateKey: String): String = try {
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(toPrivateKey(privateKey))
        signature.update(data.toByteArray())
        Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
    } catch (e: Exception) {
        Timber.tag("CryptoHelper").e(e)
        ""
    }

    /** Decrypts the Base64 [encrypted] value (RSA) with the device key; "" when it does not decrypt. */
    fun decryptWithPrivateKey(encrypted: String, privateKey: String): String = try {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, toPrivateKey(privateKey))
        String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        Timber.tag("CryptoHelper").e(e)
        ""
    }

    private fun toPrivateKey(base64: String): PrivateKey =
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)))

    companion object {
        private const val BIN = ".bin"
    }
}
