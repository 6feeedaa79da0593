/*
 * One image folder with path, name, images and cover; two folders are equal when their paths match
 * ignoring case.
 */
package unnamed;

import java.util.List;

public final class ImageFolder {
    public String path;
    public List<ImageItem> images;
    public String name;
    public ImageItem cover;

    @Override
    public final boolean equals(Object o) {
        // A null argument or a null own path leaves only identity, and a non-ImageFolder argument
        // also ends in identity once the cast fails.
        if (o == null || this.path == null) {
            return this == o;
        }
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(o);
    }
}
