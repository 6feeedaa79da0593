/*
 * Declares the operations of a content store: setting a title, building and updating Meta records,
 * toggling an enabled flag, and adding or checking pages and tags, each add or check returning a
 * boolean.
 */
package unnamed;

import android.support.annotation.Nullable;

import kr.co.zalsario.wire.model.Meta;
import kr.co.zalsario.wire.model.Page;
import kr.co.zalsario.wire.model.Tag;

public interface ContentStore {
  void setTitle(String title);

  void updateMeta(@Nullable Meta meta, int repliesCnt, int imageCount, int headEndPos);

  Meta buildMeta(String lang, int cntImage, Tag[] hashTags);

  void setEnabled(boolean enabled);

  boolean isEnabled();

  boolean addPage(int status, Page page);

  boolean containsTag(String value);

  boolean isPageCached(String path, int currentLen);

  boolean addTag(String type, String value, int currentLen);
}
