package app.core.config;

import com.android.tools.smali.dexlib2.iface.ClassDef;

/** One saved smali edit of a class: the text and the class assembled from it (null when read back from disk). */
public final class MemberBinding {
    public ClassDef classDef;
    public String code;
}
