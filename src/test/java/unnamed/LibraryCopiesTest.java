package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.internal.NavigationMenu;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.view.menu.MenuPresenter;
import android.util.Property;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.TokenData;
import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.VideoInfo;
import com.google.android.gms.cast.zzab;
import com.google.ipc.invalidation.util.ProtoWrapper;
import com.google.vr.ndk.base.GvrApi;
import com.google.vr.ndk.base.GvrSurfaceView;
import com.google.vr.vrcore.common.api.HeadTrackingState;
import com.google.vr.vrcore.controller.api.ControllerEventPacket;
import com.google.vr.vrcore.controller.api.ControllerEventPacket2;
import com.google.vr.vrcore.controller.api.ControllerListenerOptions;
import com.google.vr.vrcore.controller.api.ControllerOrientationEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Library copies (issue 13): each copy's public call, made the way its library makes it, on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------------------------------------
    // Google VR

    /** VrCore's SDK service hands out its Daydream manager, which takes transition callbacks: Proxy to Stub. */
    @Test
    public void vrCoreBindersGoFromProxyToStubAndBack() throws Exception {
        List<String> calls = new ArrayList<>();
        DaydreamStub manager = new DaydreamStub(calls);
        VrCoreSdkService.Stub sdk = new VrCoreSdkService.Stub() {
            @Override
            public boolean setFeatureEnabled(int value) {
                return value == 1;
            }

            @Override
            public DaydreamManager getDaydreamManager() {
                return manager;
            }

            @Override
            public boolean launchComponent(ComponentName componentName, Bundle bundle) {
                calls.add("launch " + componentName.getClassName() + " " + bundle.getString("mode"));
                return true;
            }

            @Override
            public SettingsService getSettingsService() {
                return null;
            }
        };
        VrCoreSdkService sdkProxy = new VrCoreSdkService.Stub.Proxy(sdk);
        assertTrue(sdkProxy.setFeatureEnabled(1));
        assertFalse(sdkProxy.setFeatureEnabled(2));
        Bundle options = new Bundle();
        options.putString("mode", "vr");
        assertTrue(sdkProxy.launchComponent(new ComponentName("kr.co.zalsario.wire", "Viewer"), options));
        assertNull(sdkProxy.getSettingsService());
        // in this process the manager comes back as the object itself
        assertSame(manager, sdkProxy.getDaydreamManager());
        assertSame(sdk, VrCoreSdkService.Stub.asInterface(sdk));

        DaydreamManager managerProxy = new DaydreamManager.Stub.Proxy(manager);
        TransitionCallbacks.Stub callbacks = new TransitionCallbacks.Stub() {
            @Override
            public void onTransitionComplete() {
                calls.add("transition complete");
            }
        };
        assertTrue(managerProxy.registerCallback(callbacks));
        assertTrue(managerProxy.isComponentEnabled(new ComponentName("kr.co.zalsario.wire", "Viewer")));
        HeadTrackingState state = new HeadTrackingState();
        assertEquals(7, managerProxy.getHeadTrackingState(new ComponentName("a", "B"), 3, null, state));
        assertEquals("[1, 2, 3]", Arrays.toString(bytesOf(state)));
        managerProxy.writeData(new byte[]{9});
        managerProxy.reset();
        assertTrue(managerProxy.isDaydreamReady());
        assertEquals(Arrays.asList("launch Viewer vr", "callback", "transition complete", "enabled Viewer",
                "head tracking B 3 null", "data [9]", "reset", "ready"), calls);
    }

    /** The controller service takes a controller listener: Proxy to Stub and back for both. */
    @Test
    public void controllerBindersGoFromProxyToStubAndBack() throws Exception {
        List<String> calls = new ArrayList<>();
        ControllerListener.Stub listener = new ControllerListener.Stub() {
            @Override
            public int getVersion() {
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
                return value + 1;
            }

            @Override
            public boolean bindController(String str) {
                return "left".equals(str);
            }

            @Override
            public boolean registerControllerListener(int value, String str, ControllerListener controllerListener) {
                calls.add("register " + value + " " + str);
                return registered.add(controllerListener);
            }
        };
        ControllerService serviceProxy = new ControllerService.Stub.Proxy(service);
        assertEquals(21, serviceProxy.getVersion(20));
        assertTrue(serviceProxy.registerControllerListener(1, "wire", listener));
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
        assertEquals(Arrays.asList("register 1 wire", "event 3 4", "packet true", "orientation false", "packet2 true"),
                calls);
    }

    /** GLSurfaceView's renderer callbacks, on its GL thread, drive the GvrApi; a size it asks for reaches the view. */
    @Test
    public void gvrRendererRunsItsCallbacksOnTheGvrApi() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        Point[] wanted = {null};
        GvrRenderer renderer = new GvrRenderer(new GvrApi() {
            @Override
            public Point renderReprojectionThread() {
                calls.add("frame");
                return wanted[0];
            }

            @Override
            public void onSurfaceChangedReprojectionThread() {
                calls.add("changed");
            }

            @Override
            public void onSurfaceCreatedReprojectionThread() {
                calls.add("created at priority " + Thread.currentThread().getPriority());
            }
        });
        List<String> holder = new ArrayList<>();
        renderer.surfaceView = new GvrSurfaceView(context) {
            @Override
            public SurfaceHolder getHolder() {
                return (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                            holder.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                            return null;
                        });
            }
        };
        Thread glThread = new Thread(() -> {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1920, 1080);
            renderer.onDrawFrame(null);
            wanted[0] = new Point(1280, 720);
            renderer.onDrawFrame(null);
            wanted[0] = new Point(0, 0);
            renderer.onDrawFrame(null);
        }, "GLThread");
        glThread.start();
        glThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("created at priority 10", "changed", "frame", "frame", "frame"), calls);
        assertEquals(Arrays.asList("setFixedSize[1280, 720]", "setSizeFromLayout"), holder);
        try {
            new GvrRenderer(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * GLSurfaceView hands the chooser the display's EGL; Robolectric has none, so this EGL10 lists three configs: the
     * chooser takes the 8-bit one with no depth or stencil that has the mutable surface bit (4096).
     */
    @Test
    public void depthConfigChooserTakesTheMutableConfigWithoutDepth() {
        EGLConfig deep = new EGLConfig() { };
        EGLConfig plain = new EGLConfig() { };
        EGLConfig mutable = new EGLConfig() { };
        // red, green, blue, depth, stencil, surface type
        java.util.Map<EGLConfig, int[]> attributes = new java.util.HashMap<>();
        attributes.put(deep, new int[]{8, 8, 8, 16, 0, 4100});
        attributes.put(plain, new int[]{8, 8, 8, 0, 0, 4});
        attributes.put(mutable, new int[]{8, 8, 8, 0, 0, 4100});
        FakeEgl egl = new FakeEgl(new EGLConfig[]{deep, plain, mutable}, attributes);
        EGLDisplay display = new EGLDisplay() { };
        assertSame(mutable, new DepthConfigChooser().chooseConfig(egl, display));
        attributes.put(mutable, new int[]{8, 8, 8, 0, 8, 4100});
        try {
            new DepthConfigChooser().chooseConfig(egl, display);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("No config chosen", expected.getMessage());
        }
        egl.works = false;
        try {
            new DepthConfigChooser().chooseConfig(egl, display);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals("eglChooseConfig failed", expected.getMessage());
        }
    }

    /** Driven on its own thread (message 0 starts it, stop() sends 2), the monitor hands on each frame until stopped. */
    @Test
    public void frameMonitorHandsOnFramesUntilStopped() throws Exception {
        List<Long> frames = new CopyOnWriteArrayList<>();
        FrameMonitor monitor = new FrameMonitor(frames::add);
        monitor.thread.start();
        monitor.handler = new Handler(monitor.thread.getLooper(), monitor);
        monitor.handler.sendEmptyMessage(0);
        for (int i = 0; i < 500 && frames.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(2);
        }
        assertTrue(frames.size() >= 3);
        monitor.stop();
        CountDownLatch stopped = new CountDownLatch(1);
        monitor.handler.post(stopped::countDown);
        assertTrue(stopped.await(10, TimeUnit.SECONDS));
        int seen = frames.size();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(2);
        }
        assertEquals(seen, frames.size());
        monitor.thread.quit();
    }

    /**
     * The viewer overlay and its transition view inflate and show with their resources; the *Update runnables, posted
     * to the UI thread as the overlay's setters post them, change what they show.
     */
    @Test
    public void viewerOverlayAndTransitionViewShowWithTheirResources() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewerUi ui = new ViewerUi(activity);
        activity.setContentView(ui.layer);
        List<String> done = new ArrayList<>();
        ui.backAction = () -> done.add("back");
        ThreadUtils2.runOnUiThread(new BackActionUpdate(ui, ui.backAction));
        ThreadUtils2.runOnUiThread(new SettingsButtonVisibilityUpdate(ui, false));
        ui.setAlignmentMarkerScale(0.5f);
        ui.setUiVisible(true);
        ThreadUtils2.runOnUiThread(new ViewerNameUpdate(ui, "Cardboard"));
        ThreadUtils2.runOnUiThread(new TransitionCallbackUpdate(ui, () -> done.add("hidden")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, ui.layer.findViewById(R.id.ui_settings_button).getVisibility());
        ui.layer.findViewById(R.id.ui_back_button).performClick();
        assertEquals((int) (activity.getResources().getDimension(R.dimen.alignment_marker_height)) / 2,
                ui.layer.findViewById(R.id.ui_alignment_marker).getLayoutParams().height);
        TransitionView transition = ui.transitionView;
        assertSame(ui.layer, transition.getParent());
        assertEquals(View.VISIBLE, transition.getVisibility());
        assertEquals("Place your phone into your Cardboard viewer",
                ((TextView) transition.findViewById(R.id.transition_text)).getText().toString());
        transition.findViewById(R.id.back_button).performClick();
        transition.findViewById(R.id.transition_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(transition.getParent());
        assertEquals(Arrays.asList("back", "back", "hidden"), done);
        ThreadUtils2.runOnUiThread(new LayerVisibilityUpdate(ui, false));
        assertEquals(View.GONE, ui.layer.getVisibility());
    }

    // ---------------------------------------------------------------------------------------------
    // Play services: Cast and auth

    /** Each Cast CREATOR reads back what a SafeParcel block holds, nested objects and lists through theirs. */
    @Test
    public void castCreatorsReadBackWhatTheParcelHolds() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("com.google.android.gms.cast.metadata.TITLE", "Clip");
        MediaMetadata metadata = new MediaMetadata(new ArrayList<>(), extras, 1);
        AdBreakClipInfo clip = new AdBreakClipInfo("ad1", "Ad", 5000L, "http://ad.example/", "video/mp4", "http://click.example/", "{}");
        MediaInfo info = new MediaInfo("http://media.example/1", 1, "video/mp4", metadata, 60000L, null, null, "{\"a\":1}",
                null, Collections.singletonList(clip));
        MediaQueueItem item = new MediaQueueItem(info, 4, true, 1.5, 30.0, 2.5, new long[]{7L}, "{\"q\":1}");
        MediaStatus status = new MediaStatus(info, 11L, 4, 1.25, 2, 0, 1234L, 15L, 0.75, true, new long[]{7L}, 5, 6, "{}",
                3, Collections.singletonList(item), false, new AdBreakStatus(), new VideoInfo());

        Consumer<Parcel> metadataBlock = p -> block(p).list(2, Collections.emptyList()).field(3, q -> q.writeBundle(extras))
                .i(4, 1).end();
        Consumer<Parcel> clipBlock = p -> block(p).s(2, "ad1").s(3, "Ad").l(4, 5000L).s(5, "http://ad.example/")
                .s(6, "video/mp4").s(7, "http://click.example/").s(8, "{}").i(99, 0).end();
        Consumer<Parcel> infoBlock = p -> block(p).s(2, "http://media.example/1").i(3, 1).s(4, "video/mp4")
                .field(5, metadataBlock).l(6, 60000L).s(9, "{\"a\":1}").list(11, Collections.singletonList(clipBlock)).end();
        Consumer<Parcel> itemBlock = p -> block(p).field(2, infoBlock).i(3, 4).i(4, 1).d(5, 1.5).d(6, 30.0).d(7, 2.5)
                .field(8, q -> q.writeLongArray(new long[]{7L})).s(9, "{\"q\":1}").end();
        Parcel parcel = Parcel.obtain();
        block(parcel).field(2, infoBlock).l(3, 11L).i(4, 4).d(5, 1.25).i(6, 2).i(7, 0).l(8, 1234L).l(9, 15L).d(10, 0.75)
                .i(11, 1).field(12, q -> q.writeLongArray(new long[]{7L})).i(13, 5).i(14, 6).s(15, "{}").i(16, 3)
                .list(17, Collections.singletonList(itemBlock)).i(18, 0).field(19, q -> block(q).end())
                .field(20, q -> block(q).end()).end();
        assertEquals(dump(status), dump(read(parcel, MediaStatus.CREATOR)));

        Parcel launch = Parcel.obtain();
        block(launch).i(2, 1).s(3, "ko-KR").end();
        assertEquals(dump(new LaunchOptions(true, "ko-KR")), dump(read(launch, LaunchOptions.CREATOR)));
        Parcel payload = Parcel.obtain();
        block(payload).i(2, 42).end();
        assertEquals(dump(new zzab(42)), dump(read(payload, zzab.CREATOR)));
        assertEquals(2, MediaInfo.CREATOR.newArray(2).length);
    }

    /** The player reports status messages from its channel, and sends the channel's commands through its client. */
    @Test
    public void remoteMediaPlayerReportsStatusAndSendsCommands() throws Exception {
        RemoteMediaPlayer player = new RemoteMediaPlayer();
        int[] updates = {0};
        player.statusListener = () -> updates[0]++;
        player.onMessageReceived("urn:x-cast:com.google.cast.media", "{\"type\":\"MEDIA_STATUS\",\"status\":[]}");
        player.onMessageReceived("urn:x-cast:com.google.cast.media", "{\"type\":\"LOAD_FAILED\"}");
        assertEquals(1, updates[0]);
        assertNull(player.getMediaInfo());
        Parcel parcel = Parcel.obtain();
        block(parcel).field(2, p -> block(p).s(2, "http://media.example/1").end()).end();
        player.mediaManager.mediaStatus = read(parcel, MediaStatus.CREATOR);
        assertSame(player.mediaManager.mediaStatus, player.getMediaStatus());
        assertSame(player.mediaManager.mediaStatus.a_4, player.getMediaInfo());

        MessageSender sender = player.mediaManager.sender;
        try {
            sender.sendMessage("urn:x-cast:com.google.cast.media", "{\"type\":\"PLAY\"}", sender.nextRequestId());
            fail();
        } catch (IOException expected) {
            assertEquals("No GoogleApiClient available", expected.getMessage());
        }
        player.requestSender.client = new PlayApiClient.Builder(context).build();
        sender.sendMessage("urn:x-cast:com.google.cast.media", "{\"type\":\"PLAY\"}", sender.nextRequestId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("request 2 failed: No Cast device connected",
                ShadowLog.getLogsForTag(MediaChannel.TAG).get(0).msg);
    }

    /** When the remote display's stop task completes, the callback logs how it went and the service stops itself. */
    @Test
    public void remoteDisplayStopCallbackStopsTheService() {
        DisplayService service = Robolectric.buildService(DisplayService.class).create().get();
        new RemoteDisplayStopCallback(service).onComplete(Tasks.forResult(null));
        assertTrue(shadowOf(service).isStoppedBySelf());
        DisplayService failed = Robolectric.buildService(DisplayService.class).create().get();
        new RemoteDisplayStopCallback(failed).onComplete(Tasks.forException(new IllegalStateException()));
        assertTrue(shadowOf(failed).isStoppedBySelf());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CastRemoteDisplayLocalService");
        assertEquals("remote display stopped", logs.get(0).msg);
        assertEquals("Unable to stop the remote display, result unsuccessful", logs.get(1).msg);
    }

    public static class DisplayService extends CastRemoteDisplayLocalService {
        @Override
        public android.os.IBinder onBind(android.content.Intent intent) {
            return null;
        }
    }

    /** TokenData's CREATOR reads the token block; an unknown field is skipped, an empty expiry is null. */
    @Test
    public void tokenDataCreatorReadsTokenData() throws Exception {
        Parcel parcel = Parcel.obtain();
        block(parcel).i(1, 1).s(2, "ya29.token").l(3, 3600L).i(4, 1).i(5, 0).i(9, 65536)
                .field(6, p -> p.writeStringList(Arrays.asList("email", "profile"))).end();
        assertEquals(dump(new TokenData(1, "ya29.token", 3600L, true, false, Arrays.asList("email", "profile"))),
                dump(read(parcel, TokenData.CREATOR)));
        Parcel empty = Parcel.obtain();
        block(empty).field(3, p -> { }).end();
        assertEquals(dump(new TokenData(0, null, null, false, false, null)), dump(read(empty, TokenData.CREATOR)));
    }

    // ---------------------------------------------------------------------------------------------
    // Cache invalidation and support library

    /** A wrapper computes its hash once; a computed -1 is kept as 0, apart from the "not cached" mark. */
    @Test
    public void protoWrapperComputesItsHashOnce() {
        int[] computed = {0};
        ProtoWrapper message = new ProtoWrapper() {
            @Override
            protected int computeHashCode() {
                computed[0]++;
                return 42;
            }
        };
        assertEquals(42, message.hashCode());
        assertEquals(42, message.hashCode());
        assertEquals(1, computed[0]);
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
        assertTrue(new ProtoWrapper.ValidationArgumentException() instanceof IllegalArgumentException);
    }

    /**
     * As a change-image transition uses them: reset to an identity MATRIX, animate the matrix, and when the animator
     * ends the view gets its scale type back.
     */
    @Test
    public void imageViewCompatRestoresTheScaleTypeAfterTheAnimator() {
        ImageView view = new ImageView(context);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(10);
        image.setIntrinsicHeight(10);
        view.setImageDrawable(image);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.layout(0, 0, 100, 100);
        ImageViewCompat.resetImage(view);
        assertEquals(ImageView.ScaleType.MATRIX, view.getScaleType());
        assertTrue(view.getImageMatrix().isIdentity());
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 2f);
        animator.addUpdateListener(animation -> {
            Matrix scale = new Matrix();
            scale.setScale((Float) animation.getAnimatedValue(), (Float) animation.getAnimatedValue());
            ImageViewCompat.setImageMatrix(view, scale);
        });
        ImageViewCompat.startImageAnimator(view, animator);
        animator.start();
        animator.setCurrentFraction(0.5f);
        Matrix half = new Matrix();
        half.setScale(1.5f, 1.5f);
        assertEquals(half.toShortString(), view.getImageMatrix().toShortString());
        animator.end();
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        assertNull(view.getTag(R.id.save_scale_type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ObjectAnimatorUtils' two ways (API 21 ofObject on the path, and a 0..1 PathProperty) move a point along it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pathAnimatorsMoveAPointAlongThePath() {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(100, 50);
        Property<View, PointF> position = new Property<View, PointF>(PointF.class, "position") {
            @Override
            public PointF get(View view) {
                return new PointF(view.getTranslationX(), view.getTranslationY());
            }

            @Override
            public void set(View view, PointF point) {
                view.setTranslationX(point.x);
                view.setTranslationY(point.y);
            }
        };
        for (PathAnimatorCompat animators : Arrays.asList(new PathAnimatorApi21(), new PathAnimatorImpl())) {
            View view = new View(context);
            ObjectAnimator animator = animators.createAnimator(view, position, path);
            animator.setCurrentFraction(0.5f);
            assertEquals(50f, view.getTranslationX(), 0.5f);
            assertEquals(25f, view.getTranslationY(), 0.5f);
            animator.setCurrentFraction(1f);
            assertEquals(100f, view.getTranslationX(), 0.5f);
            assertEquals(50f, view.getTranslationY(), 0.5f);
        }
    }

    /** Made as NavigationMenu.addSubMenu makes its sub menus: a change to its items reaches the parent menu too. */
    @Test
    public void itemListAdapterTellsItsParentMenu() {
        NavigationMenu root = new NavigationMenu(context);
        List<Object> updates = new ArrayList<>();
        MenuPresenter presenter = (MenuPresenter) java.lang.reflect.Proxy.newProxyInstance(
                MenuPresenter.class.getClassLoader(), new Class<?>[]{MenuPresenter.class}, (proxy, method, args) -> {
                    if (method.getName().equals("updateMenuView")) {
                        updates.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        root.addMenuPresenter(presenter);
        MenuItemImpl entry = (MenuItemImpl) root.add("Reading list");
        ItemListAdapter subMenu = new ItemListAdapter(context, root, entry);
        entry.setSubMenu(subMenu);
        updates.clear();
        subMenu.add("Saved pages");
        assertEquals(Collections.singletonList(true), updates);
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers

    /**
     * A display's EGL holding a list of configs and their attributes (red, green, blue, depth, stencil, surface
     * type). A class, not a java.lang.reflect.Proxy: making a proxy initialises EGL10, whose constants need the native
     * EGL that Robolectric lacks.
     */
    private static final class FakeEgl implements EGL10 {
        private static final List<Integer> NAMES = Arrays.asList(12324, 12323, 12322, 12325, 12326, 12339);
        private final EGLConfig[] configs;
        private final java.util.Map<EGLConfig, int[]> attributes;
        boolean works = true;

        FakeEgl(EGLConfig[] configs, java.util.Map<EGLConfig, int[]> attributes) {
            this.configs = configs;
            this.attributes = attributes;
        }

        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] out, int size, int[] count) {
            count[0] = configs.length;
            if (out != null) {
                System.arraycopy(configs, 0, out, 0, Math.min(size, configs.length));
            }
            return works;
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            value[0] = attributes.get(config)[NAMES.indexOf(attribute)];
            return true;
        }

        // the chooser calls nothing else
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw new UnsupportedOperationException(); }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw new UnsupportedOperationException(); }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw new UnsupportedOperationException(); }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { throw new UnsupportedOperationException(); }
        public EGLContext eglGetCurrentContext() { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetCurrentDisplay() { throw new UnsupportedOperationException(); }
        public EGLSurface eglGetCurrentSurface(int r) { throw new UnsupportedOperationException(); }
        public EGLDisplay eglGetDisplay(Object d) { throw new UnsupportedOperationException(); }
        public int eglGetError() { throw new UnsupportedOperationException(); }
        public boolean eglInitialize(EGLDisplay d, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw new UnsupportedOperationException(); }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw new UnsupportedOperationException(); }
        public String eglQueryString(EGLDisplay d, int n) { throw new UnsupportedOperationException(); }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw new UnsupportedOperationException(); }
        public boolean eglReleaseThread() { throw new UnsupportedOperationException(); }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw new UnsupportedOperationException(); }
        public boolean eglTerminate(EGLDisplay d) { throw new UnsupportedOperationException(); }
        public boolean eglWaitGL() { throw new UnsupportedOperationException(); }
        public boolean eglWaitNative(int e, Object b) { throw new UnsupportedOperationException(); }
    }

    /** A Daydream manager service recording each call it gets. */
    private static final class DaydreamStub extends DaydreamManager.Stub {
        private final List<String> calls;

        DaydreamStub(List<String> calls) {
            this.calls = calls;
        }

        @Override
        public boolean registerCallback(TransitionCallbacks transitionCallbacks) throws android.os.RemoteException {
            calls.add("callback");
            new TransitionCallbacks.Stub.Proxy(transitionCallbacks.asBinder()).onTransitionComplete();
            return true;
        }

        @Override
        public boolean isComponentEnabled(ComponentName componentName) {
            calls.add("enabled " + componentName.getClassName());
            return true;
        }

        @Override
        public int getHeadTrackingState(ComponentName componentName, int value, PendingIntent pendingIntent,
                HeadTrackingState headTrackingState) {
            calls.add("head tracking " + componentName.getClassName() + " " + value + " " + pendingIntent);
            Parcel bytes = Parcel.obtain();
            bytes.writeByteArray(new byte[]{1, 2, 3});
            bytes.setDataPosition(0);
            headTrackingState.readFromParcel(bytes);
            bytes.recycle();
            return 7;
        }

        @Override
        public void writeData(byte[] bytes) {
            calls.add("data " + Arrays.toString(bytes));
        }

        @Override
        public void reset() {
            calls.add("reset");
        }

        @Override
        public boolean isDaydreamReady() {
            calls.add("ready");
            return true;
        }

        // the calls the test makes no use of
        @Override public void cancelIntent(PendingIntent pendingIntent) { }
        @Override public int getComponentHeadTracking(ComponentName name, HeadTrackingState state) { return 0; }
        @Override public boolean registerComponent(PendingIntent intent, ComponentName name) { return false; }
        @Override public boolean registerListener(ComponentName name, ComponentCallback callback) { return false; }
        @Override public void release() { }
        @Override public boolean requestIntent(PendingIntent pendingIntent) { return false; }
        @Override public boolean sendIntent(PendingIntent pendingIntent) { return false; }
        @Override public void stop() { }
    }

    private static byte[] bytesOf(HeadTrackingState state) {
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        byte[] bytes = parcel.createByteArray();
        parcel.recycle();
        return bytes;
    }

    /** A SafeParcel block as Play services writes one: the object header, then each field as id, size and value. */
    private static Block block(Parcel parcel) {
        return new Block(parcel);
    }

    private static final class Block {
        private final Parcel parcel;
        private final int sizeAt;

        Block(Parcel parcel) {
            this.parcel = parcel;
            parcel.writeInt(0xffff0000 | 20293);
            sizeAt = parcel.dataPosition();
            parcel.writeInt(0);
        }

        Block field(int id, Consumer<Parcel> value) {
            parcel.writeInt(0xffff0000 | id);
            int at = parcel.dataPosition();
            parcel.writeInt(0);
            value.accept(parcel);
            patch(at);
            return this;
        }

        Block i(int id, int value) {
            return field(id, p -> p.writeInt(value));
        }

        Block l(int id, long value) {
            return field(id, p -> p.writeLong(value));
        }

        Block d(int id, double value) {
            return field(id, p -> p.writeDouble(value));
        }

        Block s(int id, String value) {
            return field(id, p -> p.writeString(value));
        }

        /** A typed list: the count, then each element behind a present-marker. */
        Block list(int id, List<Consumer<Parcel>> elements) {
            return field(id, p -> {
                p.writeInt(elements.size());
                for (Consumer<Parcel> element : elements) {
                    p.writeInt(1);
                    element.accept(p);
                }
            });
        }

        void end() {
            patch(sizeAt);
        }

        private void patch(int at) {
            int end = parcel.dataPosition();
            parcel.setDataPosition(at);
            parcel.writeInt(end - at - 4);
            parcel.setDataPosition(end);
        }
    }

    private static <T> T read(Parcel parcel, android.os.Parcelable.Creator<T> creator) {
        parcel.setDataPosition(0);
        T value = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return value;
    }

    /** What an object holds, field by field (the stand-ins keep what their creators hand them). */
    private static String dump(Object value) throws IllegalAccessException {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        if (value instanceof long[]) {
            return Arrays.toString((long[]) value);
        }
        if (value instanceof Bundle) {
            TreeMap<String, Object> entries = new TreeMap<>();
            for (String key : ((Bundle) value).keySet()) {
                entries.put(key, ((Bundle) value).get(key));
            }
            return entries.toString();
        }
        if (value instanceof List) {
            List<String> elements = new ArrayList<>();
            for (Object element : (List<?>) value) {
                elements.add(dump(element));
            }
            return elements.toString();
        }
        StringBuilder out = new StringBuilder(value.getClass().getSimpleName()).append('{');
        for (Field field : value.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                out.append(field.getName()).append('=').append(dump(field.get(value))).append(' ');
            }
        }
        return out.append('}').toString();
    }
}
