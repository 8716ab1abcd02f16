/*
 * Converts between a JSON token stream and a tree of JsonElement values in both directions.
 * readTree consumes one complete value from the reader, recursing on each array item and object
 * member until the matching end token. writeTree walks a tree depth-first and emits the matching
 * writer calls. read and write only forward to these two, casting the value to JsonElement on
 * write.
 */
package com.google.gson.internal.bind;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LazilyParsedNumber;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

final class JsonElementAdapter extends TypeAdapter {
    private JsonElement readTree(JsonReader jsonReader) throws IOException {
        JsonArray jsonArray;
        switch (jsonReader.peek()) {
            case BEGIN_ARRAY:
                jsonArray = new JsonArray();
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    // Each item is read by a recursive call, so the call stack grows with the
                    // input's nesting depth.
                    jsonArray.add(readTree(jsonReader));
                }
                jsonReader.endArray();
                return jsonArray;
            case BEGIN_OBJECT:
                JsonObject jsonObject = new JsonObject();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    // The name must be consumed before its value. JsonObject.add replaces an
                    // earlier member with the same name, so for duplicate keys the last value
                    // wins.
                    jsonObject.add(jsonReader.nextName(), readTree(jsonReader));
                }
                jsonReader.endObject();
                return jsonObject;
            case BOOLEAN:
                return new JsonPrimitive(Boolean.valueOf(jsonReader.nextBoolean()));
            case NULL:
                jsonReader.nextNull();
                return JsonNull.INSTANCE;
            case NUMBER:
                // The number text is kept unparsed and converted only when a numeric value is
                // asked for, so "1.50" keeps its trailing zero when it is written back.
                return new JsonPrimitive(new LazilyParsedNumber(jsonReader.nextString()));
            case STRING:
                return new JsonPrimitive(jsonReader.nextString());
            default:
                // This is reached for tokens that cannot start a value, such as END_ARRAY, NAME or
                // END_DOCUMENT.
                throw new IllegalArgumentException();
        }
    }

    private void writeTree(JsonWriter jsonWriter, JsonElement jsonElement) throws IOException {
        // A Java null and JsonNull are both written as JSON null.
        if (jsonElement == null || jsonElement.isJsonNull()) {
            jsonWriter.nullValue();
        } else if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive asJsonPrimitive = jsonElement.getAsJsonPrimitive();
            // The number check comes first and the boolean check second; any other primitive is
            // written as a string.
            if (asJsonPrimitive.isNumber()) {
                jsonWriter.value(asJsonPrimitive.getAsNumber());
            } else if (asJsonPrimitive.isBoolean()) {
                jsonWriter.value(asJsonPrimitive.getAsBoolean());
            } else {
                jsonWriter.value(asJsonPrimitive.getAsString());
            }
        } else if (jsonElement.isJsonArray()) {
            jsonWriter.beginArray();
            Iterator it = jsonElement.getAsJsonArray().iterator();
            while (it.hasNext()) {
                writeTree(jsonWriter, (JsonElement) it.next());
            }
            jsonWriter.endArray();
        } else if (jsonElement.isJsonObject()) {
            jsonWriter.beginObject();
            Iterator it2 = jsonElement.getAsJsonObject().entrySet().iterator();
            while (it2.hasNext()) {
                Map.Entry entry = (Map.Entry) it2.next();
                // JsonWriter expects the name before the value inside an object.
                jsonWriter.name((String) entry.getKey());
                writeTree(jsonWriter, (JsonElement) entry.getValue());
            }
            jsonWriter.endObject();
        } else {
            // This is reached only for a JsonElement subclass that is none of null, primitive,
            // array or object.
            throw new IllegalArgumentException("Couldn't write " + jsonElement.getClass());
        }
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        return readTree(jsonReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        writeTree(jsonWriter, (JsonElement) obj);
    }
}
