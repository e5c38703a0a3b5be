package com.ibm.evo.util;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * String helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The string forms of the items, separated by sep. */
    public static String Join(Collection<?> items, String sep) {
        // Null items come out as "null".
        return items.stream().map(String::valueOf).collect(Collectors.joining(sep));
    }

    /**
     * Removes the characters that could break out of HTML, an attribute or a script (markup,
     * quotes, and the like) and control characters; null stays null.
     */
    public static String sanitizeString(String text) {
        if (text == null) {
            return null;
        }
        // Characters are deleted, not escaped: "a<b>(c)" becomes "abc". Backslashes are removed as
        // well.
        return text.replaceAll("[<>\"'%;()&+\\\\\\p{Cntrl}]", "");
    }
}
