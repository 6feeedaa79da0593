/*
 * Background task that sends one RoomMessage, encrypted with a given public key, to a single
 * address on port 8980, with the local end bound to the room address. Progress is posted to the
 * handler as integer codes.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.PublicKey;

import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.wifidirect.Encryption;
import kr.co.zalsario.wire.model.wifidirect.RoomMessage;

public final class SendMessageTask extends AsyncTask
{
    private Activity	activity;
    private Handler		handler;

    /**
     * The recipient and its key are fixed per task, so each peer needs its own task.
     */
    private InetAddress	address;
    private PublicKey	publicKey;

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        // Takes the first argument as the message.
        return this.sendMessage((RoomMessage) objects[0]);
    }

    public SendMessageTask(Activity activity, Handler handler, InetAddress address, PublicKey publicKey)
    {
        this.activity   = activity;
        this.handler    = handler;
        this.address    = address;
        this.publicKey  = publicKey;
    }

    private Boolean sendMessage(RoomMessage... params)
    {
        RoomMessage message = params[0];

        // Status codes posted to the handler: 40 sending, 41 done, 42 failed.
        this.sendStatus(40);

        Socket socket = new Socket();
        try
        {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(WiFiDirectService.roomAddress(handler), 0));
            // Unlike DistributionTask, this sets no connect or read timeout.
            socket.connect(new InetSocketAddress(address, 8980));

            Encryption encryption = CryptoUtils.encrypt(message, publicKey);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(socket.getOutputStream());
            objectOutputStream.writeObject(encryption);
            objectOutputStream.flush();
            objectOutputStream.close();

            socket.close();

        } catch (IOException e)
        {
            // On failure 42 is posted, and 41 still follows after the finally block.
            sendStatus(42);
            e.printStackTrace();
        } finally
        {
            try
            {
                socket.close();
            } catch (IOException ignored)
            {
            }
        }

        // 41 is posted on every path and the result is false in every case, so the outcome can be
        // told only from the status codes.
        sendStatus(41);
        return false;
    }

    private void sendStatus(int status)
    {
        handler.obtainMessage(status).sendToTarget();
    }
}
