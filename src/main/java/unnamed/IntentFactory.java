/*
 * Static helpers that build the app's Intents: browser views routed to ChromeLauncherActivity in
 * this package, an App Invite intent, the system app-details settings screen and a single-image
 * picker. Each method returns a new Intent and starts nothing itself.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.appinvite.AppInviteInvitation;

import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.chromium.chrome.browser.document.ChromeLauncherActivity;

public final class IntentFactory {

  /**
   * Opens pageId in a new browser tab inside this app and marks the intent as a page tab. The
   * FeedId extra is added only when feedId is non-null, so receivers see it absent rather than
   * null.
   */
  public static Intent createPageTabIntent(@NonNull Context context,
      @NonNull String pageId,
      @Nullable String feedId) {
    Intent showIntent = null;

    final String packageName = context.getPackageName();
    showIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageId));
    showIntent.setPackage(packageName);
    // The explicit class name keeps the intent inside this package instead of offering it to other
    // browsers.
    showIntent.setClassName(packageName, ChromeLauncherActivity.class.getName());
    showIntent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName);
    showIntent.putExtra("create_new_tab", true);
    showIntent.putExtra("IntentFactory.Extra.PageTab", true);
    if (feedId != null) {
      showIntent.putExtra("IntentFactory.Extra.FeedId", feedId);
    }

    return showIntent;
  }

  /**
   * Same routing as createPageTabIntent, but with create_new_tab false and no page-tab or feed
   * extras.
   */
  public static Intent createViewIntent(@NonNull Context context,
      @NonNull String url) {
    Intent showIntent = null;

    final String packageName = context.getPackageName();
    showIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    showIntent.setPackage(packageName);
    showIntent.setClassName(packageName, ChromeLauncherActivity.class.getName());
    showIntent.putExtra(Browser.EXTRA_APPLICATION_ID, packageName);
    showIntent.putExtra("create_new_tab", false);

    return showIntent;
  }

  /**
   * Builds a Google App Invite intent from string resources. A message over 100 characters throws
   * IllegalArgumentException before any extra is written: 101 characters fails, exactly 100
   * passes.
   */
  public static Intent createInviteIntent(@NonNull Context context) {
    AppInviteInvitation.IntentBuilder builder =
        new AppInviteInvitation.IntentBuilder(context.getString(R.string.invitation_title));
    CharSequence message = context.getString(R.string.invitation_message);
    if (message != null && message.length() > 100) {
      throw new IllegalArgumentException(String.format(
          "Message must be %d chars or less.",
          100));
    }
    builder.intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
    Uri uri = Uri.parse(context.getString(R.string.invitation_deep_link));
    if (uri != null) {
      builder.intent.putExtra("com.google.android.gms.appinvite.DEEP_LINK_URL", uri);
    } else {
      builder.intent.removeExtra("com.google.android.gms.appinvite.DEEP_LINK_URL");
    }
    // builder.emailSubject and builder.emailHtmlContent must be set together. When
    // builder.emailSubject is set, the intent must have no data URI and no button text extra.
    if (!TextUtils.isEmpty(builder.emailSubject)) {

      // Each check throws before either email extra is written.
      Preconditions.checkNotNull(builder.emailHtmlContent, "Email html content must be set when email subject is set.");
      Preconditions.checkArgument(builder.intent.getData() == null, "Custom image must"
          + " not be set when email html content is set.");
      Preconditions.checkArgument(TextUtils.isEmpty(builder.intent.getCharSequenceExtra(
          "com.google.android.gms.appinvite.BUTTON_TEXT")), "Call to action text must not be set when"
          + " email html content is set.");
      builder.intent.putExtra(
          "com.google.android.gms.appinvite.EMAIL_SUBJECT", builder.emailSubject);
      builder.intent.putExtra(
          "com.google.android.gms.appinvite.EMAIL_CONTENT", builder.emailHtmlContent);
    } else if (!TextUtils.isEmpty(builder.emailHtmlContent)) {
      // HTML content without a subject is rejected here, since the checks above run only when a
      // subject is present.
      throw new IllegalArgumentException("Email subject must be set when email html "
          + "content is set.");
    }
    return builder.intent;
  }

  public static Intent createAppSettingsIntent(@NonNull Context context) {
    // Opens the system details screen for this app, with data package: followed by the package
    // name.
    final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setData(Uri.parse(String.format(Locale.US, "package:%s", context.getPackageName())));
    // NEW_TASK lets callers start it from a non-Activity context; NO_HISTORY and
    // EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    return intent;
  }

  public static Intent createImagePickerIntent(@NonNull Context context, boolean showCamera) {
    // Only camera visibility is chosen by the caller; the picker is fixed to single mode with one
    // image.
    Intent intent = new Intent(context, MultiImageSelectorActivity.class);
    // whether show camera
    intent.putExtra("show_camera", showCamera);
    // max select image amount
    intent.putExtra("max_select_count", 1);
    // select mode (single)
    intent.putExtra("select_count_mode", 0);
    return intent;
  }
}
