/*
 * One image with its path, name and date added; equality and hashing ignore the letter case of the
 * path, so selection lookups find items across case.
 */
package unnamed;

public final class ImageItem {
    public String path;
    public String name;
    public long dateAdded;

    /**
     * 이미지 설정
     *
     * @param path      이미지 경로
     * @param name      이미지 이름
     * @param dateAdded 추가된 날짜
     */
    public ImageItem(String path, String name, long dateAdded) {
        this.path = path;
        this.name = name;
        this.dateAdded = dateAdded;
    }

    @Override
    public final boolean equals(Object o) {
        // A null argument casts fine and, like a null own path, leaves only identity; any other
        // type throws, is printed and ends in Object.equals.
        try {
            ImageItem other = (ImageItem) o;
            if (other == null || this.path == null) {
                return this == other;
            }
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(o);
    }

    @Override
    public final int hashCode() {
        int h = 0;
        if (path != null) {
            for (int i = 0; i < path.length(); ) {
                int cp = path.codePointAt(i);
                // Each code point is folded through upper then lower case, so "A.jpg" and "a.jpg"
                // hash alike; a null path hashes to 0.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
                i += Character.charCount(cp);
            }
        }
        return h;
    }
}
