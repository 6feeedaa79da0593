/*
 * Supplies the first-run pages to a pager, one fragment per entry in a list of page classes fixed
 * in the constructor. instantiateItem() records the tag of each fragment the base adapter
 * attaches, and destroyItem() forgets it. getPage() can therefore return the live fragment for a
 * position when one exists, and otherwise builds a fresh, unattached instance of that position's
 * class.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalsario.wire.ui.fre.pages.AgreementPage;
import kr.co.zalsario.wire.ui.fre.pages.ContactsPage;
import kr.co.zalsario.wire.ui.fre.pages.FrePage;
import kr.co.zalsario.wire.ui.fre.pages.HomepagePage;
import kr.co.zalsario.wire.ui.fre.pages.OfficialPage;
import kr.co.zalsario.wire.ui.fre.pages.ProfilerPage;
import kr.co.zalsario.wire.ui.fre.pages.SignInPage;

public final class FrePagerAdapter extends FragmentPagerBase {
    private final SparseArrayCompat<String> savedTags;
    /**
     * The order of this list is the page order, and getCount() returns its size.
     */
    private final List<Class> pageClasses = new ArrayList<>();
    private final Context appContext;
    private final FragmentManager fragmentManager;

    public FrePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.appContext = context.getApplicationContext();
        this.fragmentManager = fm;

        pageClasses.add(AgreementPage.class);
        pageClasses.add(SignInPage.class);
        pageClasses.add(ProfilerPage.class);
        pageClasses.add(HomepagePage.class);
        // OfficialPage is included only when the locale string equals "ko_KR". In that case there
        // are six pages and ContactsPage is at position 5; otherwise there are five pages and
        // ContactsPage is at 4.
        if (context.getString(R.string.locale_lang_code).equals("ko_KR")) {
            pageClasses.add(OfficialPage.class);
        }
        pageClasses.add(ContactsPage.class);

        // Sized to the page count; entries exist only for positions the pager has currently
        // instantiated.
        savedTags = new SparseArrayCompat<>(pageClasses.size());
    }

    @Override
    @Nullable
    public FrePage getPage(int position) {
        Fragment fragment = null;
        if (savedTags.get(position) != null) {
            fragment = fragmentManager.findFragmentByTag(savedTags.get(position));
        }
        if (fragment == null) {
            // The fallback fragment is not added to the fragment manager, so changes made to it do
            // not reach the page the pager shows. A position outside 0..getCount()-1, such as -1,
            // throws from pageClasses.get().
            fragment = Fragment.instantiate(appContext, pageClasses.get(position).getName());
        }
        return fragment != null ? (FrePage) fragment : null;
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        savedTags.put(position, fragment.getTag());
        return fragment;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // After removal, getPage() for this position builds a new instance until the pager
        // instantiates the item again.
        savedTags.remove(position);
    }
}
