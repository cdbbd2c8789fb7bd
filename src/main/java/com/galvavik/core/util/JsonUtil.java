/*
 * Converts between Java objects and JSON text through one shared, statically built Jackson mapper,
 * and builds generic Jackson types from a flat list of classes. Both fromJson overloads return
 * null for null or empty input and for any parse failure, logging the exception instead of
 * throwing it. toJson returns null for null input and an empty string when serialization fails.
 * getCollectionType supplies the target type for the generic fromJson overload.
 */
package com.galvavik.core.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The utility class for dealing with json string serialization and deserialization. It depends on
 * Jackson.
 */
public class JsonUtil {

    private static final Logger logger = LoggerFactory.getLogger(JsonUtil.class);

    /**
     * Built once at class load and shared by every call; the other methods only read it, so its
     * settings apply everywhere.
     */
    static final ObjectMapper defaultObjectMapper = createDefaultMapper();

    /**
     * basic ObjectMapper setup
     */
    private static ObjectMapper createDefaultMapper() {
        final ObjectMapper mapper = new ObjectMapper();
        // Null fields are left out of the output, unknown JSON properties are ignored on read, and
        // raw control characters inside JSON strings are accepted rather than rejected.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        return mapper;
    }

    /**
     * Convert json string to Java Object
     *
     * @param json the json string to convert
     * @param type the type of Java object
     * @return Java Object
     */
    public static <T> T fromJson(final String json, final Class<T> type) {
        T obj = null;
        if (json != null && json.length() != 0) {
            try {
                obj = defaultObjectMapper.readValue(json, type);
            } catch (Exception ex) {
                logger.error("fromJson error ex", ex);
            }
        }
        return obj;
    }

    /**
     * Construct JavaType from provided object which will be used to serialize and deserialize parametric type
     *
     * @param parametrized the primary type
     * @param parameterTypes type parameters
     */
    public static JavaType getCollectionType(final Class<?> parametrized, final Class<?>... parameterTypes) {
        // if parameterized type has parameter type then make it parametric
        JavaType[] paraTypes = new JavaType[parametrized.getTypeParameters().length];
        // parameterTypes is read as a flat list: its first entries are the direct arguments of
        // parametrized, and k walks the entries after them to supply arguments for any of those
        // that is generic itself. Example: Map, String, List, Integer starts k at 2; String stays
        // plain, List takes Integer, so the result is Map<String, List<Integer>>. Too few entries
        // make the array reads throw.
        for (int i = 0, k = paraTypes.length; i < paraTypes.length; i++) {
            int paramPrePos = parameterTypes[i].getTypeParameters().length;
            if (paramPrePos != 0) {
                Class[] aa = new Class[paramPrePos];
                for (int q = 0; q < aa.length; q++) {
                    aa[q] = parameterTypes[k++];
                }
                paraTypes[i] = defaultObjectMapper.getTypeFactory().constructParametricType(parameterTypes[i], aa);
            } else paraTypes[i] = defaultObjectMapper.getTypeFactory().constructType(parameterTypes[i]);
        }
        return defaultObjectMapper.getTypeFactory().constructParametricType(parametrized, paraTypes);
    }

    /**
     * Convert Java Object to Json string
     *
     * @param obj the object to convert
     */
    public static String toJson(final Object obj) {
        String json = "";
        if (obj == null) {
            json = null;
        } else {
            try {
                json = defaultObjectMapper.writeValueAsString(obj);
            } catch (Exception ex) {
                logger.error("toJson error ex", ex);
            }
        }
        return json;
    }

    public static <T> T fromJson(final String json, final Class<T> parametrized, final Class<?>... parameterTypes) {
        T obj = null;
        if (json != null && json.length() != 0) {
            try {
                obj = defaultObjectMapper.readValue(json, getCollectionType(parametrized, parameterTypes));
            } catch (Exception ex) {
                logger.error("fromJson error ex", ex);
            }
        }
        return obj;
    }
}
