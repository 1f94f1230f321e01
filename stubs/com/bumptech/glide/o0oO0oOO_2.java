package com.bumptech.glide;

import androidx.room.util.SQLiteStatementUtil;

import sqlite.ResourceHandle;

/** Stand-in: Room's statement helpers under the obfuscated name that the DAO code calls. */
public final class o0oO0oOO_2 {
    private o0oO0oOO_2() {
    }

    /** Room's SQLiteStatementUtil.getColumnIndexOrThrow. */
    public static int Ooo00ooo(ResourceHandle statement, String name) {
        return SQLiteStatementUtil.getColumnIndexOrThrow(statement.statement, name);
    }
}
