/*
 * The key and IV strings become UTF-8 bytes, so they must be 16, 24 or 32 bytes for the key and 16
 * bytes for the IV, or init throws.
 */
package unnamed

import android.util.Base64
import com.rallator.idolpick.utils.JniLibUtil
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts a request field for the app's server: AES/CBC/PKCS5Padding with the key and IV of the
 * native library, written as Base64. A null value is sent as the encryption of "".
 */
object SecurityAes {
    private val jniLibUtil by lazy { JniLibUtil() }

    fun encrypt(value: String?): String {
        // A new Cipher is made on each call, so calls never share cipher state.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(jniLibUtil.getSecurityKey().toByteArray(), "AES"),
            IvParameterSpec(jniLibUtil.getSecurityIv().toByteArray())
        )
        // NO_WRAP keeps the output on one line. For example, a 20-byte value pads to 32 bytes and
        // encodes to 44 characters.
        return Base64.encodeToString(cipher.doFinal((value ?: "").toByteArray()), Base64.NO_WRAP)
    }
}
