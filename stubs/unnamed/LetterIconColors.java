// Stand-in for the letter-icon library's colour palette (the project names it
// unnamed.LetterIconColors): background colours picked for icons by a key's hash.
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A fixed list of ARGB background colours for letter icons.
 */
public final class LetterIconColors {

    public static final LetterIconColors DEFAULT = new LetterIconColors(Arrays.asList(
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae));

    public final List<Integer> colors;

    private LetterIconColors(List<Integer> colors) {
        this.colors = Collections.unmodifiableList(colors);
    }
}
