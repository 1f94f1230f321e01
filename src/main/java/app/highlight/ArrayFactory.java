/*
 * Maps an int to a new object by the kind fixed at construction: an array, list, map or set sized
 * by the argument, or, for kind 2, an interned string of one code point.
 */
package app.highlight;

import app.strings.StringInterner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.function.IntFunction;

import app.match.StatusCode;

public final class ArrayFactory implements IntFunction {

	public final int kind;

	public ArrayFactory(int type) {
		this.kind = type;
	}

	@Override
	public final Object apply(int ch) {
		switch (this.kind) {
			case 0:
				return new String[ch];
			case 1:
				return new String[ch];
			case 2:
				// Character.toChars throws IllegalArgumentException for a value outside the
				// Unicode code point range, and a supplementary code point gives a two-char
				// string.
				return StringInterner.intern(String.valueOf(Character.toChars(ch)));
			case 3:
				return new ArrayList<>(ch);
			case 4:
				return new HashMap<>(ch);
			case 5:
				return new HashSet<>(ch);
			case 6:
				return new StatusCode[ch];
			default:
				// Kind 6, any larger kind and any negative kind all give a StatusCode array.
				return new StatusCode[ch];
		}
	}
}
