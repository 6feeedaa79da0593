/*
 * Fixed table of homepage choices keyed by short lowercase names. getEngine returns the matching
 * HomepageEntry, or null for any key not in the table, such as Google with a capital G, since
 * matching is case-sensitive.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public final class SearchEngines {
  /**
   * Entries are single shared instances, so a change to an entry's url field, as UrlDialog makes
   * to the entry it is given, is seen by every later lookup.
   */
  private static final Map<String, HomepageEntry> engines = new HashMap<String, HomepageEntry>() {
    {
      put("google", new HomepageEntry("google", R.string.home_engine_google, "https://www.google.com/",
          R.drawable.ic_home_engine_google));
      put("yahoo", new HomepageEntry("yahoo", R.string.home_engine_yahoo, "https://www.yahoo.com/",
          R.drawable.ic_home_engine_yahoo));
      put("bing", new HomepageEntry("bing", R.string.home_engine_bing, "https://www.bing.com/",
          R.drawable.ic_home_engine_bing));
      put("naver", new HomepageEntry("naver", R.string.home_engine_naver, "https://m.naver.com/",
          R.drawable.ic_home_engine_naver));
      put("daum", new HomepageEntry("daum", R.string.home_engine_daum, "https://m.daum.net/",
          R.drawable.ic_home_engine_daum));
      // The wire entry points at the browser's native new-tab page rather than a web site.
      put("wire", new HomepageEntry("wire", R.string.home_engine_wire, "chrome-native://newtab/",
          R.drawable.ic_home_engine_wire, false));
      put("custom", new HomepageEntry("custom", R.string.home_engine_custom, "",
          R.drawable.ic_home_engine_custom, false));
    }
  };

  @Nullable
  static HomepageEntry getEngine(@NonNull String key) {
    if (engines.containsKey(key)) {
      return engines.get(key);
    }
    return null;
  }
}
