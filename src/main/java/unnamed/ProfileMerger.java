/*
 * Saves profiles to the local Realm database off the main thread. merge starts an AsyncTask that,
 * for each Profile among the given items, calls Profile.merge and then writes the profile with
 * copyToRealmOrUpdate. The Realm instance is closed when the loop ends, even if it ends with an
 * exception.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import kr.co.zalsario.wire.WireApplication;
import kr.co.zalsario.wire.components.recycler_view_renderer.Item;
import kr.co.zalsario.wire.model.Profile;

public final class ProfileMerger {

    public static void merge(Context context, Profile... profiles) {
        // The shared thread pool lets separate merge calls run in parallel.
        new MergeTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profiles);
    }

    public static final class MergeTask extends AsyncTask<Item[], Void, Boolean> {

        private AppComponent app;

        public MergeTask(Context context) {
            this.app = WireApplication.getComponent(context);
        }

        @Override
        protected final Boolean doInBackground(Item[]... params) {
            return mergeItems(params);
        }

        private Boolean mergeItems(Item[]... params) {
            // Only the first array is used, which is the varargs array passed to merge.
            Item[] items = params[0];
            Realm securedRealm = app.realm();

            try {
                for (Item item : items) {
                    // Items that are not Profile instances are skipped.
                    if (item instanceof Profile) {
                        final Profile profile = (Profile) item;

                        Profile.merge(securedRealm, profile);

                        // Each profile is written in its own transaction, so a failure later in
                        // the loop leaves earlier profiles saved.
                        securedRealm.beginTransaction();
                        securedRealm.copyToRealmOrUpdate(profile);
                        securedRealm.commitTransaction();
                    }
                }

            } finally {
                if (securedRealm != null) {
                    securedRealm.close();
                }
            }

            // Returns true whenever the loop finishes; a failure shows up as an exception, not as
            // false.
            return true;
        }
    }
}
