package kr.co.zalsario.wire.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

import kr.co.zalsario.wire.model.Profile;
import kr.co.zalsario.wire.ui.widget.TabView;

/**
 * Pager of fragment pages. Each page is described by a {@link PageSpec} (its class and arguments)
 * and built when the pager first needs it; the live pages are kept by position.
 */
public abstract class BasePagerAdapter<S extends BasePagerAdapter.PageSpec, P extends BasePagerAdapter.ViewPage>
        extends FragmentStatePagerAdapter {

    protected final Context context;
    private final SparseArray<P> pages = new SparseArray<>();

    public BasePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    /**
     * @return the specs of the pages, in tab order
     */
    protected abstract List<PageSpec> getItems();

    @Override
    public int getCount() {
        return getItems().size();
    }

    @Override
    public Fragment getItem(int position) {
        final PageSpec spec = getItems().get(position);
        return Fragment.instantiate(context, spec.pageClass.getName(), spec.args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        final Object page = super.instantiateItem(container, position);
        pages.put(position, (P) page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final Label label = getItems().get(position).args.getParcelable(ViewPage.EXTRA_LABEL);
        return label != null ? label.text : null;
    }

    /**
     * @return the live page at the position, or null when it is not built
     */
    @Nullable
    public P getPage(int position) {
        return pages.get(position);
    }

    /**
     * The class of a page and the arguments it is built with.
     */
    public static class PageSpec {
        public final Class<? extends ViewPage> pageClass;
        public final Bundle args;

        public PageSpec(Class<? extends ViewPage> pageClass, Bundle args) {
            this.pageClass = pageClass;
            this.args = args;
        }
    }

    /**
     * A tab's text and the count shown with it.
     */
    public static class Label implements Parcelable {
        public final String text;
        public int offset;

        public Label(Context context, @StringRes int text) {
            this(context, text, 0);
        }

        public Label(Context context, @StringRes int text, int count) {
            this.text = context.getString(text);
            this.offset = count;
        }

        protected Label(Parcel in) {
            text = in.readString();
            offset = in.readInt();
        }

        /**
         * @return the count after adding delta, never below 0 (the label is not changed)
         */
        public int clampedOffset(int delta) {
            return Math.max(0, offset + delta);
        }

        /**
         * Adds delta to the count, never going below 0.
         */
        public void shift(int delta) {
            offset = clampedOffset(delta);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(offset);
        }

        public static final Creator<Label> CREATOR = new Creator<Label>() {
            @Override
            public Label createFromParcel(Parcel in) {
                return new Label(in);
            }

            @Override
            public Label[] newArray(int size) {
                return new Label[size];
            }
        };
    }

    /**
     * What a page shows: its label, filter, search term, paging offset and whether more can be
     * loaded.
     */
    public static class State implements Parcelable {
        private Label label;
        public int filter;
        public int offset;
        public String search;
        public boolean enabled;

        public State(@Nullable Label label, int filter, @Nullable String search) {
            this.label = label;
            this.filter = filter;
            this.search = search;
        }

        protected State(Parcel in) {
            label = in.readParcelable(Label.class.getClassLoader());
            filter = in.readInt();
            offset = in.readInt();
            search = in.readString();
            enabled = in.readInt() != 0;
        }

        @Nullable
        public static Label getLabel(@Nullable State state) {
            return state != null ? state.label : null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(label, flags);
            dest.writeInt(filter);
            dest.writeInt(offset);
            dest.writeString(search);
            dest.writeInt(enabled ? 1 : 0);
        }

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };
    }

    /**
     * A page of the pager. Its {@link #state} is filled from the spec's arguments ("Label",
     * "ViewPage.Extra.Filter", "ViewPage.Extra.Search") and kept across recreation.
     */
    public static class ViewPage extends Fragment {
        public static final String EXTRA_LABEL = "Label";
        public static final String EXTRA_FILTER = "ViewPage.Extra.Filter";
        public static final String EXTRA_SEARCH = "ViewPage.Extra.Search";
        private static final String EXTRA_STATE = "ViewPage.Extra.State";

        public State state;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                state = savedInstanceState.getParcelable(EXTRA_STATE);
            }
            if (state == null) {
                final Bundle args = getArguments() != null ? getArguments() : new Bundle();
                state = new State((Label) args.getParcelable(EXTRA_LABEL), args.getInt(EXTRA_FILTER),
                        args.getString(EXTRA_SEARCH));
            }
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable(EXTRA_STATE, state);
        }

        /**
         * @return the view shown in the page's tab, or null for a plain text tab
         */
        @Nullable
        public TabView createTabView() {
            final Label label = State.getLabel(state);
            if (getContext() == null || label == null) {
                return null;
            }
            final TabView tabView = new TabView(getContext());
            tabView.setTitle(label.text);
            return tabView;
        }

        public void onSearchChanged(@NonNull String search) {
            state.search = search;
        }

        /**
         * @param position the layout mode the page's state view takes
         */
        public void onPageSelected(int position) {
        }

        /**
         * Loads the page's items from offset.
         */
        public void onFilterChanged(int offset) {
        }

        public int getColumnSpan() {
            return 0;
        }

        public boolean canScrollUp() {
            return false;
        }

        public void onVisibilityChanged(boolean visible) {
        }

        public void onProfileChanged(Profile profile) {
        }
    }
}
