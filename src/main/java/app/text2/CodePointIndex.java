package app.text2;

import java.util.regex.Pattern;

/** Converts code point indices to char indices */
public abstract class CodePointIndex{
    public static final Pattern namePattern = Pattern.compile(".*/|\\..*");

    /** Returns the char index of the code point at {@code index},
     * or {@code index} itself when {@code hasSurrogate} is false
     * or the string has no code point at {@code index} */
    public static int toCharOffset(int index, String string, boolean hasSurrogate){
        if (hasSurrogate)
            for (int i = 0, l = string.length(), c = 0; i < l; i++, c++){
                // The index is checked before the pair is skipped, so code point 0 maps to char 0,
                // and an index past the end falls through to return index.
                if (c == index)
                    return i;

                char a = string.charAt(i);
                if (Character.isHighSurrogate(a) && i + 1 < l && Character.isLowSurrogate(string.charAt(i+1)))
                    i++;/*is surrogate*/
            }
        return index;
    }
}
