package unnamed;

import dagger.internal.Factory;

/**
 * Hands out the search keyword the screen was started with; null when there is none.
 */
public final class SearchKeywordFactory implements Factory<String> {
    private final ClipActivityModule module;

    private SearchKeywordFactory(ClipActivityModule module) {
        this.module = module;
    }

    @Override
    public final String get() {
        return module.provideSearchKeyword();
    }

    public static Factory<String> create(ClipActivityModule module) {
        return new SearchKeywordFactory(module);
    }
}
