/*
 * Runs a Wi-Fi Direct room in which nearby devices swap offline pages, either as the host of the
 * group or as a client of it. The manager binds WiFiDirectService for discovery and hosting and
 * ReceiveMessageService for incoming messages, and hands both the one main-looper Handler built in
 * the constructor, so their events and the results of the background tasks all pass through its
 * handleMessage. A host tracks peers in connectedFriends, runs an AuthServerThread and sends
 * through DistributionTask. A client authenticates to masterAddress with WifiDirectAuthTask and
 * sends through SendMessageTask. For each role, one send is in flight at a time and later ones
 * wait in a queue. startWifiService begins the cycle and stop tears it down, and the static key
 * pair must be set before a group is created or joined.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.base.BaseActivity;
import kr.co.zalsario.wire.components.clip.OfflinePageRepository;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.wifidirect.ReceiveMessageService;
import kr.co.zalsario.wire.components.wifidirect.WiFiDirectService;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.wifidirect.Auth;
import kr.co.zalsario.wire.model.wifidirect.Friend;
import kr.co.zalsario.wire.model.wifidirect.Room;
import kr.co.zalsario.wire.model.wifidirect.RoomMessage;

import org.chromium.base.ContextUtils;
import org.chromium.chrome.browser.snackbar.Snackbar;

/**
 * Its state is read and written from the main-looper handler and from the Runnables it posts,
 * while the background tasks and the server thread are given references to the handler and to the
 * friend maps.
 */
public final class WifiDirectRoomManager {
    /**
     * Holds the WifiDirectAuthTask started on GROUP_CONNECTED, so that GROUP_NOT_CONNECTED and
     * stop() can cancel an authentication that is still running.
     */
    AsyncTask currentTask;
    Activity activity;
    RoomListener listener;
    WiFiDirectService wifiService;
    /**
     * Becomes true once the WiFiDirectService binding connects, and false again on disconnect or
     * in stop(). The delayed send Runnables check it before they start a task.
     */
    Boolean serviceBound = false;
    ReceiveMessageService receiveService;
    /**
     * Created at most once per session on GROUP_CREATED. It shares connectedFriends and
     * joinedFriends with this manager, and stop() shuts it down and sets this field back to null.
     */
    AuthServerThread roomThread;

    /**
     * Client-side view of the host. The address comes from GROUP_CONNECTED, the key from
     * CLIENT_AUTH_MASTER_PUBLIC_KEY and the name from MY_DIVICE_INFO. SendMessageTask uses the
     * address and the key.
     */
    InetAddress masterAddress;
    PublicKey masterPublicKey;
    String masterName;

    String userId;
    String userName;

    /**
     * Sent in the Auth record and in the host's own Friend entry that is given to new members.
     */
    public int userType = 0;

    /**
     * Keyed by user id. A client fills it from the host's join messages. Friends who leave are
     * marked not alive but are not removed, so findFriend can still find them and later page
     * responses can still be matched.
     */
    public HashMap<String, Friend> joinedFriends = new HashMap<>();
    /**
     * Set by the first page response accepted from a friend and cleared by stop().
     */
    public boolean pageReceived = false;


    /**
     * Host-side map. The peers-changed handler looks entries up by WifiP2pDevice.deviceAddress,
     * which is why findFriend scans its values by user id instead of looking up a key.
     */
    public HashMap<String, Friend> connectedFriends = new HashMap<>();
    boolean clientBound = false;
    /**
     * True from CLIENT_AUTH_AUTHENTICATED until GROUP_CREATING, GROUP_CONNECTING or stop(). A
     * disconnect shows the lost-room dialog only while it is set.
     */
    boolean authenticated = false;
    /**
     * Messages that wait while a send is in flight, one queue per role. Cancelled entries stay in
     * the queue with message type -1 until a drain loop skips them.
     */
    Queue<RoomMessage> pendingServerMessages = new ArrayDeque<>();
    Queue<RoomMessage> pendingClientMessages = new ArrayDeque<>();
    /**
     * While a flag is true, new messages for that role go into its queue. The matching SENT event
     * clears the flag.
     */
    boolean serverSendScheduled = false;
    boolean clientSendScheduled = false;

    /**
     * Receives state changes, meaning the membership or pages have changed, and each accepted
     * batch of page URLs with their contents.
     */
    public interface RoomListener {
        void onStateChanged(boolean shutdown);
        void onPagesReceived(ArrayList<String> pages, ArrayList<String> contents);
    }

