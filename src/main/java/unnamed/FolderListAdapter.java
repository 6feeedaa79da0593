/*
 * Adapter for a folder list whose row 0 is a synthetic "all" entry; rows 1..n map to
 * folders[0..n-1]. getView binds name, image count and a Picasso-loaded cover for each row, and
 * shows the indicator only on selectedIndex. Callers change the public folders and selectedIndex
 * fields directly; nothing in this class calls notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FolderListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public List<ImageFolder> folders = new ArrayList<>();
    public int selectedIndex = 0;
    int coverSize;

    public FolderListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        coverSize = this.context.getResources().getDimensionPixelOffset(R.dimen.folder_cover_size);
    }

    @Override
    public int getCount() {
        // The +1 is the "all" row, so an empty folder list still shows one row.
        return folders.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row 0 has no folder and gives null, which getItem passes on; row 3, for example, maps to
     * folders.get(2).
     */
    private ImageFolder getFolder(int position) {
        if (position == 0) {
            return null;
        }

        return folders.get(position - 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;

        // A fresh row gets a holder, which tags itself onto the view; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_folder, parent, false);
            holder = new FolderViewHolder(convertView);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }

        // A recycled view without a holder is returned unbound.
        if (holder == null) return convertView;

        if (position == 0) {
            holder.name.setText(R.string.folder_all);
            // The "all" count adds up every folder's images, for example 3 + 5 shows 8; with no
            // folders it shows 0.
            holder.size.setText(String.format("%d장",
                    folders != null && folders.size() > 0 ? getTotalImageCount() : 0));

            if (folders.size() > 0) {
                // The "all" row borrows the first folder's cover, and it loads no cover while the
                // list is empty.
                ImageFolder f = folders.get(0);
                Picasso.with(context)
                        .load(new File(f.cover.path))
                        .error(R.drawable.default_error)
                        .resize(coverSize, coverSize)
                        .centerCrop()
                        .into(holder.cover, null);
            }
        } else {
            ImageFolder folder = getFolder(position);
            holder.name.setText(folder.name);
            holder.size.setText(folder.images.size() + "장");
            Picasso.with(this.context)
                    .load(new File(folder.cover.path))
                    .placeholder(R.drawable.default_error).resize(this.coverSize, this.coverSize)
                    .centerCrop()
                    .into(holder.cover, null);
        }

        // The default selectedIndex of 0 marks the "all" row.
        holder.indicator.setVisibility(this.selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private int getTotalImageCount() {
        int result = 0;

        for (ImageFolder f : folders) {
            result += f.images.size();
        }

        return result;
    }

    final class FolderViewHolder {
        ImageView cover;
        TextView name;
        TextView size;
        ImageView indicator;

        FolderViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            size = (TextView) view.findViewById(R.id.size);
            indicator = (ImageView) view.findViewById(R.id.indicator);
            view.setTag(this);
        }
    }
}
