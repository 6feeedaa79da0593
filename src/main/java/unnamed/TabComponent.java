/*
 * Lists what a tab-scoped graph exposes to callers; the two boolean getters carry distinct names
 * so each binds to its own provider, and injectTab fills a Tab's injected members.
 */
package unnamed;

import android.support.annotation.Nullable;

import dagger.Component;

import javax.inject.Named;

import kr.co.zalsario.wire.injection.scopes.TabScope;
import kr.co.zalsario.wire.model.Meta;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Dagger component scoped to a single tab.
 */
@TabScope
@Component
public interface TabComponent {

  ApiServices getApiServices();

  DownloadAuthSetter getDownloadAuthSetter();

  SiteRegistry getSiteRegistry();

  @Nullable
  Meta getMeta();

  @Named("TabIsWired")
  boolean isWired();

  @Named("TabClearWired")
  boolean isClearWired();

  void injectTab(Tab tab);

}
