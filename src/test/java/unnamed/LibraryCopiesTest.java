/*
 * Calls each library-copy class as its library calls it. The cases are AIDL-style Stub and Proxy
 * binders run through Parcels; the VR viewer overlay with posted update runnables; Parcelable
 * creators fed hand-built SafeParcel bytes; the Cast media player's message handling and sending;
 * ProtoWrapper's cached hash; and a sub menu adapter. Block writes the SafeParcel layout into a
 * Parcel. read rewinds that parcel, runs a creator, checks every byte was consumed and recycles
 * it. dump turns objects into field-by-field strings so parsed and constructed values can be
 * compared.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.internal.NavigationMenu;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.TokenData;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.ipc.invalidation.util.ProtoWrapper;
import com.google.vr.cardboard.ThreadUtils;
import com.google.vr.vrcore.controller.api.ControllerEventPacket;
import com.google.vr.vrcore.controller.api.ControllerEventPacket2;
import com.google.vr.vrcore.controller.api.ControllerListenerOptions;
import com.google.vr.vrcore.controller.api.ControllerOrientationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library copies: each copy's public call, made the way its library makes it, on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {
    /**
     * The application context, used to build the navigation menu and the API client.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------------------------------------
    // Google VR

    /** The controller service takes a controller listener: Proxy to Stub and back for both. */
    @Test
    public void controllerBindersGoFromProxyToStubAndBack() throws Exception {
        // Both the service and the listener record into this one list, so its order shows the
        // order the calls arrived in.
        List<String> calls = new ArrayList<>();
        ControllerListener.Stub listener = new ControllerListener.Stub() {
            @Override
            public int getVersion() {
                // A fixed version, so the value returned through the proxy can be checked.
                return 12;
            }

            @Override
            public void onEvent(int eventType, int eventValue) {
                calls.add("event " + eventType + " " + eventValue);
            }

            @Override
            public ControllerListenerOptions getListenerOptions() {
                return new ControllerListenerOptions();
            }

            @Override
            public void onEventPacket(ControllerEventPacket packet) {
                // These callbacks record only whether their argument arrived as null, so the final
                // check shows the proxy carries both a present object and null.
                calls.add("packet " + (packet != null));
            }

            @Override
            public void onOrientationEvent(ControllerOrientationEvent event) {
                calls.add("orientation " + (event != null));
            }

            @Override
            public void onEventPacket2(ControllerEventPacket2 packet) {
                calls.add("packet2 " + (packet != null));
            }
        };
        List<ControllerListener> registered = new ArrayList<>();
        ControllerService.Stub service = new ControllerService.Stub() {
            @Override
            public int getVersion(int value) {
                // getVersion(20) returns 21 through the proxy, showing both the argument and the
                // result cross the parcel.
                return value + 1;
            }

            @Override
            public boolean bindController(String str) {
                // Null or any other string gives false, so bindController(null) checks that a null
                // string survives the trip.
                return "left".equals(str);
            }

            @Override
            public boolean registerControllerListener(int value, String str, ControllerListener controllerListener) {
                calls.add("register " + value + " " + str);
                return registered.add(controllerListener);
            }
        };
        // The stub is handed to Proxy as its binder, so each proxy call is marshalled into a
        // Parcel and dispatched in process to the stub's onTransact.
        ControllerService serviceProxy = new ControllerService.Stub.Proxy(service);
        assertEquals(21, serviceProxy.getVersion(20));
        assertTrue(serviceProxy.registerControllerListener(1, "wire", listener));
        // The listener crosses as a binder; on the receiving side asInterface finds the local stub
        // and returns that same object, hence assertSame.
        assertSame(listener, registered.get(0));
        assertTrue(serviceProxy.bindController("left"));
        assertFalse(serviceProxy.bindController(null));
        assertSame(service, ControllerService.Stub.asInterface(service));

        ControllerListener listenerProxy = new ControllerListener.Stub.Proxy(listener);
        assertEquals(12, listenerProxy.getVersion());
        listenerProxy.onEvent(3, 4);
        assertTrue(listenerProxy.getListenerOptions() != null);
        listenerProxy.onEventPacket(new ControllerEventPacket());
        listenerProxy.onOrientationEvent(null);
        listenerProxy.onEventPacket2(new ControllerEventPacket2());
        // One list in call order: the register call from the service part, then one entry per
        // listener method called through the proxy.
        assertEquals(Arrays.asList("register 1 wire", "event 3 4", "packet true", "orientation false", "packet2 true"),
                calls);
    }

    /**
     * The viewer overlay and its transition view inflate and show with their resources; the *Update runnables, posted
     * to the UI thread as the overlay's setters post them, change what they show.
     */
    @Test
    public void viewerOverlayAndTransitionViewShowWithTheirResources() {
        // A plain activity hosts the overlay's layer as its content view, so the overlay's views
        // are attached and clickable.
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewerUi ui = new ViewerUi(activity);
        activity.setContentView(ui.layer);
        List<String> done = new ArrayList<>();
        ui.backAction = () -> done.add("back");
        // Runnables posted here only take effect when the main looper is idled below.
        ThreadUtils.runOnUiThread(new BackActionUpdate(ui, ui.backAction));
        ThreadUtils.runOnUiThread(new SettingsButtonVisibilityUpdate(ui, false));
        // Scale 0.5 halves the marker height. With the dimension at, say, 29.0 px, the expected
        // height is 29 / 2 = 14 in integer division.
        ui.setAlignmentMarkerScale(0.5f);
        ui.setUiVisible(true);
        ThreadUtils.runOnUiThread(new ViewerNameUpdate(ui, "Cardboard"));
        ThreadUtils.runOnUiThread(new TransitionCallbackUpdate(ui, () -> done.add("hidden")));
        shadowOf(Looper.getMainLooper()).idle();

        // SettingsButtonVisibilityUpdate with false hid the settings button.
        assertEquals(View.GONE, ui.layer.findViewById(R.id.ui_settings_button).getVisibility());
        // Clicks the overlay's back button, which runs backAction and records the first back.
        ui.layer.findViewById(R.id.ui_back_button).performClick();
        assertEquals((int) (activity.getResources().getDimension(R.dimen.alignment_marker_height)) / 2,
                ui.layer.findViewById(R.id.ui_alignment_marker).getLayoutParams().height);
        TransitionView transition = ui.transitionView;
        // The transition view must have been added to the layer by the updates above.
        assertSame(ui.layer, transition.getParent());
        assertEquals(View.VISIBLE, transition.getVisibility());
        // The text is built from the viewer name passed to ViewerNameUpdate.
        assertEquals("Place your phone into your Cardboard viewer",
                ((TextView) transition.findViewById(R.id.transition_text)).getText().toString());
        // The transition view's back button runs the same backAction, recording the second back.
        transition.findViewById(R.id.back_button).performClick();
        transition.findViewById(R.id.transition_icon).performClick();
        // After the icon click, one second of looper time lets the view leave its parent and run
        // the transition callback, which records hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(transition.getParent());
        assertEquals(Arrays.asList("back", "back", "hidden"), done);
        // Asserted without an idle, so this update is expected to run at once when posted from the
        // main thread.
        ThreadUtils.runOnUiThread(new LayerVisibilityUpdate(ui, false));
        assertEquals(View.GONE, ui.layer.getVisibility());
    }

    // ---------------------------------------------------------------------------------------------
    // Play services: Cast and auth

    /** The Cast creators and TokenData's read back what a SafeParcel block holds; an unknown field is skipped. */
    @Test
    public void castAndTokenCreatorsReadWhatTheParcelHolds() throws Exception {
        // Field 2 holds 1 as the boolean true and field 3 holds the language tag, matching the
        // constructor arguments below.
        Parcel launch = Parcel.obtain();
        block(launch).i(2, 1).s(3, "ko-KR").end();
        // dump compares every instance field, since the parsed object is a different instance from
        // the constructed one.
        assertEquals(dump(new LaunchOptions(true, "ko-KR")), dump(read(launch, LaunchOptions.CREATOR)));
        Parcel parcel = Parcel.obtain();
        // Fields 1 to 6 match TokenData's constructor arguments in order, with 1 and 0 for true
        // and false. Field 9 is not one the creator reads, yet read requires all bytes consumed,
        // so the creator must skip it by its size.
        block(parcel).i(1, 1).s(2, "ya29.token").l(3, 3600L).i(4, 1).i(5, 0).i(9, 65536)
                .field(6, p -> p.writeStringList(Arrays.asList("email", "profile"))).end();
        assertEquals(dump(new TokenData(1, "ya29.token", 3600L, true, false, Arrays.asList("email", "profile"))),
                dump(read(parcel, TokenData.CREATOR)));
    }

    /** The player reports status messages from its channel, and sends the channel's commands through its client. */
    @Test
    public void remoteMediaPlayerReportsStatusAndSendsCommands() throws Exception {
        RemoteMediaPlayer player = new RemoteMediaPlayer();
        // An array, so the lambda can increment it.
        int[] updates = {0};
        player.statusListener = () -> updates[0]++;
        // A MEDIA_STATUS message notifies the listener; the LOAD_FAILED message that follows does
        // not, leaving one update.
        player.onMessageReceived("urn:x-cast:com.google.cast.media", "{\"type\":\"MEDIA_STATUS\",\"status\":[]}");
        player.onMessageReceived("urn:x-cast:com.google.cast.media", "{\"type\":\"LOAD_FAILED\"}");
        assertEquals(1, updates[0]);
        // No status has been set yet, so there is no media info.
        assertNull(player.getMediaInfo());
        Parcel parcel = Parcel.obtain();
        // Field 2 of the status holds a nested block whose field 2 is the media address; the
        // nested block is written into the same parcel, inside the outer field's size.
        block(parcel).field(2, p -> block(p).s(2, "http://media.example/1").end()).end();
        // The parsed status is placed on the media manager directly, not delivered as a message.
        player.mediaManager.mediaStatus = read(parcel, MediaStatus.CREATOR);
        assertSame(player.mediaManager.mediaStatus, player.getMediaStatus());
        assertSame(player.mediaManager.mediaStatus.getMediaInfo(), player.getMediaInfo());

        MessageSender sender = player.mediaManager.sender;
        // With no client attached, the sender fails at once with an IOException.
        try {
            sender.sendMessage("urn:x-cast:com.google.cast.media", "{\"type\":\"PLAY\"}", sender.nextRequestId());
            fail();
        } catch (IOException expected) {
            assertEquals("No GoogleApiClient available", expected.getMessage());
        }
        // A client built from the application context, with no device connected, so the send
        // reaches it and fails later.
        player.requestSender.client = new PlayApiClient.Builder(context).build();
        // Each nextRequestId call gives the next id; this is the second call, so the log names
        // request 2.
        sender.sendMessage("urn:x-cast:com.google.cast.media", "{\"type\":\"PLAY\"}", sender.nextRequestId());
        // The failure is reported on the main looper and logged under MediaChannel.TAG, so the
        // looper is idled before reading the log.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("request 2 failed: No Cast device connected",
                ShadowLog.getLogsForTag(MediaChannel.TAG).get(0).msg);
    }

    // ---------------------------------------------------------------------------------------------
    // Cache invalidation and support library

    /** A wrapper computes its hash once; a computed -1 is kept as 0, apart from the "not cached" mark. */
    @Test
    public void protoWrapperComputesItsHashOnce() {
        // An array, so the anonymous subclasses can count their computations.
        int[] computed = {0};
        ProtoWrapper message = new ProtoWrapper() {
            @Override
            protected int computeHashCode() {
                computed[0]++;
                return 42;
            }
        };
        // Two calls, one computation: the hash is kept after the first call.
        assertEquals(42, message.hashCode());
        assertEquals(42, message.hashCode());
        assertEquals(1, computed[0]);
        // Across both calls below the counter rises from 1 to 2 only, so the value derived from -1
        // is cached like any other.
        ProtoWrapper minusOne = new ProtoWrapper() {
            @Override
            protected int computeHashCode() {
                computed[0]++;
                return -1;
            }
        };
        assertEquals(0, minusOne.hashCode());
        assertEquals(0, minusOne.hashCode());
        assertEquals(2, computed[0]);
        // The nested exception is checked to be an IllegalArgumentException subtype.
        assertTrue(new ProtoWrapper.ValidationArgumentException() instanceof IllegalArgumentException);
    }

    /** Made as NavigationMenu.addSubMenu makes its sub menus: a change to its items reaches the parent menu too. */
    @Test
    public void itemListAdapterTellsItsParentMenu() {
        NavigationMenu root = new NavigationMenu(context);
        List<Object> updates = new ArrayList<>();
        // A dynamic proxy implements MenuPresenter and records each updateMenuView argument.
        // Boolean and int methods get false or 0, because a null return for a primitive type would
        // throw on unboxing.
        MenuPresenter presenter = (MenuPresenter) java.lang.reflect.Proxy.newProxyInstance(
                MenuPresenter.class.getClassLoader(), new Class<?>[]{MenuPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateMenuView")) {
                        updates.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        // Registering the presenter on the root is how menu updates reach the list.
        root.addMenuPresenter(presenter);
        MenuItemImpl entry = (MenuItemImpl) root.add("Reading list");
        // Built with the root as parent and the entry as its item, then attached to the entry as
        // its sub menu.
        ItemListAdapter subMenu = new ItemListAdapter(context, root, entry);
        entry.setSubMenu(subMenu);
        // Clears what the setup calls reported, so only the sub menu's add is counted.
        updates.clear();
        subMenu.add("Saved pages");
        // Exactly one updateMenuView call, with true, reached the root's presenter.
        assertEquals(Collections.singletonList(true), updates);
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /** A SafeParcel block as Play services writes one: the object header, then each field as id, size and value. */
    private static Block block(Parcel parcel) {
        return new Block(parcel);
    }

    /**
     * Writes one SafeParcel object in order. The constructor writes the header, each field call
     * appends one field, and end fills in the object's size. end must come last, or the object's
     * size stays 0.
     */
    private static final class Block {
        private final Parcel parcel;
        private final int sizeAt;

        Block(Parcel parcel) {
            this.parcel = parcel;
            // The object's header int; the size slot written next is patched by end.
            parcel.writeInt(0xffff0000 | 20293);
            // Remembers where the object's size int sits.
            sizeAt = parcel.dataPosition();
            parcel.writeInt(0);
        }

        /**
         * The field header has the id in the low 16 bits and all high 16 bits set, so the length
         * goes in the separate int that follows. That slot is written as 0 and patched once the
         * value is written.
         */
        Block field(int id, Consumer<Parcel> value) {
            parcel.writeInt(0xffff0000 | id);
            int at = parcel.dataPosition();
            parcel.writeInt(0);
            // The consumer may write anything, including a nested block, since the size is
            // measured afterwards.
            value.accept(parcel);
            patch(at);
            return this;
        }

        /**
         * i, l and s are shortcuts that write an int, long or string field value with the matching
         * Parcel call.
         */
        Block i(int id, int value) {
            return field(id, p -> p.writeInt(value));
        }

        Block l(int id, long value) {
            return field(id, p -> p.writeLong(value));
        }

        Block s(int id, String value) {
            return field(id, p -> p.writeString(value));
        }

        void end() {
            patch(sizeAt);
        }

        /**
         * The size counts the bytes after the 4-byte slot. For an int field whose slot is at
         * position 8, end is 16 and the size is 16 - 8 - 4 = 4.
         */
        private void patch(int at) {
            int end = parcel.dataPosition();
            parcel.setDataPosition(at);
            parcel.writeInt(end - at - 4);
            // Restores the position so later writes append after the data instead of overwriting
            // it.
            parcel.setDataPosition(end);
        }
    }

    private static <T> T read(Parcel parcel, android.os.Parcelable.Creator<T> creator) {
        // Rewinds before reading, since writing left the position at the end.
        parcel.setDataPosition(0);
        T value = creator.createFromParcel(parcel);
        // The creator must consume every byte, so a misread field or an unskipped one fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        // The parcel is recycled here, so each parcel can be read only once.
        parcel.recycle();
        return value;
    }

    /** What an object holds, field by field (the stand-ins keep what their creators hand them). */
    private static String dump(Object value) throws IllegalAccessException {
        // Simple values print as themselves, and null prints as null.
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // Lists are dumped element by element, so their contents are compared and not element
        // identity.
        if (value instanceof List) {
            List<String> elements = new ArrayList<>();
            for (Object element : (List<?>) value) {
                elements.add(dump(element));
            }
            return elements.toString();
        }
        StringBuilder out = new StringBuilder(value.getClass().getSimpleName()).append('{');
        // Only the class's own declared fields are listed, without inherited ones, and static
        // fields are skipped. Each entry ends with a space, so one field x holding 1 gives
        // Name{x=1 }.
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // setAccessible lets private fields be read.
                field.setAccessible(true);
                out.append(field.getName()).append('=').append(dump(field.get(value))).append(' ');
            }
        }
        return out.append('}').toString();
    }
}
