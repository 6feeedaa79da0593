package kr.co.zalsario.wire.components.wifidirect;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import org.chromium.chrome.browser.ChromeTabbedActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.browser.BrowserTest;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.model.wifidirect.Auth;
import kr.co.zalsario.wire.model.wifidirect.Friend;
import kr.co.zalsario.wire.ui.clip.ClipActivity;

import unnamed.AppComponent;
import unnamed.AuthServerThread;
import unnamed.CryptoUtils;
import unnamed.MessageReceiverThread;
import unnamed.Realm;
import unnamed.WifiDirectAuthTask;
import unnamed.WifiDirectRoomManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi Direct rooms between phones on this machine: each phone is a signed-up user who keeps pages from the browser
 * and starts a room from My clips (ClipActivity's menu); its Wi-Fi P2P device is Robolectric's shadow, whose events the
 * test delivers to that phone only; the room services its screen starts run on that phone, and their sockets bind its
 * own loopback address (wire.room.address) on the fixed ports, so the phones share this one process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WifiRoomTest.ShadowP2pManager.class, WifiRoomTest.ShadowPhoneContext.class})
public class WifiRoomTest {
    private final List<Phone> phones = new ArrayList<>();

    @Before
    public void resetDevice() {
        ShadowP2pManager.groupsCreated = 0;
        ShadowP2pManager.connectedTo = null;
    }

    @After
    public void stopRooms() {
        for (Phone phone : phones) {
            leave(phone);
        }
        // stop() forgets the key pair on a worker thread; the room threads end when their sockets close
        await(() -> WifiDirectRoomManager.privateKey == null && WifiDirectRoomManager.publicKey == null
                && roomThreads().isEmpty());
        System.clearProperty("wire.room.address");
        ShadowPhoneContext.screens.clear();
        ShadowPhoneContext.bound.clear();
    }

    /** Job: a phone finds no room nearby, makes its own Wi-Fi Direct group and opens the room on it. */
    @Test
    public void hostsARoom() throws Exception {
        Phone host = open(phones(1))[0];
        host(host);
        assertTrue(host.wifi().hosting);
        assertTrue(TestApp.screenTexts(host.screen.get()).contains("Your room is open"));
    }

    /** Job: a follower's phone finds the room, joins the group and is let in with the room password. */
    @Test
    public void memberJoinsWithThePassword() throws Exception {
        Phone[] phones = open(phones(2));
        host(phones[0]);
        join(phones[1], phones[0]);
        assertTrue(phones[0].room().connectedFriends.get(phones[1].mac).isAlive());
        assertEquals(phones[1].userId, phones[0].room().connectedFriends.get(phones[1].mac).getUserId());
        assertTrue(phones[1].room().joinedFriends.get(phones[0].userId).isAlive());
    }

    /** The host refuses an Auth with another password, and one from a user who does not follow the host. */
    @Test
    public void joinIsRefusedWithAWrongPasswordOrWhenNotAFollower() throws Exception {
        Phone[] phones = phones(2);
        String stranger = TestApp.signUp().getObjectId();
        open(phones);
        host(phones[0]);
        assertEquals(Arrays.asList(20, 23), authenticate(phones[0], phones[1].userId, "we are not friends"));
        assertEquals(Arrays.asList(20, 23), authenticate(phones[0], stranger, "wearefriends!!"));
        assertTrue(phones[0].room().connectedFriends.isEmpty());
    }

    /** Job: two members ask each other for pages; the host relays the requests and the answers. */
    @Test
    public void membersExchangeMessagesThroughTheHost() throws Exception {
        Phone[] phones = open(phones(3));
        keep(phones[1], "http://b.example/", "<p>kept by B</p>");
        keep(phones[2], "http://c.example/", "<p>kept by C</p>");
        host(phones[0]);
        join(phones[1], phones[0]);
        join(phones[2], phones[0]);
        await(() -> pagesGot(phones[1], phones[2]) == 1 && pagesGot(phones[2], phones[1]) == 1);
        assertEquals(new HashSet<>(Arrays.asList("<p>kept by B</p>", "<p>kept by C</p>")), new HashSet<>(openedPages()));
    }

