package kr.co.zalsario.wire.ui.profile;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.zalsario.wire.R;

@RunWith(RobolectricTestRunner.class)
public class P9ScratchTest {
    @Test
    public void scratch() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Users me = Users.signUp();
        Users.make("Alice Kim", "");
        FindProfileActivity activity = Robolectric.buildActivity(FindProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindProfileActivity.class)).setup().get();
        EditText search = activity.findViewById(R.id.search_bar);
        search.setText("alice");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.list);
        Users.await(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("items=" + list.getAdapter().getItemCount() + " children=" + list.getChildCount() + " h=" + list.getHeight() + " shown=" + list.isShown() + " vis=" + list.getVisibility());
    }
}
