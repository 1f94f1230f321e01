/*
 * Packs many unrelated one-argument mappings into one Function, chosen by an id that is fixed when
 * the object is built. apply casts its argument to the type the chosen case expects, so a wrong
 * type fails with ClassCastException. Most cases read a field or call one method; 17 compiles a
 * regex with a fallback, and 23 and 24 turn booleans into yes or no text and back.
 */
package jadx.core.dex.visitors.typeinference;

import androidx.emoji2.text.Oo00000o_2;

import com.reandroid.archive.InputSource;
import com.reandroid.archive.PathTree;
import com.reandroid.dex.model.DexDeclaration;
import com.tellalia.httpinterceptor.xposed.dex.DexInfo;

import jadx.core.dex.attributes.nodes.JadxCommentsAttr;
import jadx.core.dex.instructions.InsnType;
import jadx.core.dex.nodes.BlockNode;
import jadx.core.dex.nodes.InsnNode;
import jadx.core.dex.visitors.finaly.InsnsSlice;
import jadx.core.dex.visitors.finaly.MarkFinallyVisitor;
import jadx.core.dex.visitors.usage.UseSet;
import jadx.core.plugins.events.JadxEventsManager;
import jadx.core.utils.files.FileUtils;
import jadx.core.xmlgen.entry.ResourceEntry;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import http.ContentType;
import http.HttpMethod;
import model.ValueHolder;
import patternerror.PatternException;
import regex.RegexPattern;
import sidesheet.SideSheetHost;
import syntax.PatternSyntaxError;

public final class MappingFunction implements Function {
	public final int switchId;

	@Override
	public final Object apply(Object obj) {
		// Each id is a fixed one-argument mapping. Ids beyond 28, or negative ones, fall to the
		// JadxCommentsAttr call at the end.
		switch (this.switchId) {
			case 0: {
				return TypeUpdateRegistry.oooOo0O0((InsnType) obj);
			}
			case 1: {
				return UseSet.oooOo0O0(obj);
			}
			case 2: {
				// This mapping accepts only null. Any other input throws ClassCastException.
				if (obj != null) {
					throw new ClassCastException();
				}
				return JadxEventsManager.OoO0o0oO();
			}
			case 3: {
				return JadxEventsManager.ooOO00oo((Map.Entry) obj);
			}
			case 4: {
				return ((Path) obj).toFile();
			}
			case 5: {
				return FileUtils.oooOo0O0((String) obj);
			}
			case 6: {
				return FileUtils.toPathWithTrim((File) obj);
			}
			case 7: {
				return ((ResourceEntry) obj).getConfig();
			}
			case 8: {
				return ((ResourceEntry) obj).getTypeName();
			}
			case 9: {
				return ((ResourceEntry) obj).getKeyName();
			}
			case 10: {
				return InsnsSlice.oooOo0O0((InsnNode) obj);
			}
			case 11: {
				return MarkFinallyVisitor.OoO0o0oO((BlockNode) obj);
			}
			case 12: {
				return ((DexDeclaration) obj).getDefining();
			}
			case 13: {
				// Works for any non-null object; a null argument throws NullPointerException.
				return obj.toString();
			}
			case 14: {
				return ((SideSheetHost) obj).first;
			}
			case 15: {
				return ((SideSheetHost) obj).second;
			}
			// Returns the same field as id 15.
			case 16: {
				return ((SideSheetHost) obj).second;
			}
			case 17: {
				String string = (String) obj;
				try {
					return new RegexPattern(string, false);
				} catch (PatternException exception) {
					// Only syntax errors in the pattern are tolerated; any other PatternException
					// is rethrown.
					if (!(exception.getCause() instanceof PatternSyntaxError)) {
						throw exception;
					}
					// The trace is printed, yet the caller still gets a usable pattern, so a
					// pattern with bad syntax reaches it as a pattern, not as an exception.
					exception.printStackTrace();
					// fall back to a pattern that only matches the empty string
					string = "^$";
					return new RegexPattern(string, false);
				}
			}
			case 18: {
				return ((ValueHolder) obj).getValue();
			}
			case 19: {
				return PathTree.oooOo0O0((PathTree) obj);
			}
			case 20: {
				return ((PathTree) obj).getItem();
			}
			case 21: {
				return ((DexInfo) obj).describe();
			}
			case 22: {
				// Scales a fraction to a percentage, so 0.25 gives 25.0. A null input fails on
				// unboxing.
				return (Double) obj * 100.0;
			}
			case 23: {
				// Turns a boolean into text: true gives yes and false gives no; a null argument
				// fails on unboxing.
				return ((Boolean) obj).booleanValue() ? "yes" : "no";
			}
			case 24: {
				// Locale.ROOT keeps the lowercasing independent of the default locale. Surrounding
				// whitespace is ignored, so " TRUE " gives true; this accepts what id 23 produces.
				String normalized = ((String) obj).trim().toLowerCase(Locale.ROOT);
				boolean b;
				// Only these four words, after trimming and lowercasing, decide the result; "Yes"
				// and "FALSE" both qualify.
				if (normalized.equals("yes") || normalized.equals("true")) {
					b = true;
				} else if (normalized.equals("no") || normalized.equals("false")) {
					b = false;
				} else {
					// Any other text, including an empty string, is rejected.
					throw new IllegalArgumentException(Oo00000o_2.Ooo0O0oO("Unknown value '", (String) obj, "' for option 'dex-input.verify-checksum', expect: 'yes' or 'no'"));
				}
				return b;
			}
			case 25: {
				return ((InputSource) obj).getAlias();
			}
			case 26: {
				return ((InputSource) obj).getName();
			}
			case 27: {
				// name() gives the constant as declared, whatever toString returns.
				return ((HttpMethod) obj).name();
			}
			case 28: {
				return ((ContentType) obj).value;
			}
		}
		// Reached only when no case matched; the argument is cast to Map.Entry, so anything else
		// fails here.
		return JadxCommentsAttr.O00O00Oo((Map.Entry) obj);
	}

	/**
	 * Any int is accepted here; one outside 0 to 28 is only noticed when apply runs.
	 */
	public MappingFunction(int switchId) {
		this.switchId = switchId;
	}
}
