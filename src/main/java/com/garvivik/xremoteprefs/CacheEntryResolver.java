package com.garvivik.xremoteprefs;

import java.util.function.BiFunction;

public final class CacheEntryResolver implements BiFunction {
    public final int ownerId;

    public CacheEntryResolver(int ownerId) {
        this.ownerId = ownerId;
    }

    // Keeps the current entry while it is still fresh and has the same owner, else starts a new one.
    @Override // java.util.function.BiFunction
    public final Object apply(Object key, Object current) {
        ResultBatch entry = (ResultBatch) current;
        int ownerId = this.ownerId;
        // An entry exactly cacheTtlMs old still counts as fresh; a null entry or one from another
        // owner is replaced.
        if (entry != null && System.currentTimeMillis() - entry.createdAt <= MessageClient.cacheTtlMs
                && entry.ownerId == ownerId) {
            return entry;
        }
        return new ResultBatch(ownerId);
    }
}
