/*
 * Tracks one peer: id, name, network address, public key and page quota, plus mutable state for
 * pages used, liveness and whether a request is pending. Address, key, quota and state can change
 * through setters, while id and name stay as constructed.
 */
package kr.co.zalsario.wire.model.wifidirect;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.PublicKey;

public class Friend implements Serializable {

    static final String TAG = "Friend";

    private String mUserId;
    private String mUserName;
    private InetAddress mAddress;
    private PublicKey mPublicKey;
    private int mTotalPage;

    private int mUsedPage = 0;

    private boolean mIsAlive = true;
    private boolean mIsRequesting = false;


    public Friend(String userId, String userName, InetAddress userAddress, PublicKey publicKey, int totalPage) {

        mUserId = userId;
        mUserName = userName;
        mAddress = userAddress;
        mTotalPage = totalPage;
        mPublicKey = publicKey;
    }

    /**
     * The copy keeps identity, address, key and total pages but resets used pages to 0, alive to
     * true and requesting to false; the address and key objects are shared.
     */
    public Friend copy() {

        return new Friend(mUserId, mUserName, mAddress, mPublicKey, mTotalPage);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public InetAddress getAddress() {
        return mAddress;
    }

    public PublicKey getPublicKey() {
        return mPublicKey;
    }

    public int getTotalPage() {
        return mTotalPage;
    }

    public int getUsedPage() {
        return mUsedPage;
    }

    /**
     * False once the peer is not alive or has used its quota: a total of 5 with 5 used gives
     * false, and 5 with 3 used gives true.
     */
    public boolean isRemainPage() {
        return mIsAlive && (mTotalPage > mUsedPage);
    }

    public boolean isAlive() {

        return mIsAlive;
    }

    public boolean isRequesting() {
        return mIsRequesting;
    }

    public void setAddress(InetAddress address) {
        mAddress = address;
    }

    public void setPublicKey(PublicKey key) {
        mPublicKey = key;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    public void setAlive(boolean alive) {
        mIsAlive = alive;
    }

    public void setUsedPage(int usedPage) {
        mUsedPage = usedPage;
    }

    public void setRequesting(boolean requesting) {
        mIsRequesting = requesting;
    }


}
