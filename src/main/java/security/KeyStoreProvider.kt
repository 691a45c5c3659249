/*
 * Keeps one AES secret key inside a password-protected keystore file in the app's files directory,
 * creating file and key on first use. getOrCreateKey loads or builds the keystore, reads the entry
 * back under a fixed alias and records the result in cachedKey. clearKeystore deletes the file and
 * forgets the cached key, so the next getOrCreateKey generates a new key, and data encrypted under
 * the old one can no longer be decrypted with it.
 */
package security

import android.app.Application
import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.Key
import java.security.KeyStore
import javax.crypto.KeyGenerator

/**
 * Class providing access to a [KeyStore] containing key(s) used for encrypting/decrypting assets.
 */
object KeyStoreProvider {
    private var cachedKey: Key? = null
    private var keyStore: KeyStore? = null
    private var password: String = ""
    private var keyValue: String = ""

    fun clearKeystore(application: Application) {
        val keystoreFile = File(application.applicationContext.filesDir, "onereader.keystore")
        if (keystoreFile.exists()) {
            keystoreFile.delete()
        }
        cachedKey = null
    }

    /**
     * encryptedPassword protects the keystore file and encryptedKey protects the entry; both are
     * kept in fields for the read-back step below.
     */
    fun getOrCreateKey(context: Context, encryptedKey: String, encryptedPassword: String): Key? {
        try {
            val filesDir = context.filesDir
            val keystoreFile = File(filesDir, "onereader.keystore")
            // A fresh KeyStore instance replaces any held from an earlier call.
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            this.password = encryptedPassword
            keyValue = encryptedKey
            // An existing file is loaded with the store password; a wrong password throws, is
            // caught, and leaves the store unloaded so the read-back below fails too.
            if (keystoreFile.exists() && keyStore != null) {
                FileInputStream(keystoreFile).use { keyStore!!.load(it, this.password.toCharArray()) }
            } else {
                keyStore!!.load(null, null)
                FileOutputStream(keystoreFile).use { keyStore!!.store(it, this.password.toCharArray()) }
                // A new random AES key is saved under the alias, protected by keyValue, and the
                // store is written with the store password.
                val generator = KeyGenerator.getInstance("AES")
                val secretKey = generator.generateKey()
                val keyStorePassword = KeyStore.SecretKeyEntry(secretKey)
                val postProtection =
                    KeyStore.PasswordProtection(keyValue.toCharArray())
                keyStore!!.setEntry("epub_key", keyStorePassword, postProtection)
                FileOutputStream(keystoreFile).use {
                    keyStore!!.store(
                        it,
                        this.password.toCharArray()
                    )
                }
                Log.d(
                    "KeyStoreProvider",
                    "Stored encryption key in keystore: $keyStorePassword"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after either branch; a missing alias makes getEntry return null, the cast then
        // throws, and the method resets cachedKey and returns null.
        try {
            val loadProtection = KeyStore.PasswordProtection(keyValue.toCharArray())
            val entry = keyStore!!.getEntry("epub_key", loadProtection) as KeyStore.SecretKeyEntry
            val result = entry.secretKey
            Log.d("KeyStoreProvider", "Retrieved encryption key from store: $result")
            cachedKey = result
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cachedKey = null
        return null
    }
}
