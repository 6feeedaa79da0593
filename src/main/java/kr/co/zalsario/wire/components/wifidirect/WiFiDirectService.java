package kr.co.zalsario.wire.components.wifidirect;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyPair;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.zalsario.wire.model.wifidirect.Room;

import org.chromium.base.ContextUtils;

import unnamed.CryptoUtils;
import unnamed.WifiDirectRoomManager;

/**
 * Bound local service that runs the Wi-Fi Direct side of the rooms: it discovers nearby rooms
 * (groups owned by other devices) and joins one, or hosts a room itself, and reports what happens
 * to {@link #handler}:
 * -1 Wi-Fi P2P disabled, 0 joining a group, 1 joined (obj: the host's InetAddress), 2 the group
 * connection is gone, 3 creating a group, 4 group error, 5 group created (obj: the {@link Room}),
 * 6 peers changed (obj: Collection of WifiP2pDevice), 7 this device's P2P address (obj: String).
 * The room sockets bind {@link #roomAddress(Handler)}: any address on a phone, or the address the system
 * property wire.room.address gives when the service is created (devices sharing one machine, each on
 * its own loopback address).
 */
public class WiFiDirectService extends Service {

    private static final String TAG = "WiFiDirectService";

    /** The password every room asks for; it is the one the joining side sends. */
    static final String ROOM_PASSWORD = "wearefriends!!";

    /** How long to look for a room, or to wait for a group to form, before hosting one. */
    private static final long NEGOTIATION_TIMEOUT_MS = 15000;
    /** How long to wait for authentication once joined, before hosting a room instead. */
    private static final long AUTHENTICATION_TIMEOUT_MS = 10000;

    /** The services alive in this process, to find the room address of a manager's handler. */
    private static final List<WiFiDirectService> SERVICES = new CopyOnWriteArrayList<>();

    /**
     * Class used for the client Binder. This service runs in the same process as its clients.
     */
    public class LocalBinder extends Binder {
        public WiFiDirectService getService() {
            return WiFiDirectService.this;
        }
    }

