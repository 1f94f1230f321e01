/*
 * Reads an APK once per package name and keeps, for each dex entry, the parsed dex file and a map
 * from each class descriptor to its position in the class section. forPackage caches each built
 * index in a static map for the life of the process, so a later call with the same package returns
 * the first index even if it is given a different APK file.
 */
package com.tellalia.httpinterceptor.utils.dex;

import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile;
import com.android.tools.smali.dexlib2.dexbacked.ZipDexContainer;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class index of one app's DEX code, built once per package: for each dex file of its APK (by
 * entry name, e.g. "classes2.dex"), classIndex holds under "c" each class descriptor with its number
 * in the dex's class section, and chunks holds the dex file itself.
 */
public final class ChipDrawable {
    private static final Map<String, ChipDrawable> INDEXES = new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, ConcurrentHashMap<String, Map<String, Integer>>> classIndex =
            new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, DexBackedDexFile> chunks = new ConcurrentHashMap<>();

    private ChipDrawable(File apk) throws IOException {
        // Opcodes left to dexlib2, which takes them from each dex file's version.
        ZipDexContainer container = new ZipDexContainer(apk, null);
        for (String name : container.getDexEntryNames()) {
            DexBackedDexFile dex = container.getEntry(name).getDexFile();
            Map<String, Integer> classes = new LinkedHashMap<>();
            List<? extends com.android.tools.smali.dexlib2.iface.ClassDef> section = dex.getClassSection();
            for (int i = 0; i < section.size(); i++) {
                // A descriptor that appears twice keeps its later position, since put overwrites;
                // LinkedHashMap keeps the section's order when iterated.
                classes.put(section.get(i).getType(), i);
            }
            ConcurrentHashMap<String, Map<String, Integer>> kinds = new ConcurrentHashMap<>();
            kinds.put("c", classes);
            classIndex.put(name, kinds);
            chunks.put(name, dex);
        }
    }

    /**
     * synchronized so that two threads asking for the same package do not both parse the APK; a
     * failed read throws before anything is cached, so the next call tries again.
     */
    public static synchronized ChipDrawable forPackage(String packageName, File apk) throws IOException {
        ChipDrawable index = INDEXES.get(packageName);
        if (index == null) {
            index = new ChipDrawable(apk);
            INDEXES.put(packageName, index);
        }
        return index;
    }
}