    /**
     * Job: a member asks the host for the pages it kept offline, six at a time until it has all the host offered, and
     * the browser opens the copies it gets. A phone that connects to the room and drops the connection before it
     * signs in does not keep the host from letting the member in, nor one that drops it before it sends a message
     * from getting the pages still due.
     */
    @Test
    public void memberGetsThePagesTheHostKept() throws Exception {
        Phone[] phones = open(phones(2));
        List<String> kept = new ArrayList<>();
        for (int i = 1; i <= 7; i++) {
            kept.add("<p>page " + i + " kept by A</p>");
            keep(phones[0], "http://a.example/" + i, kept.get(i - 1));
        }
        host(phones[0]);
        await(WifiRoomTest::quiet);
        new Socket(phones[0].address, 8981).close();
        join(phones[1], phones[0]);
        await(() -> pagesGot(phones[1], phones[0]) == 6);
        new Socket(phones[0].address, 8980).close();
        await(() -> pagesGot(phones[1], phones[0]) == 7);
        assertEquals(new HashSet<>(kept), new HashSet<>(openedPages()));
    }

    /** Job: a member leaves My clips; the host's device sees it gone and the host tells the members left. */
    @Test
    public void memberLeaves() throws Exception {
        Phone[] phones = open(phones(3));
        host(phones[0]);
        join(phones[1], phones[0]);
        join(phones[2], phones[0]);
        leave(phones[1]);
        assertTrue(phones[1].services.isEmpty());
        phones[0].p2p(peers(device(phones[1].mac, false, WifiP2pDevice.AVAILABLE),
                device(phones[2].mac, false, WifiP2pDevice.CONNECTED)));
        await(() -> !phones[2].room().joinedFriends.get(phones[1].userId).isAlive());
        assertFalse(phones[0].room().connectedFriends.get(phones[1].mac).isAlive());
        assertTrue(phones[2].room().joinedFriends.get(phones[0].userId).isAlive());
    }

    /** Job: the host leaves My clips and hosts again; the member, told the room is gone, finds it again. */
    @Test
    public void stopsAndHostsAgain() throws Exception {
        Phone[] phones = open(phones(2));
        host(phones[0]);
        join(phones[1], phones[0]);
        leave(phones[0]);
        phones[1].p2p(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION).putExtra(
                WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));
        assertFalse(phones[1].room().joinedFriends.get(phones[0].userId).isAlive());
        assertFalse(phones[1].services.containsKey(ReceiveMessageService.class.getName()));
        await(() -> WifiDirectRoomManager.privateKey == null && roomThreads().isEmpty());