    /**
     * Receives the Wi-Fi P2P broadcasts and turns them into handler messages.
     */
    public class WiFiDirectReceiver extends BroadcastReceiver {
        public Handler handler;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    sendMessage(handler, -1, null);
                }
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (device != null) {
                    sendMessage(handler, 7, device.deviceAddress);
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                WifiP2pDeviceList peers = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                if (peers != null) onPeersAvailable(peers);
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null && networkInfo.isConnected()) {
                    onConnectionInfoAvailable((WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO));
                } else {
                    onGroupLost();
                }
            }
        }
    }

    private final IBinder binder = new LocalBinder();

    public WiFiDirectReceiver receiver = new WiFiDirectReceiver();
    public Handler handler;

    /** True while this device owns the group, that is hosts a room. */
    public boolean hosting = false;

    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private boolean receiverRegistered = false;
    private boolean connecting = false;
    private boolean connected = false;
    private boolean discovering = false;
    private String userName = "";
    private InetAddress roomAddress;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable hostingRunnable = new Runnable() {
        @Override
        public void run() {
            startHosting();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        roomAddress = readRoomAddress();
        SERVICES.add(this);
        manager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        if (manager != null) {
            channel = manager.initialize(this, getMainLooper(), null);
        }

        // The rooms seal their messages with this device's key pair. Making one is slow, so it
        // is done off the UI thread while discovery and group forming take their time.
        if (WifiDirectRoomManager.publicKey == null || WifiDirectRoomManager.privateKey == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KeyPair keyPair = CryptoUtils.generateKeyPair();
                    WifiDirectRoomManager.privateKey = keyPair.getPrivate();
                    WifiDirectRoomManager.publicKey = keyPair.getPublic();
                }
            }, "RoomKeyPair").start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readUserName(intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readUserName(intent);
        return binder;
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        if (manager != null && channel != null) {
            if (discovering) manager.stopPeerDiscovery(channel, null);
            if (connected || hosting) manager.removeGroup(channel, null);
        }
        hosting = false;
        connected = false;
        SERVICES.remove(this);
        super.onDestroy();
    }

    private void readUserName(Intent intent) {
        if (intent != null && intent.hasExtra("user_name")) {
            String name = intent.getStringExtra("user_name");
            userName = (name != null) ? name : "";
        }
    }

    /**
     * Registers {@link #receiver} for the Wi-Fi P2P broadcasts, once for the life of the service.
     */
    public void registerReceiverOneTime() {
        if (receiverRegistered) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    /**
     * Looks for rooms nearby; a room found is joined. With hostIfNoneFound, this device hosts a
     * room of its own when none is joined in time.
     */
    public void discoverRooms(boolean hostIfNoneFound) {
        cancelTimer();
        if (manager == null || channel == null) {
            sendMessage(handler, -1, null);
            return;
        }
        discovering = true;
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                discovering = false;
                Log.e(TAG, "discoverPeers failed: " + reason);
                if (reason == WifiP2pManager.P2P_UNSUPPORTED) sendMessage(handler, -1, null);
            }
        });
        if (hostIfNoneFound) scheduleHosting(true);
    }

    /**
     * Hosts a room after a while unless {@link #cancelTimer()} is called first. While a group is
     * still being negotiated the wait is longer than when only the authentication is left.
     */
    public void scheduleHosting(boolean negotiating) {
        timerHandler.removeCallbacks(hostingRunnable);
        timerHandler.postDelayed(hostingRunnable, negotiating ? NEGOTIATION_TIMEOUT_MS : AUTHENTICATION_TIMEOUT_MS);
    }

    /**
     * Cancels the hosting scheduled by {@link #scheduleHosting(boolean)} or
     * {@link #discoverRooms(boolean)}.
     */
    public void cancelTimer() {
        timerHandler.removeCallbacks(hostingRunnable);
    }

    /**
     * Leaves any group this device has joined and creates one of its own, which becomes the room.
     */
    public void startHosting() {
        cancelTimer();
        if (manager == null || channel == null) {
            sendMessage(handler, 4, null);
            return;
        }
        if (discovering) {
            manager.stopPeerDiscovery(channel, null);
            discovering = false;
        }
        sendMessage(handler, 3, null);

        if (connected) {
            connected = false;
            manager.removeGroup(channel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    createGroup();
                }

                @Override
                public void onFailure(int reason) {
                    createGroup();
                }
            });
        } else {
            createGroup();
        }
    }

    private void createGroup() {
        manager.createGroup(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                // The room is reported when the group is up (connection changed).
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "createGroup failed: " + reason);
                sendMessage(handler, 4, null);
            }
        });
    }

    /**
     * The address the room sockets of the manager that owns handler bind: the room address of the
     * service that reports to that handler, or null (any address) when there is none.
     */
    public static InetAddress roomAddress(Handler handler) {
        for (WiFiDirectService service : SERVICES) {
            if (handler != null && service.handler == handler) return service.roomAddress;
        }
        return null;
    }

    private static InetAddress readRoomAddress() {
        String address = System.getProperty("wire.room.address");
        if (address == null || address.isEmpty()) return null;
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("wire.room.address: " + address, e);
        }
    }

    /**
     * Whether the device is on a Wi-Fi network.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ContextUtils.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The peers nearby, as the peers-changed broadcast lists them.
     */
    final void onPeersAvailable(WifiP2pDeviceList peers) {
        sendMessage(handler, 6, peers.getDeviceList());

        if (hosting || connected || connecting || !discovering) return;
        // Join the first room (a group owner) seen nearby.
        for (WifiP2pDevice device : peers.getDeviceList()) {
            if (device.isGroupOwner() && device.status == WifiP2pDevice.AVAILABLE) {
                joinRoom(device);
                return;
            }
        }
    }

    private void joinRoom(WifiP2pDevice device) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        // Join as a client; the device found owns the group.
        config.groupOwnerIntent = 0;

        connecting = true;
        sendMessage(handler, 0, null);
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int reason) {
                connecting = false;
                Log.e(TAG, "connect failed: " + reason);
                sendMessage(handler, 2, null);
            }
        });
    }

    /**
     * The group this device is in, as the connection-changed broadcast describes it.
     */
    final void onConnectionInfoAvailable(WifiP2pInfo info) {
        if (info == null || !info.groupFormed) return;
        connecting = false;

        if (info.isGroupOwner) {
            if (hosting) return;
            hosting = true;
            sendMessage(handler, 5, new Room(userName, ROOM_PASSWORD));
        } else {
            if (connected) return;
            connected = true;
            sendMessage(handler, 1, info.groupOwnerAddress);
        }
    }

    final void onGroupLost() {
        boolean wasInGroup = connected || hosting || connecting;
        connected = false;
        connecting = false;
        hosting = false;
        if (wasInGroup) sendMessage(handler, 2, null);
    }

    private static void sendMessage(Handler target, int what, Object obj) {
        if (target != null) target.obtainMessage(what, obj).sendToTarget();
    }
}
