package kr.co.zalsario.wire.ui.fre;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void anonymousRun() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestApp.server();
        long t = System.currentTimeMillis();
        FreActivity fre = (FreActivity) start();
        System.out.println("start " + (System.currentTimeMillis() - t));
        click(fre, R.id.accept);
        click(fre, R.id.fre_next_button);
        assertEquals(1, fre.getCurrentPage());
        click(fre, R.id.anonymous_button);
        waitFor(() -> fre.getCurrentPage() == 2);
        AccountPreferences prefs = WireApplication.getComponent().preferences().get(AccountPreferences.class);
        System.out.println("user " + prefs.getUserId() + " anon " + prefs.isAnonymousAccount());
        android.widget.EditText name = fre.findViewById(R.id.user_input_field);
        System.out.println("name field [" + name.getText() + "] next " + fre.findViewById(R.id.fre_next_button).isEnabled());
        name.setText("Alice");
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(fre, R.id.user_image);
        Intent pick = shadowOf(fre).getNextStartedActivity();
        System.out.println("pick " + pick);
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(png.getPath());
        shadowOf(fre).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitFor(() -> !fre.getPresenter().getState().homepageSet);
        System.out.println("next " + fre.findViewById(R.id.fre_next_button).isEnabled());
        FreState st = fre.getPresenter().getState();
        kr.co.zalsario.wire.ui.fre.pages.FrePage pp = fre.getPresenter().getPagerAdapter().getPage(2);
        System.out.println("cont " + pp.isContinueEnabled() + " added " + pp.isAdded() + " inflight " + st.homepageSet + " avatar " + st.analyticsEnabled);
        click(fre, R.id.fre_next_button);
        waitFor(() -> fre.getCurrentPage() == 3);
        System.out.println("page " + fre.getCurrentPage() + " " + TestApp.server());
        try (unnamed.Realm realm = WireApplication.getComponent().apiClient()) {
            kr.co.zalsario.wire.model.Profile me = kr.co.zalsario.wire.model.Profile.findByObjectId(realm, prefs.getUserId());
            System.out.println("profile " + me.getName() + " pic " + me.getPicId());
        }
        android.support.v7.widget.RecyclerView list = fre.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        click(fre, R.id.fre_next_button);
        waitFor(() -> fre.getCurrentPage() == 4);
        System.out.println("page " + fre.getCurrentPage() + " home " + prefs.getHomepageUrl());
        click(fre, R.id.button);
        System.out.println("contacts " + shadowOf(fre).getNextStartedActivity());
        click(fre, R.id.fre_next_button);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finishing " + fre.isFinishing());
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("again " + again + " " + (again == null ? null : again.getExtras()));
    }

    static Activity start() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            try {
                activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long t0 = System.currentTimeMillis();
        try { waitFor0(done); } finally { System.out.println("waited " + (System.currentTimeMillis() - t0)); }
    }

    static void waitFor0(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
