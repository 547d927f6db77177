/*
 * Wraps one shared Gson for the network layer, built once in the static field with a serialization
 * exclusion strategy and HTML escaping turned off. The fromJson overloads, toJson and the list
 * serializer's element writing all go through it, while fromJson2 and jsonFormatter build their
 * own Gson on each call.
 */
package weltatra.superniu.android.niusdklib.net.util;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.stream.JsonReader;

public class GsonUitl {
    private static Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Expose.class) != null;
        }

        public boolean shouldSkipClass(Class<?> clazz) {
            return clazz.getAnnotation(Expose.class) != null;
        }
    }).disableHtmlEscaping().create();

    /**
     * Returns the shared instance, so callers get the same exclusion and escaping settings as the
     * helpers below.
     */
    public static Gson getInstance() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(List.class, new StringListSerializer());
            gson = builder.create();
        }
        return gson;
    }

    /**
     * The cast to T is unchecked, so a mismatch with the caller's expected type only surfaces as a
     * ClassCastException where the result is assigned.
     */
    public static <T> T fromJson(String json, Class<?> classOfT) throws Exception {
        return (T) gson.fromJson(json, classOfT);
    }

    /**
     * Reads one value from the reader's current position; the caller keeps the reader and closes
     * it.
     */
    public static <T> T fromJson(JsonReader in, Class<?> classOfT) throws Exception {
        return gson.fromJson(in, classOfT);
    }

    /**
     * Taking a Type lets generic targets, such as a TypeToken's getType(), keep their element
     * types.
     */
    public static <T> T fromJson(String json, Type classOfT) throws Exception {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson2(String json, Class<?> classOfT) throws Exception {
        return (T) new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, classOfT);
    }

    public static String toJson(Object obj) throws Exception {
        return gson.toJson(obj);
    }

    /**
     * Reparses the text and writes it again with pretty printing; malformed input makes JsonParser
     * throw JsonSyntaxException, which is not caught here.
     */
    public static String jsonFormatter(String uglyJsonString){
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonParser jp = new JsonParser();
        JsonElement je = jp.parse(uglyJsonString);
        return gson.toJson(je);

    }

    /**
     * Writes a list as one JSON string instead of an array, with each element serialized by the
     * shared gson and wrapped in extra quotes. For example, [1, 2] gives the builder ,"1","2", the
     * leading comma is dropped, and the result is a string whose text is ["1","2"]. String
     * elements keep their own quotes inside the added ones.
     */
    static class StringListSerializer<T> implements JsonSerializer<List<T>> {
        StringListSerializer() {
        }

        public JsonElement serialize(List<T> ts, Type type, JsonSerializationContext jsonSerializationContext) {
            StringBuilder builder = new StringBuilder();
            // The lone comma exists so that substring(1) below removes it, which turns a null or
            // empty list into the text [].
            if (ts == null || ts.isEmpty()) {
                builder.append(",");
            } else {
                for (T t : ts) {
                    String tStr = gson.toJson(t);
                    builder.append(",\"");
                    builder.append(tStr);
                    builder.append("\"");
                }
            }
            String strList = "[" + builder.substring(1) + "]";
            return new JsonPrimitive(strList);
        }
    }


}
