package kr.co.zalsario.wire.model.wifidirect;

/**
 * A room hosted on this device: the Wi-Fi Direct group this device owns. The name is shown to the
 * friends who join it, and the password is what their Auth must carry to be let in.
 */
public class Room {

    static final String TAG = "Room";

    private String mRoomName;
    private String mRoomPassword;


    public Room(String roomName, String roomPassword) {

        mRoomName = roomName;
        mRoomPassword = roomPassword;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public String getRoomPassword() {
        return mRoomPassword;
    }
}
