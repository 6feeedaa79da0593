/*
 * Carries one message between room members: a type code, the owner's id, optional target id and
 * addresses, broadcast and transfer flags, and optional lists of page urls, offline bytes, file
 * paths and friends. Only owner id and type are set at construction; every other field is filled
 * through setters, and each list stays null until set. The list fields are ArrayLists holding
 * Strings, byte arrays or Serializable Friends, so a whole message can go through Java
 * serialization.
 */
package kr.co.zalsario.wire.model.wifidirect;

import java.io.Serializable;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class RoomMessage implements Serializable {

    static final String TAG = "RoomMessage";

    /**
     * Codes for mMessageType; the constructor and setMessageType accept any int, so nothing limits
     * a message to these five.
     */
    public static final int DEAD_MESSAGE = -1;
    public static final int NEW_FRIENDS_MESSAGE = 1;
    public static final int LEFT_FRIENDS_MESSAGE = 2;
    public static final int REQUEST_PAGE_MESSAGE = 3;
    public static final int RESPONSE_PAGE_MESSAGE = 4;

    /**
     * mRequestOffset stays 0 unless setRequestOffset is called.
     */
    private int mMessageType, mRequestOffset;

    private String mOwnerId, mTargetId;

    private InetAddress mOwnerAddress, mTargetAddress;

    private boolean mIsBroadCast, mIsTransfered;
    private ArrayList<String> mPages = null;
    private ArrayList<byte[]> mOfflines = null;
    private ArrayList<String> mFilePaths = null;
    private ArrayList<Friend> mFriends = null;


    /**
     * A new message is neither broadcast nor transferred until the setters say so.
     */
    public RoomMessage(String ownerId, int type) {

        mIsBroadCast = false;
        mIsTransfered = false;

        mOwnerId = ownerId;
        mMessageType = type;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public InetAddress getOwnerAddress() {
        return mOwnerAddress;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public InetAddress getTargetAddress() {
        return mTargetAddress;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public boolean isBroadCast() {
        return mIsBroadCast;
    }

    public boolean isTransfered() {
        return mIsTransfered;
    }

    public int getRequestOffset() {
        return mRequestOffset;
    }

    public ArrayList<String> getPages() {
        return mPages;
    }

    public ArrayList<byte[]> getOfflines() {
        return mOfflines;
    }

    public ArrayList<String> getFilePaths() {
        return mFilePaths;
    }

    public ArrayList<Friend> getFriends() {
        return mFriends;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
    }

    public void setOwnerAddress(InetAddress ownerAddress) {
        mOwnerAddress = ownerAddress;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }

    public void setTargetAddress(InetAddress targetAddress) {
        mTargetAddress = targetAddress;
    }

    public void setBroadCast(boolean broadCast) {
        mIsBroadCast = broadCast;
    }

    public void setTransfer(boolean transfered) {
        mIsTransfered = transfered;
    }

    public void setRequestOffset(int requestOffset) {
        mRequestOffset = requestOffset;
    }

    public void setPages(ArrayList<String> pages) {
        mPages = pages;
    }

    public void setOfflines(ArrayList<byte[]> offlines) {
        mOfflines = offlines;
    }

    public void setFilePaths(ArrayList<String> filePaths) {
        mFilePaths = filePaths;
    }

    public void setFriends(ArrayList<Friend> friends) {
        mFriends = friends;
    }

    /**
     * Sets the page urls and their offline contents; each content travels as its UTF-8 bytes,
     * which the receiver writes to a file. A page with no content gets an empty file.
     */
    public void setOfflinePages(List<String> pages, List<String> contents) {
        // Copies the page list, so later changes to the caller's list do not reach this message.
        mPages = new ArrayList<>(pages);
        mOfflines = new ArrayList<>();
        for (String content : contents) {
            // Entries are added in the order of contents, so offline entry i belongs to contents
            // entry i.
            mOfflines.add(content != null ? content.getBytes(Charset.forName("UTF-8")) : new byte[0]);
        }
    }

}
