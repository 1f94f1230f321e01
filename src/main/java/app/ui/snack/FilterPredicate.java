/*
 * A single Predicate whose check is chosen by an integer kind fixed at construction. Each call to
 * test switches on that kind, casts the argument to the type that kind expects and returns the
 * result of one static check or instance method on that type. Kinds 0 to 27 each map to one check,
 * and every other value falls through to the ResourceEntry check. Passing an object of the wrong
 * type for the kind fails with ClassCastException at the cast.
 */
package app.ui.snack;

import app.decode.ResourceFile;

import com.reandroid.apk.ApkModule;
import com.reandroid.apk.ApkSplitInfoCleaner;
import com.reandroid.apkeditor.Util;
import com.reandroid.apkeditor.common.AndroidManifestHelper;
import com.reandroid.apkeditor.info.Info;
import com.reandroid.apkeditor.merge.Merger;
import com.reandroid.apkeditor.smali.SmaliDecompiler;
import com.reandroid.archive.ArchiveEntry;
import com.reandroid.archive.writer.ZipAligner;
import com.reandroid.arsc.array.TypeBlockArray;
import com.reandroid.arsc.chunk.PackageBlock;
import com.reandroid.arsc.chunk.TypeBlock;
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock;
import com.reandroid.arsc.chunk.xml.ResXmlAttribute;
import com.reandroid.arsc.chunk.xml.ResXmlElement;
import com.reandroid.arsc.chunk.xml.ResXmlNamespace;
import com.reandroid.arsc.chunk.xml.ResXmlStartNamespace;
import com.reandroid.arsc.container.SpecTypePair;
import com.reandroid.arsc.model.ResourceEntry;
import com.reandroid.arsc.value.Entry;
import com.reandroid.dex.sections.SectionType;

import jadx.core.export.gen.AndroidGradleGenerator;
import jadx.core.xmlgen.ResContainer;

import java.util.function.Predicate;

import introspect.ClassDescriptor;

import org.eclipse.tm4e.languageconfiguration.internal.model.CharacterPair;

public final class FilterPredicate implements Predicate {
    /**
     * Selects the branch in test; there is no range check, so any int is accepted here and values
     * outside 0..27 reach the default branch.
     */
    public final int kind;

    public FilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        // Each case casts obj before use, so callers must pair each kind with objects of the
        // matching type; a null obj reaches the cast and then throws on the method call, except in
        // kind 8.
        switch (this.kind) {
            case 0: {
                // Kind 0 accepts only reference types that are not arrays: int.class and
                // String[].class give false, String.class gives true.
                ClassDescriptor classDescriptor = (ClassDescriptor) obj;
                return (classDescriptor.isPrimitive() || classDescriptor.isArray()) ? false : true;
            }
            case 1:
                return AndroidGradleGenerator.ooOO00oo((ResourceFile) obj);
            case 2:
                return AndroidGradleGenerator.oooOo0O0((ResContainer) obj);
            case 3:
                return AndroidGradleGenerator.o0oO0oOO((ResContainer) obj);
            case 4:
                return Util.oooOo0O0((String) obj);
            case 5:
                return Merger.oooOo0O0((ArchiveEntry) obj);
            case 6:
                return ((TypeBlock) obj).isEmpty();
            case 7:
                return TypeBlockArray.oOOoOo00((TypeBlock) obj);
            case 8:
                // Kind 8 only checks for null, so any CharacterPair instance passes and null is
                // rejected without a cast error.
                return ((CharacterPair) obj) != null;
            case 9:
                return ApkModule.O00O00Oo((String) obj);
            case 10:
                return ApkModule.OoO0o0oO((Entry) obj);
            case 11:
                return ApkSplitInfoCleaner.oooOo0O0((ResXmlAttribute) obj);
            case 12:
                return ApkSplitInfoCleaner.isSplitMetaElement((ResXmlElement) obj);
            case 13:
                return ApkSplitInfoCleaner.isSplitElement((ResXmlElement) obj);
            case 14:
                return AndroidManifestHelper.ooOO00oo((ResXmlAttribute) obj);
            case 15:
                return AndroidManifestHelper.oooOo0O0((ResXmlElement) obj);
            case 16:
                return Info.oooOo0O0((SectionType) obj);
            case 17:
                return SmaliDecompiler.ooOO00oo((SectionType) obj);
            case 18:
                return SmaliDecompiler.oooOo0O0((SectionType) obj);
            case 19:
                return ZipAligner.oooOo0O0((String) obj);
            case 20:
                return PackageBlock.ooOO00oo((SpecTypePair) obj);
            case 21:
                return ((PackageBlock) obj).isEmpty();
            case 22:
                return AndroidManifestBlock.Ooo00ooo((ResXmlElement) obj);
            case 23:
                return ((ResXmlElement) obj).isUndefined();
            case 24:
                return ((ResXmlNamespace) obj).isUnused();
            case 25:
                return ((ResXmlAttribute) obj).isUndefined();
            case 26:
                return ((ResXmlStartNamespace) obj).isUndefined();
            case 27:
                return ((ResXmlStartNamespace) obj).isUnused();
            // Any kind other than 0 to 27, including negative values, treats the argument as a
            // ResourceEntry and keeps it when it is defined.
            default:
                return ((ResourceEntry) obj).isDefined();
        }
    }
}
