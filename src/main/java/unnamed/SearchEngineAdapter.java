/*
 * Renders the search engines from TemplateUrlService as rows with a name and an icon, marking the
 * current default. bindViewHolder compares each entry's index with the service's default index,
 * appends a check mark image for the default, enables the icon only for it and forwards taps to
 * the listener. getIconResId normalizes the short name before looking it up in engineIconIds,
 * falling back to the "none" icon.
 */
package unnamed;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kr.co.zalsario.wire.components.recycler_view_renderer.Item;

import org.chromium.chrome.browser.search_engines.TemplateUrlService;
import org.chromium.chrome.browser.widget.TintedDrawable;

public final class SearchEngineAdapter extends ItemRenderer {
    public interface OnSearchEngineSelectedListener{
        void onSearchEngineSelected(TemplateUrlService.TemplateUrl templateUrl);
    }
    /**
     * Keys are exact short names after normalization, and lookups are case-sensitive; the map is
     * built once when the class loads.
     */
    private static final Map<String, Integer> engineIconIds = new HashMap<String, Integer>() {
        {
            this.put("\ub124\uc774\ubc84", R.drawable.ic_search_engine_naver);
            this.put("Google", R.drawable.ic_search_engine_google);
            this.put("Yahoo", R.drawable.ic_search_engine_yahoo);
            this.put("Daum", R.drawable.ic_search_engine_daum);
            this.put("Bing", R.drawable.ic_search_engine_bing);
            this.put("none", R.drawable.ic_search_engine_none);
        }
    };
    final OnSearchEngineSelectedListener listener;

    @Override
    public final void bindViewHolder(@NonNull Item item, @NonNull RecyclerView.ViewHolder viewHolder) {
        final TemplateUrlService.TemplateUrl templateUrl = (TemplateUrlService.TemplateUrl)item;
        final SearchEngineViewHolder holder = (SearchEngineViewHolder)viewHolder;
        // Only one row can match the default index, so at most one row gets the check mark and an
        // enabled icon.
        final boolean isDefault = TemplateUrlService.getInstance().getDefaultSearchEngineIndex() == templateUrl.mIndex;
        if( !isDefault ){
            holder.title.setText( templateUrl.mShortName );
        }else{
            // The default engine gets a tinted check mark after its name
            final TintedDrawable tint = ImageUtils.tintedDrawable(holder.itemView.getContext(), R.drawable.ic_check_default_engine, R.color.color_accent_tint, false);
            // The trailing space separates the name from the mark; the check character is a text
            // placeholder that the span below draws as the tinted drawable.
            final SpannableString spannableString = new SpannableString(templateUrl.mShortName + " ✓");
            // The image span covers only the last character, the check mark.
            spannableString.setSpan( new CenteredImageSpan(tint), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText( spannableString );
        }
        holder.icon.setImageResource( SearchEngineAdapter.getIconResId( templateUrl ) );
        holder.icon.setEnabled(isDefault);
        // The listener is fixed at construction, so either every row gets a click handler or none
        // does.
        if ( this.listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    view.getContext();
                    SearchEngineAdapter.this.listener.onSearchEngineSelected(templateUrl);
                }
            });
        }
    }

    public SearchEngineAdapter(final OnSearchEngineSelectedListener listener) {
        super(4);
        this.listener = listener;
    }

    @DrawableRes
    public static int getIconResId(final TemplateUrlService.TemplateUrl templateUrl) {
        // Order matters here. "Yahoo! JAPAN" also matches the Yahoo! pattern, so it is checked
        // first and kept unchanged; it then misses the map and gets the none icon.
        String mShortName = templateUrl.mShortName;
        if ("Yahoo! JAPAN".equals(mShortName)) {
            mShortName = templateUrl.mShortName;
        }
        else if (Pattern.compile("^(Yahoo)!(?:.*|)$").matcher(mShortName).matches()) {
            mShortName = "Yahoo";
        }
        else if (Pattern.compile("^(Яндекс|Yandex)$").matcher(mShortName).matches()) {
            mShortName = "Yandex";
        }
        // Any name not in the map gets the "none" icon.
        if (SearchEngineAdapter.engineIconIds.containsKey(mShortName)) {
            return SearchEngineAdapter.engineIconIds.get(mShortName);
        }
        return SearchEngineAdapter.engineIconIds.get("none");
    }

    @Override
    public final void onRecycle(RecyclerView.ViewHolder viewHolder, boolean selected) {
        SearchEngineViewHolder.logDestroy(selected);
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder createViewHolder(final ViewGroup viewGroup) {
        return new SearchEngineViewHolder(inflate(R.layout.item_search_engine, viewGroup));
    }
}
