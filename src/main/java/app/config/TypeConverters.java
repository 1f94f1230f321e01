/*
 * Holds the rule DAO's database and one instance of each rule writer, shared by every action built
 * on this DAO. Its static converters map a MatchType to and from its enum name for Room.
 */
package app.config;

import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;

import app.model.MatchType;

/**
 * The rule DAO (AppDatabase.ruleDao()): the
 * database it runs on and the two writers of table rules that RuleAction picks by its code
 * (0 delete, otherwise insert or replace); and the converter of a rule's match types.
 */
public final class TypeConverters {
    public final RoomDatabase database;
    public final RuleBinder ruleBinder = new RuleBinder();
    public final RuleRowBinder rowBinder = new RuleRowBinder();

    public TypeConverters(RoomDatabase database) {
        this.database = database;
    }

    @TypeConverter
    public static MatchType toFilterType(String name) {
        // valueOf throws IllegalArgumentException for a name with no matching constant. It is not
        // null-tolerant, unlike fromFilterType, which passes null through.
        return MatchType.valueOf(name);
    }

    @TypeConverter
    public static String fromFilterType(MatchType type) {
        return type == null ? null : type.name();
    }
}
