/*
 * Moves the user through the first-run pages and ends the flow. Button clicks reach next or skip
 * once startNavigation has set the listener on the activity, and stopNavigation removes it. next
 * advances when the current page allows it; on the last page it sends the launch PendingIntent
 * carried in the activity's intent as completed. skip sends that intent as cancelled and logs out.
 * clear() nulls the shared activity and presenter fields, so every entry point checks them first.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import javax.inject.Inject;

import kr.co.zalsario.wire.components.preferences.AccountPreferences;
import kr.co.zalsario.wire.components.preferences.SettingsPreferences;
import kr.co.zalsario.wire.ui.fre.FreActivity;
import kr.co.zalsario.wire.ui.fre.FreMediator;
import kr.co.zalsario.wire.ui.fre.pages.FrePage;

import org.chromium.base.ActivityState;
import org.chromium.base.ApplicationStatus;
import org.chromium.chrome.browser.customtabs.CustomTabsConnection;
import org.chromium.chrome.browser.document.ChromeLauncherActivity;
import org.chromium.chrome.browser.util.IntentUtils;

public final class FreNavigatorImpl implements FreContract.FreNavigator {
    public FreContract.FrePresenter presenter;

    public FreActivity activity;

    @Inject
    FreNavigatorImpl(final FreActivity activity, final FreContract.FrePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public void clear() {
        activity = null;
        presenter = null;
    }

    @Override
    public void next() {
        if (activity == null) {
            return;
        }

        final int currentPage = activity.getCurrentPage();
        // A page index of -1 is handled as a skip, which ends the flow without completion.
        if (currentPage == -1) {
            skip();
            return;
        }
        final FreContract.FrePresenter controller = presenter;
        if (controller == null) {
            return;
        }

        final FrePage returnFragment = controller.getPagerAdapter().getPage(currentPage);
        // Example: with four pages and currentPage 3, isLast is true; with currentPage 1, isLast
        // is false and nextPage becomes 2.
        final boolean isLast = controller.getPagerAdapter().getCount() - 1 == currentPage;
        final int nextPage = currentPage + 1;
        // A missing page, or one that does not allow continuing, leaves the pager where it is.
        if (returnFragment == null || !returnFragment.isContinueEnabled()) {
            return;
        }

        // The page change or finish runs later on the page's UI thread, so the activity may have
        // been cleared by then. launchChromeIntent and finishActivity each check for that.
        returnFragment.postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLast) {
                    if (!launchChromeIntent(true)) {
                        finishActivity(true);
                    } else {
                        // When the intent was sent, finishing waits until the activity reports
                        // STOPPED or DESTROYED. The listener unregisters itself at the first of
                        // these, so finish runs once.
                        ApplicationStatus.registerStateListenerForActivity(new ApplicationStatus.ActivityStateListener() {
                            @Override
                            public void onActivityStateChange(Activity updatedActivity, int newState) {
                                if (newState == ActivityState.STOPPED || newState == ActivityState.DESTROYED) {
                                    finishActivity(true);
                                    ApplicationStatus.unregisterActivityStateListener(this);
                                }
                            }
                        }, activity);
                    }
                } else if (activity != null) {
                    activity.setCurrentPage(nextPage, true);
                }

            }
        });
    }

    /**
     * The activity's Next and Skip buttons drive this navigator while the activity is started.
     */
    @Override
    public void startNavigation() {
        if (activity != null) {
            activity.setNavigationListener(navigationListener);
        }
    }

    @Override
    public void stopNavigation() {
        if (activity != null) {
            activity.setNavigationListener(null);
        }
    }

    /**
     * Clicks from views other than the Next and Skip buttons are ignored.
     */
    private final View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fre_next_button) {
                next();
            } else if (v.getId() == R.id.fre_skip_button) {
                skip();
            }
        }
    };

    @Override
    public void skip() {
        // The send result is not checked: the activity finishes with logout either way.
        launchChromeIntent(false);
        finishActivity(false);
    }

    /**
     * Returns true only when a launch intent was found and sent. The fill-in intent marks the
     * result and carries a data URI. The dynamic deep link from settings is preferred over the
     * homepage URL from account preferences, and with both empty no data is set. isFinished also
     * picks RESULT_OK over RESULT_CANCELED.
     */
    final boolean launchChromeIntent(boolean isFinished) {
        final PendingIntent freIntent;
        if (activity != null) {
            freIntent = IntentUtils.safeGetParcelableExtra(activity.getIntent(), "Extra.FreChromeLaunchIntent");
        } else {
            freIntent = null;
        }

        if (freIntent != null) {

            final Intent fillInIntent = new Intent();
            fillInIntent.putExtra("Extra.FreActivityResult", true);
            fillInIntent.putExtra("Extra.FreComplete", isFinished);

            // activity is non-null here, because freIntent is only set when activity was.
            final AccountPreferences preferences = activity.component.getPreferences().get(AccountPreferences.class);
            final String dynamicDeepLink = activity.component.getPreferences().get(SettingsPreferences.class).getDynamicDeepLink();
            if (!TextUtils.isEmpty(dynamicDeepLink)) {
                fillInIntent.setData(Uri.parse(dynamicDeepLink));

            } else if (!TextUtils.isEmpty(preferences.getHomepageUrl())) {
                fillInIntent.setData(Uri.parse(preferences.getHomepageUrl()));
            }

            try {
                freIntent.send(activity, isFinished ? Activity.RESULT_OK : Activity.RESULT_CANCELED, fillInIntent, new PendingIntent.OnFinished() {
                    @Override
                    public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode,
                                               String resultData, Bundle resultExtras) {
                        // For custom tab intents, the first-run callback is handed to
                        // CustomTabsConnection once the send completes.
                        if (ChromeLauncherActivity.isCustomTabIntent(intent)) {
                            CustomTabsConnection.getInstance()
                                    .sendFirstRunCallbackIfNecessary();
                        }
                    }
                }, null);
            } catch (PendingIntent.CanceledException e) {
                Log.e("FreNavigator", "Unable to send PendingIntent.", e);
                return false;
            }

            return true;
        }

        return false;
    }

    final void finishActivity(boolean freComplete) {
        if (activity == null) {
            return;
        }

        // Only an incomplete flow logs the user out before the activity finishes.
        if (!freComplete) {
            FreMediator.logout(activity);
        }

        activity.finish();
    }
}
