package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

import kr.co.zalsario.wire.model.wifidirect.Encryption;
import kr.co.zalsario.wire.model.wifidirect.RoomMessage;

/**
 * Keys and message sealing for the Wi-Fi Direct rooms.
 *
 * Each peer has an RSA key pair. Public keys travel in Auth as Base64 strings of their X.509
 * encoding. A room message is sealed with a fresh AES session key, and that session key is
 * wrapped with the recipient's public key, so only the holder of the matching private key can
 * open the message.
 */
public final class CryptoUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final int KEY_SIZE = 2048;
    private static final String WRAP_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";
    private static final String SESSION_KEY_ALGORITHM = "AES";
    private static final int SESSION_KEY_SIZE = 128;
    private static final String SEAL_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CryptoUtils() {
    }

    /**
     * Makes a new RSA key pair for this device. This is slow, so call it off the UI thread.
     */
    public static KeyPair generateKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            generator.initialize(KEY_SIZE);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 string of the key's X.509 encoding, as sent in Auth.
     */
    public static String encodeKey(PublicKey publicKey) {
        return Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }

    /**
     * Same as {@link #encodeKey(PublicKey)}.
     */
    public static String encodePublicKey(PublicKey publicKey) {
        return encodeKey(publicKey);
    }

    /**
     * Reads back a key made by {@link #encodeKey(PublicKey)}.
     *
     * @throws IllegalArgumentException if the string is not such a key.
     */
    public static PublicKey parsePublicKey(String encodedKey) {
        try {
            byte[] bytes = Base64.decode(encodedKey, Base64.NO_WRAP);
            return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Not a public key: " + encodedKey, e);
        }
    }

    /**
     * Same as {@link #parsePublicKey(String)}.
     */
    public static PublicKey decodePublicKey(String encodedKey) {
        return parsePublicKey(encodedKey);
    }

    /**
     * Seals the message for the owner of publicKey.
     *
     * @throws IOException if the message can't be serialized or sealed.
     */
    public static Encryption encrypt(RoomMessage message, PublicKey publicKey) throws IOException {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(SESSION_KEY_ALGORITHM);
            keyGenerator.init(SESSION_KEY_SIZE);
            SecretKey sessionKey = keyGenerator.generateKey();

            Cipher sealCipher = Cipher.getInstance(SEAL_TRANSFORMATION);
            sealCipher.init(Cipher.ENCRYPT_MODE, sessionKey);
            SealedObject sealedObject = new SealedObject(message, sealCipher);

            Cipher wrapCipher = Cipher.getInstance(WRAP_TRANSFORMATION);
            wrapCipher.init(Cipher.WRAP_MODE, publicKey);
            byte[] wrappedKey = wrapCipher.wrap(sessionKey);

            return new Encryption(sealedObject, wrappedKey);
        } catch (GeneralSecurityException e) {
            throw new IOException("Unable to seal the message", e);
        }
    }

    /**
     * Opens an object sealed by {@link #encrypt(RoomMessage, PublicKey)} with the recipient's
     * private key.
     *
     * @return the object, or null when the key does not open it.
     */
    public static Object decrypt(SealedObject sealedObject, PrivateKey privateKey, byte[] wrappedKey)
            throws IOException, ClassNotFoundException {
        if (sealedObject == null || privateKey == null || wrappedKey == null) {
            return null;
        }
        try {
            Cipher unwrapCipher = Cipher.getInstance(WRAP_TRANSFORMATION);
            unwrapCipher.init(Cipher.UNWRAP_MODE, privateKey);
            Key sessionKey = unwrapCipher.unwrap(wrappedKey, SESSION_KEY_ALGORITHM, Cipher.SECRET_KEY);
            return sealedObject.getObject(sessionKey);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
