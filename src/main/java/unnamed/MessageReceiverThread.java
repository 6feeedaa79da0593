/*
 * Runs a blocking server on port 8980 at the room address that reads one encrypted RoomMessage per
 * connection. It decrypts the message with this device's private key and posts it to the handler
 * as message 200. Before posting, it fills in the sender address when the message has none. For
 * type 4 messages aimed at this user or at everyone, it writes their offline page bytes to cache
 * files and replaces the bytes with file URLs. A failure on one connection is printed and skipped;
 * an IOException on the server socket ends the loop.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.SealedObject;

import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.wifidirect.Encryption;
import kr.co.zalsario.wire.model.wifidirect.RoomMessage;

import org.chromium.base.ContextUtils;

public final class MessageReceiverThread extends Thread
{
    private Handler handler;
    private PrivateKey privateKey;
    private String userId;
    public ServerSocket serverSocket;
    /**
     * Checked between connections; when false, an IOException that ends the loop is not printed.
     */
    public boolean running = true;

    public MessageReceiverThread(Handler uiHandler, PrivateKey privateKey, String userId)
    {
        this.handler    = uiHandler;
        this.privateKey = privateKey;
        this.userId     = userId;
    }

    // Writes received offline pages to the cache and replaces them with their file paths.
    private void saveOfflinePages(RoomMessage message) {
        // Only type 4 messages are processed; every other message passes through unchanged.
        if (message.getMessageType() != 4)
            return;

        // A null target id means every receiver saves the pages; a different user id skips saving.
        if (message.getTargetId() != null && !message.getTargetId().equals(userId))
            return;

        ArrayList<String> pages = new ArrayList<>();
        // The folder name contains a space, and the file URLs built below keep it as is.
        String offlinePageDirectory = ContextUtils.sApplicationContext.getCacheDir() + "/.Offline Pages/";
        File offlinePagePath = new File(offlinePageDirectory);
        if (!offlinePagePath.exists())
            offlinePagePath.mkdirs();

        int idx = 0;
        for (byte[] offlinePage: message.getOfflines())
        {
            try {
                // Example: the first page written at millisecond time T becomes T_0.emhtml, and
                // the index separates pages written within the same millisecond.
                String offlinePageFile = offlinePageDirectory + String.valueOf(System.currentTimeMillis()) + "_" + idx + ".emhtml";
                try (FileOutputStream outputStream = new FileOutputStream(offlinePageFile)) {
                    outputStream.write(offlinePage);
                    outputStream.flush();
                }
                pages.add("file://" + offlinePageFile);
                idx++;
            }
            catch (IOException e) {
                message.getPages().remove(idx);
                e.printStackTrace();
            }
        }

        // The bytes are dropped after writing, so the posted message carries only file paths.
        message.getOfflines().clear();
        message.setFilePaths(pages);
    }

    @Override
    public final void run()
    {
        try
        {
            // DistributionTask and SendMessageTask connect to this same port, 8980.
            serverSocket = new ServerSocket(8980, 50, WiFiDirectService.roomAddress(handler));

            while (this.running && !this.isInterrupted())
            {
                // Blocks until a client connects, so running and interrupt are checked only
                // between connections.
                Socket socket = serverSocket.accept();
                InetAddress inetAddress;
                RoomMessage message;
                try
                {
                    ObjectInputStream objectInputStream = new ObjectInputStream(socket.getInputStream()) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            // An Encryption holds a SealedObject and the wrapped key: any other
                            // class ends the read before it is built.
                            if (!Arrays.asList(Encryption.class.getName(), SealedObject.class.getName(), "[B")
                                    .contains(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected class in room message");
                            }
                            return super.resolveClass(desc);
                        }
                    };
                    Encryption encryption = (Encryption) objectInputStream.readObject();

                    SealedObject sealedObject = encryption.getSealedObject();
                    byte[] sealedSessKey = encryption.getWrappedKey();

                    inetAddress = socket.getInetAddress();

                    // A result that is not a RoomMessage throws ClassCastException, which the
                    // catch below prints before skipping the connection.
                    message = (RoomMessage) CryptoUtils.decrypt(sealedObject, privateKey, sealedSessKey);

                    objectInputStream.close();
                    socket.close();
                } catch (IOException | ClassNotFoundException | RuntimeException e)
                {
                    e.printStackTrace();
                    // Skips posting for this connection; the finally block still closes the
                    // socket.
                    continue;
                } finally
                {
                    socket.close();
                }

                if (message == null)
                    continue;

                // Only a missing owner is replaced, so an owner address already set by the sender
                // is kept.
                if (message.getOwnerAddress() == null)
                    message.setOwnerAddress(inetAddress);

                saveOfflinePages(message);
                handler.obtainMessage(200, message).sendToTarget();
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

                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
