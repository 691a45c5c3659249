package app.crypto

import net.lingala.zip4j.crypto.engine.ZipCryptoEngine
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The traditional ZIP cipher must produce the same key stream as zip4j's engine, so that archives
 * the app decrypts with it open and those it writes can be opened elsewhere.
 */
class ZipCipherKeysTest {
    private fun assertSameStream(password: String, data: ByteArray) {
        val keys = ZipCipherKeys().apply { initKeys(password.toCharArray()) }
        val reference = ZipCryptoEngine().apply { initKeys(password.toCharArray(), false) }
        for (b in data) {
            assertEquals(reference.decryptByte(), keys.nextKeyByte())
            keys.updateKeys(b)
            reference.updateKeys(b)
        }
    }

    @Test
    fun keyStreamMatchesZipCrypto() {
        assertSameStream("s3cret", "plain text of a book chapter".toByteArray())
        // Bytes above 0x7f take the sign-extended path of the CRC step.
        assertSameStream("pässwörd", ByteArray(64) { (it * 37 - 128).toByte() })
    }

    @Test
    fun initKeysRestartsTheStream() {
        val keys = ZipCipherKeys()
        keys.initKeys("a".toCharArray())
        val first = keys.nextKeyByte()
        keys.updateKeys(42)
        keys.initKeys("a".toCharArray())
        assertEquals(first, keys.nextKeyByte())
    }
}
