/*
 * Builds one-line JavaScript statements that call methods on the DONGPO singleton, each guarded by
 * a typeof check so it does nothing when DONGPO is undefined, and escapes text for JavaScript
 * string literals. Each script starts with a semicolon so it still parses when appended after a
 * statement that lacks one. Each is formatted with Locale.US so numbers come out as ASCII digits
 * on every device.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Locale;

import kr.co.zalsario.wire.WireApplication;

public final class DongpoScripts {

  public static String addFeedCallbackScript(int countChar,
      @NonNull String id,
      int index) {
    // The fourth %s receives null, which String.format writes as the text null, so the script
    // passes the quoted string 'null'.
    return String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") "
            + "DONGPO.getInstance().addFeedCallback(%d, '%s', %d, '%s');",
        countChar, id, index,
        null);
  }

  public static String undoFeedCallbackScript(@NonNull String id,
      int index) {
    return String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") "
        + "DONGPO.getInstance().undoFeedCallback('%s', %d);", id, index);
  }

  public static String modifyFeedCallbackScript(@NonNull String id,
      int dstIndex,
      int srcIndex) {
    return String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") "
        + "DONGPO.getInstance().modifyFeedCallback('%s', %d, %d);", id, dstIndex, srcIndex);
  }

  public static String tabStateChangedScript(int index) {
    return String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") "
        + "DONGPO.getInstance().onTabStateChanged(%d);", index);
  }

   public static String notificationCallbackScript(boolean isActive) {
    // isActive becomes the unquoted JavaScript literal true or false.
    return String.format(Locale.US, ";if (typeof(DONGPO) !== \"undefined\") "
        + "DONGPO.getInstance().notificationCallback(%s);", isActive ? "true" : "false");
  }

   public static GsonWrapper getGson() {
    return WireApplication.getComponent().gson();
  }

   /**
    * Returns an empty string, never null, for null or empty input or when normalization leaves
    * nothing. Otherwise each character of the normalized text is copied, with backspace, form
    * feed, newline, carriage return, tab, both quote kinds and backslash replaced by their
    * backslash escapes; for example a tab becomes the two characters backslash and t.
    */
   public static String escapeJs(String param) {
    StringBuilder sb = new StringBuilder();
    if (TextUtils.isEmpty(param)) {
      return sb.toString();
    }

    String normalized = HtmlMetaUtils.normalizeText(param);
    if (TextUtils.isEmpty(normalized)) {
      return sb.toString();
    }

    for (int i = 0; i < normalized.length(); i++) {
      char ch = normalized.charAt(i);
      // At a high surrogate codePointAt returns the whole supplementary code point, which matches
      // no escape, so both halves of a pair are copied unchanged one char at a time.
      int codePoint = normalized.codePointAt(i);
      if (codePoint == '\b') {
        sb.append("\\b");
      } else if (codePoint == '\f') {
        sb.append("\\f");
      } else if (codePoint == '\n') {
        sb.append("\\n");
      } else if (codePoint == '\r') {
        sb.append("\\r");
      } else if (codePoint == '\t') {
        sb.append("\\t");
      } else if (codePoint == '"') {
        sb.append("\\\"");
      } else if (codePoint == '\'') {
        sb.append("\\\'");
      } else if (codePoint == '\\') {
        sb.append("\\\\");
      } else {
        sb.append(ch);
      }
    }

    return sb.toString();
  }
}
