package kr.co.zalsario.wire.ui.profile;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.zalsario.wire.R;
import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.model.Profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Test
    public void profileScreen() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        Profile me = TestApp.signUp();
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.createIntent(RuntimeEnvironment.getApplication(), me)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("name=" + ((TextView) activity.findViewById(R.id.name)).getText());
    }
}
