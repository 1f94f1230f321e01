/*
 * Room converter that stores a List of RegexRule as JSON text through one shared Jackson
 * ObjectMapper; toList parses the column and fromList writes it.
 */
package com.tellalia.httpinterceptor.db;

import androidx.room.TypeConverter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tellalia.httpinterceptor.models.RegexRule;

import java.util.ArrayList;
import java.util.List;

/** The regex rules of a rule are stored in its row as a JSON array. */
public final class RegexRuleListConverter {
    private static final ObjectMapper JSON = new ObjectMapper();

    private RegexRuleListConverter() {
    }

    @TypeConverter
    public static List<RegexRule> toList(String json) {
        // A NULL column, as in rows that existed before FIRST_MIGRATION added regexRules, reads as
        // an empty mutable list.
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            return JSON.readValue(json, new TypeReference<ArrayList<RegexRule>>() { });
        } catch (JsonProcessingException e) {
            // Malformed JSON fails the whole row read with an unchecked exception that carries the
            // raw text, rather than dropping the rules.
            throw new IllegalStateException("Unreadable regex rules: " + json, e);
        }
    }

    @TypeConverter
    public static String fromList(List<RegexRule> rules) {
        try {
            // A null list is written as an empty JSON array, so a stored value always reads back
            // as a list.
            return JSON.writeValueAsString(rules == null ? new ArrayList<>() : rules);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
