/*
 * Runs a blocking authentication server on port 8981 at the room address and handles one
 * serialized Auth per connection. Each request is checked for readable fields, the server-role
 * flag of its user and the room password. On success the sender is reused or created and stored in
 * the connected map under its user address, and the reply carries the room name and this host's
 * public key. The same Auth is always written back with its status set, and each authenticated
 * friend is then posted to the handler as message 10.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PublicKey;
import java.util.HashMap;

import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.wifidirect.Auth;
import kr.co.zalsario.wire.model.wifidirect.Friend;
import kr.co.zalsario.wire.model.wifidirect.Room;

public final class AuthServerThread extends Thread
{
    private Handler handler;
    private Room room;
    private PublicKey publicKey;
    /**
     * Shared with the caller; emptied when run starts and refilled, keyed by user address, as
     * clients authenticate.
     */
    private HashMap<String, Friend> connectedFriends;
    private HashMap<String, Friend> knownFriends;
    /**
     * When false, the loop exits at its next check, and an IOException that ends the loop is not
     * printed.
     */
    boolean running = true;
    ServerSocket serverSocket;

    public AuthServerThread(Handler handler, Room room, PublicKey publicKey,
                     HashMap<String, Friend> connectedFriends,
                     HashMap<String, Friend> knownFriends)
    {
        this.handler    = handler;
        this.room       = room;
        this.publicKey  = publicKey;
        this.connectedFriends = connectedFriends;
        this.knownFriends = knownFriends;
    }

    @Override
    public final void run()
    {
        this.connectedFriends.clear();

        try
        {
            // Backlog of 50, bound to the address WiFiDirectService returns for this handler.
            serverSocket = new ServerSocket(8981, 50, WiFiDirectService.roomAddress(handler));

            while (this.running && !Thread.interrupted())
            {
                Socket socket = serverSocket.accept();
                try
                {
                InetAddress inetAddress = socket.getInetAddress();

                ObjectInputStream objectInputStream = new ObjectInputStream(socket.getInputStream()) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // A request holds one Auth: any other class ends the read before it is built.
                        if (!Auth.class.getName().equals(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in auth request");
                        }
                        return super.resolveClass(desc);
                    }
                };
                Auth auth = (Auth) objectInputStream.readObject();

                // The connected map is keyed by this address string, while knownFriends is keyed
                // by user id.
                String addressToUserId = auth.getUserAddress();
                Friend friend = null;

                // The request passes only if its fields read cleanly and its user id has the
                // server-role flag; otherwise the Auth is echoed back with status false.
                if (isAuthValid(auth) && (
                        (WifiDirectRoomManager.checkProfileFlag(auth.getUserId(), WifiDirectRoomManager.FlagRole.SERVER_ROLE))
                           ))
                {
                    boolean isValidPassword = false;
                    if (auth.getRoomPassword().equals(room.getRoomPassword()))
                    {
                        isValidPassword = true;

                    } else {
                        Log.e("ServerAuthentication", "isValidPassword failed");
                    }

                    if (isValidPassword)
                    {
                        PublicKey clientPublicKey = CryptoUtils.parsePublicKey(auth.getPublicString());
                        Friend existingFriend;

                        // Lookup order is same address already connected, then a known friend by
                        // user id, then a new Friend. Example: a known user arriving from a new
                        // address reuses its known Friend, updated with that address, and is
                        // stored under the new address key.
                        existingFriend = this.connectedFriends.get(addressToUserId);
                        if (existingFriend != null)
                        {
                            updateFriend(existingFriend, inetAddress, clientPublicKey, auth.getTotalPageCount());
                        }
                        else
                        {
                            existingFriend = this.knownFriends.get(auth.getUserId());

                            if (existingFriend != null)
                            {
                                updateFriend(existingFriend, inetAddress, clientPublicKey, auth.getTotalPageCount());

                            } else
                            {
                                existingFriend = new Friend(auth.getUserId(), auth.getUserName(),
                                        inetAddress, clientPublicKey, auth.getTotalPageCount());
                            }

                            this.connectedFriends.put(addressToUserId, existingFriend);
                        }

                        // friend is set only here, so only authenticated clients trigger message
                        // 10.
                        friend = existingFriend;
                        auth.setAuthenticationStatus(true);
                        auth.setMasterName(room.getRoomName());
                        auth.setMasterPublicString(CryptoUtils.encodePublicKey(publicKey));
                    }

                    else
                    {
                        auth.setAuthenticationStatus(false);
                    }

                } else
                {
                    auth.setAuthenticationStatus(false);
                }

                // The reply is sent whether or not authentication passed.
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
                objectOutputStream.writeObject(auth);
                objectOutputStream.flush();
                objectOutputStream.close();
                objectInputStream.close();

                if (friend != null)
                {
                    // Posted after the reply is flushed, so the client already has its answer when
                    // the handler sees the friend.
                    handler.obtainMessage(10, friend).sendToTarget();
                }

                socket.close();
                }
                catch (IOException | ClassNotFoundException | RuntimeException e)
                {
                    // A failure on one connection is printed and the server keeps accepting; that
                    // client gets no reply.
                    e.printStackTrace();
                }
                finally
                {
                    try { socket.close(); } catch (IOException ignored) {}
                }
            }

        } catch (IOException e)
        {
            // Once running is false, this exception counts as a normal stop and is not printed.
            if (this.running)
                e.printStackTrace();

        } finally
        {
            if (serverSocket != null)
            {
                try
                {
                    serverSocket.close();
                    serverSocket = null;

                } catch (IOException ignored) {}
            }
        }
    }

    private static void updateFriend(Friend friend, InetAddress address, PublicKey publicKey, int totalPage)
    {
        friend.setAddress(address);
        friend.setPublicKey(publicKey);
        friend.setTotalPage(totalPage);
        friend.setRequesting(false);
        friend.setAlive(true);
    }

    /**
     * Reads the fields and parses the key. Only a NoSuchMethodError yields false; any other
     * runtime error reaches run's per-connection catch, and that client gets no reply.
     */
    private static boolean isAuthValid(Auth auth)
    {
        try
        {
            auth.getUserId();
            auth.getRoomPassword();
            CryptoUtils.parsePublicKey(auth.getPublicString());
            return true;

        } catch (NoSuchMethodError e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
