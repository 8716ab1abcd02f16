/*
 * Reads a JSON boolean, or a string parsed as one, into a Boolean, and writes Booleans back as
 * JSON booleans, with JSON null mapped to null in both directions.
 */
package com.google.gson.internal.bind;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class BooleanOrStringAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() != JsonToken.NULL) {
            // A string gives true only for "true" in any letter case, so "yes" or "1" read as
            // false; any other token makes nextBoolean throw.
            return jsonReader.peek() == JsonToken.STRING ? Boolean.valueOf(Boolean.parseBoolean(jsonReader.nextString())) : Boolean.valueOf(jsonReader.nextBoolean());
        } else {
            jsonReader.nextNull();
            return null;
        }
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // Any value that is not a Boolean fails this cast with a ClassCastException.
        Boolean bool = (Boolean) obj;
        if (bool == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(bool.booleanValue());
        }
    }
}
