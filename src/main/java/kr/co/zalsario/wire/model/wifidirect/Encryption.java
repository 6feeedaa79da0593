/*
 * Pairs a SealedObject with wrapped key bytes as one Serializable value; the getters return the
 * stored references, so the byte array is shared rather than copied.
 */
package kr.co.zalsario.wire.model.wifidirect;

import java.io.Serializable;

import javax.crypto.SealedObject;

public class Encryption implements Serializable {

    private SealedObject mSealedObject;
    private byte[] mWrappedKey;


    public Encryption(SealedObject sealedObject, byte[] wrappedKey) {

        mSealedObject = sealedObject;
        mWrappedKey = wrappedKey;
    }

    public SealedObject getSealedObject() {
        return mSealedObject;
    }

    public byte[] getWrappedKey() {
        return mWrappedKey;
    }
}
