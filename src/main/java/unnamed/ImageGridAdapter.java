/*
 * Grid adapter for picking images. When showCamera is set, position 0 is a camera cell (view type
 * 0) and the images follow it (type 1); otherwise only images are shown. Each image cell shows a
 * checkmark and a mask from selectedImages while selectionMode is on, and loads a square Picasso
 * thumbnail sized by setImageSize. setImages resets the selection and selectPaths adds to it, and
 * both notify the view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends BaseAdapter {
    /**
     * With the camera shown, every image position moves down by one.
     */
    public boolean showCamera = true;
    public boolean selectionMode = true;
    private Picasso picasso;
    private List<ImageItem> images = new ArrayList<>();
    public List<ImageItem> selectedImages = new ArrayList<>();
    private AbsListView.LayoutParams layoutParams;
    private int imageSize;

    public ImageGridAdapter(boolean showCamera) {
        this.showCamera = showCamera;
        this.layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void setShowCamera(boolean b) {
        // Nothing changes and nothing is redrawn when the value stays the same.
        if (showCamera == b) return;
        showCamera = b;
        notifyDataSetChanged();
    }

    /**
     * For each path, the first image whose path matches ignoring case is selected, and paths with
     * no match are skipped; the cost is paths × images comparisons.
     */
    public final void selectPaths(ArrayList<String> paths) {
        for (String path : paths) {
            ImageItem image = null;

            if (images != null && images.size() > 0) {
                for (ImageItem item : images) {
                    if (item.path.equalsIgnoreCase(path)) {
                        image = item;
                        break;
                    }
                }
            }

            if (image != null) {
                selectedImages.add(image);
            }
        }

        if (selectedImages.size() > 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * 이미지리스트를 설정한다.
     *
     * @param images 이미지 리스트
     */
    public final void setImages(List<ImageItem> images) {
        // The selection is cleared because items from an earlier list need not be in the new one.
        selectedImages.clear();

        if (images != null && images.size() > 0) {
            // A non-empty list is kept by reference; a null or empty argument empties the list
            // already held.
            this.images = images;
        } else {
            this.images.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 이미지의 크기를 설정한다.
     *
     * @param imageSize 이미지 크기
     */
    public final void setImageSize(int imageSize) {
        if (this.imageSize == imageSize) {
            return;
        }

        this.imageSize = imageSize;
        // Every image cell gets this square size in getView.
        this.layoutParams = new AbsListView.LayoutParams(
                this.imageSize,
                this.imageSize);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera) {
            // Only with the camera shown is position 0 type 0; every other position is an image.
            return position == 0 ? 0 : 1;
        }

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let recycling keep camera and image views apart.
        return 2;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImageAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get image in specific position
     *
     * @param position index to get
     * @return image
     */
    private ImageItem getImageAt(int position) {
        // With the camera, position 0 gives null and position p gives images[p-1], so position 1
        // is images[0]; without it, p maps straight to images[p].
        return showCamera ? position == 0 ? null : images.get(position - 1) : images.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (type) {
            case 0: {
                // The camera cell is inflated anew on each call, and its null tag keeps it from
                // being reused as an image cell.
                convertView = inflater.inflate(R.layout.list_item_camera,
                        parent, false);
                convertView.setTag(null);
                break;
            }

            case 1: {
                // Only views that carry a holder tag are reused for images; any other view is
                // inflated again.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflater.inflate(R.layout.list_item_image,
                            parent, false);
                }

                ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

                // The holder constructor stores itself as the view's tag.
                if (holder == null) {
                    holder = new ImageViewHolder(convertView);
                }

                ImageItem item = getImageAt(position);

                if (item != null) {
                    if (selectionMode) {
                        holder.checkmark.setVisibility(View.VISIBLE);

                        // contains uses ImageItem.equals, so matching is by path ignoring case.
                        if (selectedImages.contains(item)) {
                            holder.checkmark.setImageResource(R.drawable.btn_selected);
                            holder.mask.setVisibility(View.VISIBLE);
                        } else {
                            holder.checkmark.setImageResource(R.drawable.btn_unselected);
                            holder.mask.setVisibility(View.GONE);
                        }
                    } else {
                        if (holder.checkmark != null) {
                            holder.checkmark.setVisibility(View.GONE);
                        }
                    }

                    // Thumbnails load only after setImageSize has set a positive size; until then
                    // the cells show no image.
                    if (imageSize > 0) {
                        if (holder.image != null) {
                            final Context context = holder.image.getContext();

                            // Picasso is taken once, from the application context, and cached for
                            // later cells.
                            if (picasso == null) {
                                picasso = Picasso.with(context.getApplicationContext());
                            }

                            picasso.load(new File(item.path))
                                    .placeholder(R.drawable.default_error).error(R.drawable.default_error)
                                    .resize(imageSize, imageSize)
                                    .centerCrop()
                                    .into(holder.image, null);
                        }
                    }
                }
                break;
            }
        }

        // Layout params are replaced only when the height differs from imageSize; before
        // setImageSize, imageSize is 0 and layoutParams is the MATCH_PARENT pair set by the
        // constructor.
        final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();

        if (lp.height != imageSize) {
            convertView.setLayoutParams(layoutParams);
        }

        return convertView;
    }

    final class ImageViewHolder {
        final ImageView image;
        final ImageView checkmark;
        final View mask;

        ImageViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            checkmark = (ImageView) view.findViewById(R.id.checkmark);
            mask = view.findViewById(R.id.mask);
            view.setTag(this);
        }
    }
}