        host(open(phones[0])[0]);
        MaterialDialog lost = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Find rooms", lost.getActionButton(DialogAction.NEGATIVE).getText().toString());
        lost.getActionButton(DialogAction.NEGATIVE).performClick();
        find(phones[1], phones[0]);
        assertTrue(phones[0].room().connectedFriends.get(phones[1].mac).isAlive());
    }

    // ---------------------------------------------------------------------------------------------
    // Phones

    /** One phone: its user, its Wi-Fi P2P device, its My clips screen, the room services it runs. */
    static final class Phone {
        final String address;
        final String mac;
        String userId;
        String cid;
        ActivityController<ClipActivity> screen;
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

        Phone(String address, String mac) {
            this.address = address;
            this.mac = mac;
        }

        /** The room the screen's menu started. */
        WifiDirectRoomManager room() {
            return screen.get().room;
        }

        WiFiDirectService wifi() {
            return (WiFiDirectService) services.get(WiFiDirectService.class.getName()).get();
        }

        /** Its device broadcasts a Wi-Fi P2P event, to this phone's app only. */
        void p2p(Intent event) {
            wifi().receiver.onReceive(wifi(), event);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The phone's own instance of a room service, created on its loopback address. */
        ServiceController<? extends Service> service(Intent intent) {
            return services.computeIfAbsent(intent.getComponent().getClassName(), name -> {
                System.setProperty("wire.room.address", address);
                return name.equals(WiFiDirectService.class.getName())
                        ? Robolectric.buildService(WiFiDirectService.class, intent).create()
                        : Robolectric.buildService(ReceiveMessageService.class, intent).create();
            });
        }
    }

    /**
     * The system's side of each phone: a room service that a phone's My clips screen binds (its room holds the
     * connection) is that phone's own, started as the app asked just before, and it ends when the screen unbinds it
     * (the app stops it then); every other binding keeps Robolectric's behaviour.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ShadowPhoneContext extends ShadowContextImpl {
        static final Map<Context, Phone> screens = new HashMap<>();
        static final Map<ServiceConnection, Runnable> bound = new HashMap<>();

        @Override
        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
            if (!name.equals(WiFiDirectService.class.getName()) && !name.equals(ReceiveMessageService.class.getName())) {
                return super.bindService(intent, connection, flags);
            }
            Phone phone = screens.get(ReflectionHelpers.getField(ReflectionHelpers.getField(connection, "this$0"), "activity"));
            IBinder binder = phone.service(intent).withIntent(intent).startCommand(0, 1).get().onBind(intent);
            bound.put(connection, () -> phone.services.remove(name).destroy());
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), binder));
            return true;
        }

        @Override
        @Implementation
        protected void unbindService(ServiceConnection connection) {
            Runnable end = bound.remove(connection);
            if (end == null) {
                super.unbindService(connection);
            } else {
                end.run();
            }
        }
    }

    /** Robolectric's Wi-Fi P2P shadow, with the peer search it lacks, noting the groups asked for. */
    @Implements(WifiP2pManager.class)
    public static class ShadowP2pManager extends ShadowWifiP2pManager {
        static int groupsCreated;
        static String connectedTo;

        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            listener.onSuccess();
        }

        @Implementation
        protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        }

        @Override
        @Implementation
        protected void createGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            groupsCreated++;
            super.createGroup(channel, listener);
        }

        @Override
        @Implementation
        protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config,
                WifiP2pManager.ActionListener listener) {
            connectedTo = config.deviceAddress;
            super.connect(channel, config, listener);
        }
    }

    /** Users who signed up and follow each other. */
    private Phone[] phones(int count) throws Exception {
        Phone[] made = new Phone[count];
        for (int i = 0; i < count; i++) {
            made[i] = new Phone("127.0.89." + (i + 1), "02:00:00:00:89:0" + (i + 1));
            made[i].userId = TestApp.signUp().getObjectId();
            made[i].cid = account().getProvidedId();
        }
        for (Phone phone : made) {
            use(phone);
            for (Phone other : made) {
                if (other != phone) {
                    assertTrue(app().apiServices().v1Api.requestFollow(other.userId, 0).execute().isSuccessful());
                }
            }
        }
        phones.addAll(Arrays.asList(made));
        return made;
    }

    /** The phone's user opens the page in the browser and keeps it with the bar's bookmark button (saved offline too). */
    private static void keep(Phone phone, String url, String html) throws Exception {
        use(phone);
        store(phone);
        ActivityController<ChromeTabbedActivity> browser = BrowserTest.open(BrowserTest.viewIntent(url));
        Tab tab = browser.get().getCurrentTab();
        tab.setContent("Page of " + phone.address, html);
        BrowserTest.waitFor(() -> tab.mTabHolder.currentPage != null);
        BrowserTest.tap(browser.get(), R.id.first_tab);
        BrowserTest.runFeedService();
        BrowserTest.waitFor(() -> BrowserTest.ownFlags(tab) == 1);
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(),
                ".Offline Pages/" + tab.mTabHolder.currentPage.getFeeds().get(0).getObjectId() + ".html");
        BrowserTest.waitFor(copy::exists);
        browser.pause().stop().destroy();
    }

    /** The phone's profile as the server gives it, into this process's store (each sign-up wipes the one before). */
    private static void store(Phone phone) throws Exception {
        Profile profile = Profile.buildFrom(app().apiServices().v2Api.getProfile(phone.userId).execute().body().profile);
        try (Realm realm = app().realm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(profile));
        }
    }

    /** Each phone's user opens My clips. */
    private static Phone[] open(Phone... phones) {
        for (Phone phone : phones) {
            use(phone);
            phone.screen = Robolectric.buildActivity(ClipActivity.class,
                    ClipActivity.createIntent(RuntimeEnvironment.getApplication(), null));
            ShadowPhoneContext.screens.put(phone.screen.get(), phone);
            phone.screen.setup();
        }
        return phones;
    }

    /** The user leaves My clips, which stops the room. */
    private static void leave(Phone phone) {
        if (phone.screen != null && !phone.screen.get().isDestroyed()) {
            phone.screen.pause().stop().destroy();
        }
    }

    /**
     * The user starts a room from My clips' menu: the screen counts the pages it can offer, the Wi-Fi Direct service
     * starts looking for rooms, and the key pair is made. The phone has the others' profiles as the server gives them
     * (stored last, since all phones share this process's store).
     */
    private void start(Phone phone) throws Exception {
        use(phone);
        for (Phone other : phones) {
            if (other != phone) {
                store(other);
            }
        }
        assertTrue(shadowOf(phone.screen.get()).clickMenuItem(R.id.menu_item_room));
        await(() -> phone.services.containsKey(WiFiDirectService.class.getName())
                && WifiDirectRoomManager.privateKey != null && WifiDirectRoomManager.publicKey != null);
    }

    /** No room is found nearby: after 15 s the phone makes its own group, which its device reports formed. */
    private void host(Phone host) throws Exception {
        start(host);
        int groups = ShadowP2pManager.groupsCreated;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(groups + 1, ShadowP2pManager.groupsCreated);
        host.p2p(group(true, host.address));
        await(() -> roomThreads().stream().anyMatch(t -> t instanceof AuthServerThread));
    }

    /** The member's phone finds the host's group and joins it; it ends knowing the host as a friend. */
    private void join(Phone member, Phone host) throws Exception {
        start(member);
        WifiP2pDevice self = new WifiP2pDevice();
        self.deviceAddress = member.mac;
        member.p2p(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, self));
        find(member, host);
    }

    private static void find(Phone member, Phone host) throws Exception {
        member.p2p(peers(device(host.mac, true, WifiP2pDevice.AVAILABLE)));
        assertEquals(host.mac, ShadowP2pManager.connectedTo);
        member.p2p(group(false, host.address));
        await(() -> member.room().joinedFriends.containsKey(host.userId)
                && member.room().joinedFriends.get(host.userId).isAlive());
    }

    /** What a member's auth task reports (handler codes) for an Auth made as WifiDirectRoomManager makes it. */
    private static List<Integer> authenticate(Phone host, String userId, String password) throws Exception {
        List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        Auth auth = new Auth(userId, "", "02:00:00:00:89:99", 0, password, CryptoUtils.encodeKey(WifiDirectRoomManager.publicKey));
        new WifiDirectAuthTask(handler, InetAddress.getByName(host.address), auth).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        await(() -> codes.size() == 2);
        return codes;
    }

    /** How many pages the member got from the friend in the room. */
    private static int pagesGot(Phone member, Phone friend) {
        Friend known = member.room().joinedFriends.get(friend.userId);
        return known != null ? known.getUsedPage() : 0;
    }

    /** What the offline copies hold that the phones' screens asked the browser to open. */
    private static List<String> openedPages() throws Exception {
        List<String> pages = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("file".equals(intent.getScheme())) {
                pages.add(new String(Files.readAllBytes(Paths.get(intent.getData().getPath())), StandardCharsets.UTF_8));
            }
        }
        return pages;
    }

    // ---------------------------------------------------------------------------------------------
    // Devices and waiting

    private static WifiP2pDevice device(String mac, boolean groupOwner, int status) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = mac;
        device.groupCapability = groupOwner ? 1 : 0;
        device.status = status;
        return device;
    }

    private static Intent peers(WifiP2pDevice... devices) {
        return new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST,
                new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(devices))));
    }

    private static Intent group(boolean owner, String ownerAddress) throws Exception {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = InetAddress.getByName(ownerAddress);
        return new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info);
    }

    /** The room's server threads (auth and message receivers) alive in this process. */
    private static List<Thread> roomThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AuthServerThread || thread instanceof MessageReceiverThread) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /**
     * Runs the phones until done holds. The main looper runs what is due; when every room server thread waits for a
     * connection and nothing is on its way, the clock moves on by the room's send delay (300 ms), so queued room
     * messages go out only to listening phones and no hosting timer fires while a join is under way.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 4000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (quiet()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        fail("the phones did not get there");
    }

    private static boolean quiet() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(entry.getValue());
            Thread thread = entry.getKey();
            if ((thread instanceof AuthServerThread || thread instanceof MessageReceiverThread) && !stack.contains("accept")) {
                return false;
            }
            if (stack.contains("unnamed.SendMessageTask") || stack.contains("unnamed.DistributionTask")
                    || stack.contains("unnamed.WifiDirectAuthTask") || thread.getName().equals("RoomKeyPair")) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Accounts and screens

    private static AppComponent app() {
        return WireApplication.getComponent();
    }

    private static AccountPreferences account() {
        return app().preferences().get(AccountPreferences.class);
    }

    /** This phone's user becomes the one signed in to the app (one process holds all the phones). */
    private static void use(Phone phone) {
        account().setProvidedId(phone.cid);
        account().setUserId(phone.userId);
        app().apiServices().client.refreshAuthorization();
    }
}
