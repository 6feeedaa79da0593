/*
 * Background task that relays one RoomMessage to connected friends. Broadcasts go to every alive
 * friend; other messages go to the friend whose address matches the target. Each send opens a new
 * socket from the room address to the friend's port 8980 and writes the message encrypted with
 * that friend's public key, skipping the original sender. Progress reaches the handler as integer
 * codes.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.wifidirect.Encryption;
import kr.co.zalsario.wire.model.wifidirect.Friend;
import kr.co.zalsario.wire.model.wifidirect.RoomMessage;

public final class DistributionTask extends AsyncTask
{
    private Activity	activity;
    private Handler     handler;
    /**
     * Used as both the connect timeout and the read timeout for each client socket.
     */
    private final int   timeoutMs = 2000;

    private HashMap<String, Friend> friends;

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        // The first argument must be the RoomMessage; distribute's Boolean becomes the task
        // result.
        return this.distribute((RoomMessage) objects[0]);
    }

    public DistributionTask(Activity activity, Handler handler, HashMap<String, Friend> friends)
    {
        this.activity       = activity;
        this.handler        = handler;
        this.friends        = friends;
    }

    // Sends the message to one client unless that client is the message's owner.
    private void sendToClient(RoomMessage roomMessage, InetAddress ownerAddress, InetAddress clientAddress, PublicKey clientPublicKey)
    {
        Socket socket = null;
        try
        {
            // Skips the sender, so a broadcast is not echoed back to the client that sent it.
            if (clientAddress.equals(ownerAddress))
                return;

            socket = new Socket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(WiFiDirectService.roomAddress(handler), 0));
            // With 2000 ms, an unreachable client delays the loop by up to two seconds before the
            // next friend is tried.
            socket.connect(new InetSocketAddress(clientAddress, 8980), timeoutMs);
            socket.setSoTimeout(timeoutMs);

            Encryption encryption = CryptoUtils.encrypt(roomMessage, clientPublicKey);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
            objectOutputStream.writeObject(encryption);
            objectOutputStream.flush();
            objectOutputStream.close();

        } catch (IOException e)
        {
            // A failure with one client posts 32, and a broadcast then continues with the next
            // friend.
            sendStatus(32);
            e.printStackTrace();

        } finally
        {
            if (socket != null)
            {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private Boolean distribute(RoomMessage... params)
    {
        // Status codes posted to the handler: 30 sending, 31 done, 32 failed.
        sendStatus(30);
        // With no friends, posts 30 then 31 and returns false without sending.
        if (friends == null || friends.isEmpty()) {
            sendStatus(31);
            Log.e("ServerDistributionTask", "Authenticated client is empty");
            return false;
        }

        RoomMessage message = params[0];

        InetAddress ownerAddress = message.getOwnerAddress();

        if (message.isBroadCast())
        {
            for (Map.Entry<String, Friend> friendEntry : this.friends.entrySet())
            {
                // Cancellation is checked only between clients, so a send already under way
                // finishes first.
                if (isCancelled())
                    break;

                Friend friend = friendEntry.getValue();

                if (friend.isAlive())
                    this.sendToClient(message, ownerAddress, friend.getAddress(), friend.getPublicKey());
            }
        } else
        {
            Friend friend = null;

            // A direct message goes to the first friend whose address equals the target address.
            for (Map.Entry<String, Friend> friendEntry : this.friends.entrySet()) {
                Friend curFriend = friendEntry.getValue();
                if (curFriend.getAddress().equals(message.getTargetAddress())) {
                    friend = curFriend;
                    break;
                }
            }

            // A missing or non-alive target posts 32, and 31 still follows below.
            if (friend == null || !friend.isAlive()) {
                sendStatus(32);
                Log.e("ServerDistributionTask", "not found or not alive, client address=" + message.getTargetAddress());

            } else {
                this.sendToClient(message, ownerAddress, friend.getAddress(), friend.getPublicKey());
            }
        }

        // Every path that reaches this line posts 31, including after failures, so 31 marks the
        // end of the run rather than success.
        sendStatus(31);
        return true;
    }

    private void sendStatus(int status)
    {
        handler.obtainMessage(status).sendToTarget();
    }
}
