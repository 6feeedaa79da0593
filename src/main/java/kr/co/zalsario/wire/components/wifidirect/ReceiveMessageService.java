package kr.co.zalsario.wire.components.wifidirect;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.security.PrivateKey;

import unnamed.MessageReceiverThread;

/**
 * Bound local service that receives the room messages sent to this device. The messages arrive,
 * opened with this device's private key, as message 200 on {@link #handler}. The intent carries
 * the user id ("USER_ID") the received pages are meant for.
 */
public class ReceiveMessageService extends Service {

    /**
     * Class used for the client Binder. This service runs in the same process as its clients.
     */
    public class LocalBinder extends Binder {
        public ReceiveMessageService getService() {
            return ReceiveMessageService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    public Handler handler;

    private String userId;
    private MessageReceiverThread receiverThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readUserId(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readUserId(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        stopReceiverThread();
        super.onDestroy();
    }

    private void readUserId(Intent intent) {
        if (intent != null && intent.hasExtra("USER_ID")) {
            userId = intent.getStringExtra("USER_ID");
        }
    }

    /**
     * Starts listening for room messages, unless already listening.
     */
    public void startReceiverThread(PrivateKey privateKey) {
        if (receiverThread != null && receiverThread.isAlive()) return;

        receiverThread = new MessageReceiverThread(handler, privateKey, userId);
        receiverThread.start();
    }

    private void stopReceiverThread() {
        if (receiverThread == null) return;

        receiverThread.running = false;
        receiverThread.interrupt();
        if (receiverThread.serverSocket != null) {
            try {
                receiverThread.serverSocket.close();
            } catch (IOException ignored) {
            }
        }
        receiverThread = null;
    }
}