    /**
     * Reads the local user id and profile name, then builds the handler. The handler has to exist
     * before startWifiService, because the service connections copy it into the services.
     */
    public WifiDirectRoomManager(RoomListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;

        AppComponent appComponent = WireApplication.getComponent(activity);
        userId = appComponent.preferences().get(AccountPreferences.class).getUserId();

        Realm database = null;
        try {
            database = appComponent.realm();
            Profile profile = Profile.findByObjectId(database, userId);
            // If no Profile is stored for the user id, the name is empty. The Realm is closed in
            // finally even when the lookup throws.
            userName = (profile != null) ?  profile.getName() : "";
        } finally {
            if(database != null)
                database.close();
        }

        // Runs on the main looper, so every case below can touch views, dialogs and this manager's
        // fields without locking.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                StringBuilder sbMessages = new StringBuilder();
                sbMessages.append("Message : ");
                // Maps each numeric event code to the name that the second switch repeats as case
                // comments.
                switch (msg.what) {
                    case 10 :
                        sbMessages.append("SERVER_AUTH_NEW_FRIEND");
                        break;
                    case 30 :
                        sbMessages.append("SERVER_MESSAGE_SENDING");
                        break;
                    case 31 :
                        sbMessages.append("SERVER_MESSAGE_SENT");
                        break;

                    case 32 :
                        sbMessages.append("SERVER_MESSAGE_ERROR");

                        break;

                    case 20:
                        sbMessages.append("CLIENT_AUTH_CONNECTED");
                        break;

                    case 25:
                        sbMessages.append("CLIENT_AUTH_PASSWORD_NEEDED");
                        break;

                    case 22:
                        sbMessages.append("CLIENT_AUTH_AUTHENTICATED");
                        break;

                    case 23:
                        sbMessages.append("CLIENT_AUTH_FAILED");
                        break;

                    case 24:
                        sbMessages.append("CLIENT_AUTH_EXCEPTION");
                        break;

                    case 21:
                        sbMessages.append("CLIENT_AUTH_MASTER_PUBLIC_KEY");
                        break;

                    case 40 :
                        sbMessages.append("CLIENT_MESSAGE_SENDING");
                        break;

                    case 41 :
                        sbMessages.append("CLIENT_MESSAGE_SENT");
                        break;

                    case 42 :
                        sbMessages.append("CLIENT_MESSAGE_ERROR");
                        break;

                    case 7  :
                        sbMessages.append("MY_DIVICE_INFO");
                        break;

                    case 3  :
                        sbMessages.append("GROUP_CREATING");
                        break;
                    case 5  :
                        sbMessages.append("GROUP_CREATED");
                        break;
                    case 0  :
                        sbMessages.append("GROUP_CONNECTING");
                        break;

                    case 1  :
                        sbMessages.append("GROUP_CONNECTED");
                        break;

                    case 2 :
                        sbMessages.append("GROUP_NOT_CONNECTED");

                        break;
                    case 4 :
                        sbMessages.append("GROUP_ERROR");
                        break;

                    case 6 :
                        sbMessages.append("GROUP_PEERS_CHANGED");
                        break;

                    case 200:
                        sbMessages.append("RECEIVE_MESSAGE");
                        break;

                    case -1:
                        sbMessages.append("WIFI_P2P_DISABLE");
                        break;

                    default:
                        sbMessages.append("No message");
                }



                // Events that arrive after the activity is finishing or destroyed are dropped,
                // because most cases below show snackbars or dialogs, or start services on the
                // activity.
                if (activity == null || activity.isFinishing() || activity.isDestroyed())
                    return;

                switch (msg.what) {
                    case 10 : // SERVER_AUTH_NEW_FRIEND
                    {
                        // Host side. An AuthServerThread has accepted a new member, which arrives
                        // in msg.obj.
                        wifiService.cancelTimer();

                        Friend newFriend = (Friend) msg.obj;
                        showSnackbar(R.string.room_friend_joined, newFriend.getUserName());
                        listener.onStateChanged(false);

                        // tell the new friend about this host and the friends already in the room
                        RoomMessage joinMessage = new RoomMessage(userId, 1);
                        ArrayList<Friend> roomFriends = new ArrayList<>();
                        roomFriends.add(new Friend(userId, userName, null, publicKey, userType));
                        for (Map.Entry<String, Friend> entry : connectedFriends.entrySet()) {
                            Friend friend = entry.getValue();
                            if (friend.isAlive() && !friend.getUserId().equals(newFriend.getUserId())) {
                                roomFriends.add(friend.copy());
                            }
                        }
                        joinMessage.setFriends(roomFriends);
                        joinMessage.setTargetId(newFriend.getUserId());
                        joinMessage.setTargetAddress(newFriend.getAddress());
                        sendServerMessage(joinMessage);

                        // tell everyone about the new friend
                        RoomMessage broadMessage = new RoomMessage(userId, 1);
                        ArrayList<Friend> newFriends = new ArrayList<>();
                        newFriends.add(newFriend.copy());
                        broadMessage.setFriends(newFriends);
                        broadMessage.setOwnerAddress(newFriend.getAddress());
                        broadMessage.setBroadCast(true);
                        sendServerMessage(broadMessage);

                        // Asks every connected friend that still has pages, the newcomer included,
                        // for its next batch.
                        requestPages();

                        // start service
                        Intent intent = new Intent(activity, ReceiveMessageService.class);
                        intent.putExtra("USER_ID", userId);
                        activity.startService(intent);
                        activity.bindService(intent, receiveServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                    break;

                    case 30 : // SERVER_MESSAGE_SENDING
                        break;
                    case 31 : // SERVER_MESSAGE_SENT
                        // Clearing the flag first lets sendServerMessage schedule the next message
                        // instead of queueing it again. The loop throws away cancelled (-1)
                        // entries and sends the first live one. Since that send sets the flag
                        // again, the rest stay queued for the next SENT. Example: queue
                        // [cancelled, X, Y] sends X and leaves Y.
                        serverSendScheduled = false;
                        // send the next queued message that was not cancelled
                        while (!pendingServerMessages.isEmpty()) {
                            RoomMessage nextMessage = pendingServerMessages.poll();
                            if (nextMessage.getMessageType() != -1) {
                                sendServerMessage(nextMessage);
                                return;
                            }
                        }
                        break;

                    case 32 : // SERVER_MESSAGE_ERROR
                        break;

                    case 40 : // CLIENT_MESSAGE_SENDING
                        break;
                    case 41: // CLIENT_MESSAGE_SENT
                        // Same drain as SERVER_MESSAGE_SENT, but for the client queue and the
                        // client send path.
                        clientSendScheduled = false;
                        // send the next queued message that was not cancelled
                        while (!pendingClientMessages.isEmpty()) {
                            RoomMessage nextMessage = pendingClientMessages.poll();
                            if (nextMessage.getMessageType() != -1) {
                                sendClientMessage(nextMessage);
                                return;
                            }
                        }
                        break;
                    case 42: // CLIENT_MESSAGE_ERROR
                        break;

                    case 20: // CLIENT_AUTH_CONNECTED
                        break;

                    case 21: { // CLIENT_AUTH_MASTER_PUBLIC_KEY
                        // Kept so SendMessageTask can be created with the host's key for every
                        // later client send.
                        PublicKey publicKey = (PublicKey)msg.obj;
                        masterPublicKey = publicKey;
                    }
                    break;
                    case 22: // CLIENT_AUTH_AUTHENTICATED
                    {
                        // Client side. Once authentication succeeds, the timer is cancelled and
                        // the receive service is started, just as the host does when a friend
                        // joins.
                        final Auth auth = (Auth)msg.obj;
                        showSnackbar(R.string.room_joined, auth.getMasterName());
                        authenticated = true;
                        wifiService.cancelTimer();

                        // start service
                        Intent intent = new Intent(activity, ReceiveMessageService.class);
                        intent.putExtra("USER_ID", userId);
                        activity.startService(intent);
                        activity.bindService(intent, receiveServiceConnection, Context.BIND_AUTO_CREATE);
                    }
                    break;
                    case 25: // CLIENT_AUTH_PASSWORD_NEEDED
                        break;
                    case 23: // CLIENT_AUTH_FAILED
                        break;
                    case 24: // CLIENT_AUTH_EXCEPTION
                        break;

                    case 7 : // MY_DIVICE_INFO
                    {
                        // Kept so it can later be placed in the Auth record as the master name.
                        masterName = (String)msg.obj;
                    }
                        break;

                    case 3 : // GROUP_CREATING
                    {
                        // Resets authentication so that a disconnect during group creation does
                        // not show the lost-room dialog.
                        authenticated = false;
                    }
                    break;

                    case 5 : // GROUP_CREATED
                    {
                        showSnackbar(R.string.room_created, "");

                        // Without both static keys the server thread cannot be started, so the
                        // event is ignored. The null check on roomThread stops a repeated
                        // GROUP_CREATED from starting a second thread.
                        Room room = (Room)msg.obj;

                        if(publicKey == null || privateKey == null)
                            return;

                        if(roomThread == null) {
                            roomThread = new AuthServerThread(handler, room, publicKey, connectedFriends, joinedFriends);
                            roomThread.start();
                        }
                    }
                    break;
                    case 0 : // GROUP_CONNECTING
                    {
                        // Replaces the service timer with scheduleHosting(true). GROUP_CONNECTED
                        // later swaps it for scheduleHosting(false).
                        authenticated = false;
                        wifiService.cancelTimer();
                        wifiService.scheduleHosting(true);
                    }
                    break;

                    case 1  : // GROUP_CONNECTED
                    {
                        wifiService.cancelTimer();
                        wifiService.scheduleHosting(false);

                        InetAddress inetAddress = (InetAddress)msg.obj;

                        // Returns before storing the address when either key is missing, so no
                        // authentication is tried without keys.
                        if(publicKey == null || privateKey == null)
                            return;

                        masterAddress = inetAddress;

                        // The Auth record carries this user's encoded public key. It runs on the
                        // thread pool, so it does not wait behind other AsyncTasks on the serial
                        // executor.
                        Auth auth = new Auth(userId, userName, masterName, userType, "wearefriends!!", CryptoUtils.encodeKey(publicKey));

                        currentTask = new WifiDirectAuthTask(handler, masterAddress, auth).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;

                    case 2 : // GROUP_NOT_CONNECTED
                    {
                        // Any authentication still in progress is cancelled first, whether or not
                        // this device was authenticated.
                        if(currentTask != null) currentTask.cancel(true);

                        if(authenticated) {
                            // Members are marked not alive rather than removed.
                            // cancelQueuedMessages with cancelAll set never compares the empty id,
                            // and it marks every queued message in the role's queue. The scheduled
                            // flag is reset so that later sends are not stuck in the queue.
                            for (Map.Entry<String, Friend> entry : joinedFriends.entrySet()) { // this client joined.
                                Friend friend = entry.getValue();
                                friend.setAlive(false);
                            }

                            cancelQueuedMessages("", true);
                            clientSendScheduled = false;

                            unbindReceiveService();
                            listener.onStateChanged(false);

                            showSnackbar(R.string.room_left, "");


                            // Offers to host a new room (positive) or to search for rooms
                            // (negative). The activity is checked again in the click callback
                            // because the click can come well after this event.
                            new MaterialDialog.Builder(activity)
                                    .title(R.string.room_lost_dialog_title)
                                    .content(R.string.room_lost_dialog_content)
                                    .negativeText(R.string.room_lost_dialog_find)
                                    .positiveText(R.string.room_lost_dialog_host)
                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();

                                            if (activity == null || activity.isFinishing() || activity.isDestroyed())
                                                return;

                                            if (which == DialogAction.POSITIVE)
                                                wifiService.startHosting();
                                            else
                                                wifiService.discoverRooms(true);
                                        }
                                    })
                                    .positiveColorRes(R.color.room_dialog_button).negativeColorRes(R.color.room_dialog_button)
                                    .build()
                                    .show();
                        }
                    }
                    break;

                    case -1 : // WIFI_P2P_DISABLE
                    {
                        // Set the message you want to display in the dialog
                        WifiManager mWifiManager = (WifiManager) ContextUtils.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        String wordAdd = "";
                        if (mWifiManager.isWifiEnabled()) {
                            wordAdd = " Direct";
                        }

                        String dialogTitle = activity.getResources().getString(R.string.wifi_p2p_disabled_title, wordAdd);
                        String dialogBody = activity.getResources().getString(R.string.wifi_p2p_disabled_content, wordAdd, wordAdd);


                        new MaterialDialog.Builder(activity)
                                .title(dialogTitle).content(dialogBody).positiveText(R.string.room_dialog_ok).onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only the positive button dismisses the dialog.
                                if(which == DialogAction.POSITIVE) dialog.dismiss();
                            }
                        })
                                .build()
                                .show();
                    }
                    break;

                    case 6 : // GROUP_PEERS_CHANGED
                    {
                        // Only a host tracks peers. A client returns here without telling the
                        // listener.
                        if(!wifiService.hosting) return;

                        Collection<WifiP2pDevice> peers  = (Collection)msg.obj;

                        ArrayList<Friend> removeFriend = new ArrayList<>();
                        for (WifiP2pDevice device : peers) {
                            // A peer that is no longer CONNECTED and belongs to a live friend is
                            // marked not alive, its queued messages are cancelled and a copy is
                            // collected. Example: peers A connected and B disconnected, with B
                            // alive, give one leave broadcast listing B.
                            if (device.status != WifiP2pDevice.CONNECTED) {
                                Friend findFriend = connectedFriends.get(device.deviceAddress);
                                if (findFriend != null && findFriend.isAlive()) {
                                    // remove friend.
                                    showSnackbar(R.string.room_friend_left, findFriend.getUserName());
                                    cancelQueuedMessages(findFriend.getUserId(), false);
                                    removeFriend.add(findFriend.copy());
                                    findFriend.setAlive(false);
                                }
                            }
                        }

                        // Nothing is broadcast and the listener is not told when nobody left.
                        if(removeFriend.size() > 0) {
                            RoomMessage disJoinMessage = new RoomMessage(userId, 2);
                            disJoinMessage.setBroadCast(true);
                            disJoinMessage.setFriends(removeFriend);
                            sendServerMessage(disJoinMessage);
                            listener.onStateChanged(false);
                        }
                    }
                    break;

                    case 200: // RECEIVE_MESSAGE
                    {
                        // A RECEIVE_MESSAGE without a payload returns before the listener is told.
                        if(msg.obj == null) return;
                        RoomMessage roomMessage = (RoomMessage)msg.obj;
                        switch(roomMessage.getMessageType()) {

                            // Announced friends are accepted only when the local profile for them
                            // has FLAG_FOLLOWER (SERVER_ROLE). A known friend is revived with the
                            // fresh key and page count and its request flag is cleared. An unknown
                            // one is added, and then pages are asked for.
                            case 1 : { // join room
                                List<Friend> friends = roomMessage.getFriends();
                                for(Friend joinFriend : friends) {

                                    if(checkProfileFlag(joinFriend.getUserId(), FlagRole.SERVER_ROLE)) {

                                        showSnackbar(R.string.room_friend_joined, joinFriend.getUserName());
                                        Friend findFriend = findFriend(joinFriend.getUserId());
                                        if(findFriend != null) {
                                            findFriend.setPublicKey(joinFriend.getPublicKey());
                                            findFriend.setTotalPage(joinFriend.getTotalPage());
                                            findFriend.setRequesting(false);
                                            findFriend.setAlive(true);
                                        }
                                        else joinedFriends.put(joinFriend.getUserId(), joinFriend);
                                    }
                                }

                                String sbJoin = "Joined friends(" + joinedFriends.size() + ")";

                                requestPages();
                            }
                            break;

                            case 2: // leave room
                            {
                                // With no joined friends there is nobody who could leave, so the
                                // message is ignored and the listener is not told.
                                if(joinedFriends.size() == 0) return;

                                int beforeFriendCount = joinedFriends.size();
                                List<Friend> friends = roomMessage.getFriends();
                                // Each leaving friend that is still alive is marked not alive and
                                // its queued messages are cancelled. Unknown or already-dead
                                // entries are skipped.
                                for(Friend disJoinFriend : friends) {
                                    Friend findFriend = findFriend(disJoinFriend.getUserId());
                                    if(findFriend != null && findFriend.isAlive()) {
                                        showSnackbar(R.string.room_friend_left, disJoinFriend.getUserName());
                                        findFriend.setAlive(false);
                                        cancelQueuedMessages(disJoinFriend.getUserId(), false);
                                    }
                                }

                                String sbJoin = "Disjoined friends(" + (beforeFriendCount - joinedFriends.size()) + "), Joined friends(" + joinedFriends.size() + ")";
                            }
                            break;

                            case 3 : { // page request

                                // Requests from an owner that is known to be dead, and offsets
                                // below 1, are dropped. Offsets are 1-based.
                                Friend findFriend = findFriend(roomMessage.getOwnerId());
                                if (findFriend != null && !findFriend.isAlive()) return;

                                if (roomMessage.getRequestOffset() < 1) return;

                                // The request is for this device. It answers only when the local
                                // profile for the requester has FLAG_FOLLOWING (CLIENT_ROLE).
                                // Otherwise the return skips the final listener call.
                                if (userId.equals(roomMessage.getTargetId())) {

                                    if (checkProfileFlag(roomMessage.getOwnerId(), FlagRole.CLIENT_ROLE)) {

                                        // The response is a type-4 message addressed back to the
                                        // requester and carrying the same offset. The receiver
                                        // uses that offset to throw away duplicates.
                                        final RoomMessage responseMessage = new RoomMessage(userId, 4);
                                        responseMessage.setTargetId(roomMessage.getOwnerId());
                                        responseMessage.setTargetAddress(roomMessage.getOwnerAddress());
                                        responseMessage.setRequestOffset(roomMessage.getRequestOffset());

                                        StringBuilder sbLog = new StringBuilder();
                                        sbLog.append("Send response Page to =");
                                        sbLog.append(responseMessage.getTargetAddress());

                                        // The send happens only after the pages are fetched. The
                                        // path is chosen by role at that moment, host or client.
                                        SendResultCallback onResult = new SendResultCallback() {
                                            @Override
                                            public void onResult(boolean result) {
                                                if (result) {
                                                    if (wifiService.hosting) sendServerMessage(responseMessage);
                                                    else sendClientMessage(responseMessage);
                                                }
                                            }
                                        };

                                        // Here break leaves the inner switch, so onStateChanged
                                        // still runs after the early exit, while return skips it.
                                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                                            onResult.onResult(false);
                                            break;
                                        }

                                        // The pages come from the activity's ClipListView data
                                        // source.
                                        ClipListContract.ClipListView provider = (activity instanceof ClipListContract.ClipListView) ? (ClipListContract.ClipListView) activity : null;
                                        OfflinePageRepository repository = provider.getDataSource().getOfflinePageRepository();
                                        if (repository == null) {
                                            onResult.onResult(false);
                                            break;
                                        }
                                        // The repository index is 0-based, so the offset is
                                        // reduced by one. Up to 6 pages are asked for. Example:
                                        // offset 7 reads from index 6.
                                        repository.requestPages(new OfflinePageRepository.Request(responseMessage.getRequestOffset() - 1, 6, true, null),
                                                new OfflinePageRepository.PageContentFetchCallback() {

                                                    @Override
                                                    public void onPageContentFetched(List<String> urls, List<String> contents) {

                                                        responseMessage.setOfflinePages(urls, contents);

                                                        StringBuilder sbLog = new StringBuilder();
                                                        sbLog.append("Send response Page to =");
                                                        sbLog.append(responseMessage.getTargetAddress());


                                                        onResult.onResult(true);
                                                    }

                                                });
                                        break;
                                    }
                                    return;
                                }

                                // Not for this device, so the host relays it to the target unless
                                // the target is known and dead. On a client, sendServerMessage
                                // returns without sending.
                                findFriend = findFriend(roomMessage.getTargetId());
                                if (findFriend != null && !findFriend.isAlive())
                                    return;

                                StringBuilder sbLog = new StringBuilder();
                                sbLog.append("Transfer request page message to =");
                                sbLog.append(roomMessage.getTargetAddress());

                                roomMessage.setTransfer(true);
                                sendServerMessage(roomMessage);
                            }
                            break;

                            case 4 : { // page response

                                // A batch is accepted only from a known friend, only with at least
                                // one page and only when its offset is past the pages already
                                // used. Example: usedPage 6 and offset 7 with 6 pages give
                                // usedPage 12, and a repeat of offset 7 is then ignored.
                                if (userId.equals(roomMessage.getTargetId())) {

                                    Friend findFriend = findFriend(roomMessage.getOwnerId());
                                    if (findFriend != null && roomMessage.getRequestOffset() > findFriend.getUsedPage() && roomMessage.getPages().size() > 0) {
                                        pageReceived = true;
                                        findFriend.setRequesting(false);
                                        findFriend.setUsedPage(findFriend.getUsedPage() + roomMessage.getPages().size());
                                        listener.onPagesReceived(roomMessage.getPages(), roomMessage.getFilePaths());
                                    }
                                    break;
                                }

                                // A response meant for another member is relayed by the host, the
                                // same way as a relayed request.
                                Friend findFriend = findFriend(roomMessage.getTargetId());
                                if (findFriend != null && !findFriend.isAlive())
                                    return;

                                StringBuilder sbLog = new StringBuilder();
                                sbLog.append("Transfer response page message to =");
                                sbLog.append(roomMessage.getTargetAddress());

                                roomMessage.setTransfer(true);
                                sendServerMessage(roomMessage);
                            }
                            break;

                        }
                        // Runs after every handled message type unless a branch above returned
                        // early.
                        listener.onStateChanged(false);
                    }
                }

            }
        };
    }

    /**
     * Tears down the session in order. It unbinds and stops both services, removes all pending
     * handler messages and delayed send Runnables, stops the server thread, cancels
     * authentication, clears the maps and queues and resets the flags. After this,
     * startWifiService can begin again.
     */
    public final void stop() {
        authenticated = false;
        pageReceived = false;
        if(serviceBound) {
            activity.unbindService(wifiServiceConnection);
            activity.stopService(new Intent(activity, WiFiDirectService.class));
            serviceBound = false;
        }
        unbindReceiveService();

        handler.removeCallbacksAndMessages(null);
        if(roomThread != null) {
            final AuthServerThread clientThread = roomThread;
            // The running flag, the interrupt and closing the thread's socket are all used so the
            // thread can leave whatever it is blocked on. An IOException from close is ignored.
            clientThread.running = false;
            clientThread.interrupt();

            if(clientThread.serverSocket != null) {
                try {
                    clientThread. serverSocket.close();
                    clientThread. serverSocket = null;
                } catch (IOException e) {

                }
            }
            roomThread = null;
        }

        if(currentTask != null) currentTask.cancel(true);

        connectedFriends.clear();
        joinedFriends.clear();
        pendingServerMessages.clear();
        pendingClientMessages.clear();
        serverSendScheduled = false;
        clientSendScheduled = false;

        // The static key pair is cleared on a background thread, so a read just after stop()
        // returns may still see the old keys, and other instances that share them lose them too.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(final Void... params) {
                privateKey = null;
                publicKey = null;
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Bit values 1 and 2. checkProfileFlag only tests whether a value equals SERVER_ROLE, so any
     * other value is treated as CLIENT_ROLE.
     */
    public static final class FlagRole {
        public static final int SERVER_ROLE = (1);
        public static final int CLIENT_ROLE = (1 << 1);

        private static final int[] ROLE_VALUES =
                {
                        SERVER_ROLE,
                        CLIENT_ROLE
                                                };
    }

    /**
     * Opens its own Realm from the application context and always closes it. SERVER_ROLE checks
     * FLAG_FOLLOWER and every other role checks FLAG_FOLLOWING. Returns false when no profile
     * exists for the id.
     */
    public static boolean checkProfileFlag(String userId, int roleType) {
        Realm database = null;
        try {
            AppComponent appComponent = WireApplication.getComponent(ContextUtils.getApplicationContext());
            database = appComponent.realm();
            Profile serverProfile = Profile.findByObjectId(database, userId);
            if(serverProfile != null) {
                if(roleType == FlagRole.SERVER_ROLE)
                    return(serverProfile.hasFlag(Profile.FLAG_FOLLOWER));
                else
                    return(serverProfile.hasFlag(Profile.FLAG_FOLLOWING));
            }

        } finally {
            if(database != null)
                database.close();
        }
        return false;
    }

    /**
     * A host first scans connectedFriends values by user id, because that map is keyed by device
     * address, and then falls back to joinedFriends. A client looks only in joinedFriends. Returns
     * null when nothing matches.
     */
    private Friend findFriend(String userId) {
        if(wifiService.hosting) {
            for (Map.Entry<String, Friend> entry : connectedFriends.entrySet()) {
                Friend friend = entry.getValue();
                if (friend.getUserId().equals(userId)) return friend;
            }
            return joinedFriends.get(userId);
        }
        return joinedFriends.get(userId);
    }

    /**
     * Each friend with pages left and no request open gets a type-3 message for offset usedPage +
     * 1. Its requesting flag stops a second request until an accepted response or a rejoin clears
     * it. Example: usedPage 0 asks for offset 1.
     */
    public final void requestPages() {
        if(wifiService.hosting) {
            for (Map.Entry<String, Friend> entry : connectedFriends.entrySet()) {
                Friend friend = entry.getValue();
                if (friend.isRemainPage() && !friend.isRequesting()) {
                    StringBuilder sbMessages = new StringBuilder();
                    sbMessages.append("server page request to ");
                    sbMessages.append(friend.getUserId());
                    sbMessages.append(", index:");
                    sbMessages.append(friend.getUsedPage() + 1);

                    RoomMessage requestMessage = new RoomMessage(userId, 3);
                    requestMessage.setRequestOffset(friend.getUsedPage() + 1);
                    requestMessage.setTargetId(friend.getUserId());
                    requestMessage.setTargetAddress(friend.getAddress());

                    friend.setRequesting(true);
                    sendServerMessage(requestMessage);
                }
            }
        }
        else {
            for (Map.Entry<String, Friend> entry : joinedFriends.entrySet()) {
                Friend friend = entry.getValue();
                if (friend.isRemainPage() && !friend.isRequesting()) {
                    StringBuilder sbMessages = new StringBuilder();
                    sbMessages.append("client page request to ");
                    sbMessages.append(friend.getUserId());
                    sbMessages.append(", index:");
                    sbMessages.append(friend.getUsedPage() + 1);

                    RoomMessage requestMessage = new RoomMessage(userId, 3);
                    requestMessage.setRequestOffset(friend.getUsedPage() + 1);
                    requestMessage.setTargetId(friend.getUserId());
                    requestMessage.setTargetAddress(friend.getAddress());

                    friend.setRequesting(true);
                    sendClientMessage(requestMessage);
                }
            }
        }
    }

    /**
     * Guarded by clientBound so that it does not unbind a connection that was never made. Both
     * disconnect handling and stop() call it.
     */
    final void unbindReceiveService() {
        if(clientBound) {
            activity.unbindService(receiveServiceConnection);
            activity.stopService(new Intent(activity, ReceiveMessageService.class));
            clientBound = false;
        }
    }

    /**
     * Sends nothing when the activity is gone or this device is not hosting. The first message
     * gets a DistributionTask after a 300 ms delay, and later ones queue until SERVER_MESSAGE_SENT
     * drains them. Example: three quick calls send the first, and the other two go out one per
     * SENT event.
     */
    final void sendServerMessage(final RoomMessage extraMessage) {

        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        if (!wifiService.hosting) return;

        if (!serverSendScheduled) {
            serverSendScheduled = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the WiFiDirectService binding has been lost by the time this runs, the
                    // message is dropped.
                    if (!serviceBound) return;

                    new DistributionTask(activity, handler, connectedFriends).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extraMessage);
                }
            }, 300);
        } else pendingServerMessages.add(extraMessage);
    }

    /**
     * Client counterpart of sendServerMessage without the hosting check. Each task is given the
     * host's address and public key as they are when the Runnable runs.
     */
    final void sendClientMessage(final RoomMessage extraMessage) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        if (!clientSendScheduled) {
            clientSendScheduled = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!serviceBound) return;

                    new SendMessageTask(activity, handler, masterAddress, masterPublicKey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, extraMessage);
                }
            }, 300);
        } else pendingClientMessages.add(extraMessage);
    }

    /**
     * Role decides the queue. A host cancels in the server queue and a client in the client queue.
     */
    private void cancelQueuedMessages(String userId,  boolean cancelAll) {

        if(wifiService.hosting) cancelQueuedMessagesIn(userId, pendingServerMessages, cancelAll);
        else cancelQueuedMessagesIn(userId, pendingClientMessages, cancelAll);

    }

    /**
     * Matches messages that the user owns or is targeted by, or every message when cancelAll is
     * set. Messages are marked -1 instead of being removed while iterating, and the drain loops
     * skip them.
     */
    private static void cancelQueuedMessagesIn(String userId, Queue<RoomMessage> queue, boolean cancelAll) {
        for (RoomMessage message : queue) {
            if (cancelAll || userId.equals(message.getOwnerId()) || userId.equals(message.getTargetId())) {
                // -1 marks the queued message as cancelled
                message.setMessageType(-1);
            }
        }
    }

    /**
     * The resource string is formatted with data as its argument. The activity must be a
     * BaseActivity for its snackbar manager.
     */
    final void showSnackbar(@StringRes int messageResId, @NonNull String data) {

        if(activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.getSnackbarManager().showSnackbar(
                Snackbar.make(activity.getResources().getString(messageResId, data)));
    }

    private ServiceConnection wifiServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            WiFiDirectService.LocalBinder binder = (WiFiDirectService.LocalBinder) service;
            // The handler is set on the service and its receiver before registration and discovery
            // start, so the first events already reach this manager. serviceBound becomes true
            // only after that.
            wifiService = binder.getService();
            wifiService.receiver.handler = handler;
            wifiService.handler = handler;
            wifiService.registerReceiverOneTime();
            wifiService.discoverRooms(true);
            serviceBound = true;

            WiFiDirectService.isWifiConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }
    };

    private ServiceConnection receiveServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            ReceiveMessageService.LocalBinder binder = (ReceiveMessageService.LocalBinder) service;
            // The service gets the handler so its received messages arrive as RECEIVE_MESSAGE. The
            // receiver thread is given the static private key as it is when the binding connects.
            receiveService = binder.getService();

            receiveService.handler = handler;

            receiveService.startReceiverThread(privateKey);
            clientBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            receiveService = null;
            clientBound = false;
        }
    };

    /**
     * Starts and binds the Wi-Fi Direct service, passing the user name. It does nothing once the
     * binding has connected.
     */
    public final void startWifiService() {

        if(!serviceBound) {
            Intent intent = new Intent(activity, WiFiDirectService.class);
            intent.putExtra("user_name", userName);
            activity.startService(intent);
            activity.bindService(intent, wifiServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }
    /**
     * Reports whether a page response is ready to send. The page-request branch sends the response
     * only on true.
     */
    public interface SendResultCallback {
        void onResult(boolean succeeded);
    }

    /**
     * Static key pair shared by every manager instance. GROUP_CREATED and GROUP_CONNECTED ignore
     * the event when either key is null, and stop() clears them.
     */
    public static PublicKey publicKey;

    public static PrivateKey privateKey;

    public static boolean sharingEnabled;

    /**
     * Assigned once in the constructor and given to the services, tasks and server thread. stop()
     * clears its queued messages.
     */
    Handler handler;
}
