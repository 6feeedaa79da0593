package kr.co.zalsario.wire.ui.profile;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.zalsario.wire.TestApp;
import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.model.Profile;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the profile tests: the signed-in user, other users made on the server stand-in through its HTTP
 * API (each with its own Authorization "cid:profile id"), waiting on the main looper, and running the services the
 * screens start.
 */
public final class Users {
    public final String id;
    public final String cid;

    private Users(String id, String cid) {
        this.id = id;
        this.cid = cid;
    }

    /** Signs up as a new user does and returns the signed-in user. */
    public static Users signUp() throws Exception {
        Profile own = TestApp.signUp();
        AccountPreferences preferences = WireApplication.getComponent().preferences().get(AccountPreferences.class);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // The syncs the signed-in start starts (FreMediator.initializeApp) are not what the tests look at.
        }
        return new Users(own.getObjectId(), preferences.getProvidedId());
    }

    /** Another user, signed up anonymously on the server, with a name and the given profile fields (JSON members). */
    public static Users make(String name, String fields) throws Exception {
        JsonElement answer = call(null, "POST", "v2/profiles/anonymous", "form:pushToken=t");
        Users user = new Users(answer.getAsJsonObject().getAsJsonObject("profile").get("object_id").getAsString(),
                answer.getAsJsonObject().get("cid").getAsString());
        user.put("{\"name\":\"" + name + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}");
        return user;
    }

    public void put(String json) throws Exception {
        call(this, "PUT", "v2/profiles/" + id, json);
    }

    /** GET profiles/{target}/follow?action= as this user: 0 follow, 2 request, 3 cancel it, 4 accept, 5 decline. */
    public void follow(Users target, int action) throws Exception {
        call(this, "GET", "v1/profiles/" + target.id + "/follow?action=" + action, null);
    }

    /** POST feeds as this user: a clip of the page at url with the feed flag (4 public). */
    public void clip(String url, String title, int flag) throws Exception {
        call(this, "POST", "v1/feeds", "{\"startpoint\":\"" + url + "\",\"endpoint\":\"" + url + "\",\"title\":\"" + title
                + "\",\"feed\":[{\"flag\":" + flag + "}]}");
    }

    /** The profile as this user sees it. */
    public Profile profile(Users asker) throws Exception {
        JsonElement answer = call(asker, "GET", "v2/profiles/" + id, null);
        return WireApplication.getComponent().gson().fromJson(answer.getAsJsonObject().get("profile").toString(), Profile.class);
    }

    static JsonElement call(Users user, String method, String path, String body) throws Exception {
        Request.Builder request = new Request.Builder().url(TestApp.server().baseUrl() + path);
        if (user != null) {
            request.header("Authorization", user.cid + ":" + user.id);
        }
        RequestBody requestBody = null;
        if (body != null) {
            boolean form = body.startsWith("form:");
            requestBody = RequestBody.create(MediaType.parse(form ? "application/x-www-form-urlencoded" : "application/json"),
                    form ? body.substring(5) : body);
        }
        String text = new OkHttpClient().newCall(request.method(method, requestBody).build()).execute().body().string();
        return text.isEmpty() ? null : new JsonParser().parse(text);
    }

    /** Runs the main looper (and its clock) until the condition holds, at most about 30 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the next started service of the given class as the system would, and returns its intent (null if none). */
    public static Intent runService(Class<? extends IntentService> service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildIntentService(service, intent).create().handleIntent();
                return intent;
            }
        }
        return null;
    }

    /** The list row showing the name (in the TextView nameId), or null while there is none. */
    public static View row(Activity activity, int listId, int nameId, String name) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(nameId);
            if (nameView != null && nameView.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first list row whose view holder is of the given class, or null. */
    public static View row(Activity activity, int listId, Class<? extends RecyclerView.ViewHolder> holder) {
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holder.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String button(View row, int id) {
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString().trim();
    }
}
