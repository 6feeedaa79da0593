/*
 * Holds a list row's title and icon views, looked up once when the holder is created so binding
 * code can reuse them; logDestroy writes the reuse flag to the info log.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendesk.sdk.R;

public final class SearchEngineViewHolder extends RecyclerView.ViewHolder {

    final TextView title;
    final ImageView icon;

    public SearchEngineViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        icon = (ImageView) itemView.findViewById(R.id.icon);
    }

    public static void logDestroy(boolean isReusable) {
        Log.i("SearchEngineHolder", "destroy: [" + isReusable + "]");
    }
}
