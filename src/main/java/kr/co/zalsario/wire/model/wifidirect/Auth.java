/*
 * Holds one user's identity, address, total page count, room password and public string, all fixed
 * at construction, plus the master's name and public string and an authenticated flag that start
 * unset and are filled later through setters. The class is Serializable, so the whole record, but
 * not the static TAG, can go through Java serialization.
 */
package kr.co.zalsario.wire.model.wifidirect;

import java.io.Serializable;

public class Auth implements Serializable {

    static final String TAG = "Auth";

    private String mMasterName;
    private String mMasterPublicString;
    /**
     * Starts false; only setAuthenticationStatus changes it.
     */
    private boolean mAuthenticated = false;

    private String mUserId;
    private String mUserName;
    private String mUserAddress;
    private int mTotalPageCount;
    private String mRoomPassword;
    private String mPublicString;


    /**
     * Sets the user fields only; the master fields stay null until their setters run.
     */
    public Auth(String userId, String userName, String userAddress,
                int totalPage, String roomPassword, String publicString) {

        mUserId = userId;
        mUserName = userName;
        mUserAddress = userAddress;
        mTotalPageCount = totalPage;
        mRoomPassword = roomPassword;
        mPublicString = publicString;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserAddress() {
        return mUserAddress;
    }

    public int getTotalPageCount() {
        return mTotalPageCount;
    }

    public String getRoomPassword() {
        return mRoomPassword;
    }

    public String getPublicString() {
        return mPublicString;
    }


    public String getMasterName() {
        return mMasterName;
    }

    public String getMasterPublicString() {
        return mMasterPublicString;
    }


    public boolean getAuthenticationStatus() {
        return mAuthenticated;
    }

    public void setAuthenticationStatus(boolean authenticated) {
        mAuthenticated = authenticated;
    }

    public void setMasterName(String masterName) {
        mMasterName = masterName;
    }

    public void setMasterPublicString(String masterPublicString) {
        mMasterPublicString = masterPublicString;
    }
}
