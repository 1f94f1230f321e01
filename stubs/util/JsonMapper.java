package util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import serialization.SerializationException;

/** Stand-in: the remote-prefs library's JSON mapper, handing on to Jackson. */
public final class JsonMapper {
    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public String toJson(Object value) throws SerializationException {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new SerializationException(e);
        }
    }

    public Object fromJson(Class<?> type, String json) throws SerializationException {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new SerializationException(e);
        }
    }
}
