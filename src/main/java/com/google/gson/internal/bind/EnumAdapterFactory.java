/*
 * Maps enum types, including the classes of constants that have bodies, to the adapter built by
 * TypeAdapters.ENUM_FACTORY, and returns null for every other type.
 */
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class EnumAdapterFactory implements TypeAdapterFactory {
    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        Class rawType = typeToken.getRawType();
        TypeAdapter adapter = null;
        // Enum.class itself passes the assignability test but declares no constants, so it is
        // excluded and gets null.
        if (Enum.class.isAssignableFrom(rawType) && rawType != Enum.class) {
            // Enum constants with bodies are subclasses of the declaring enum
            if (!rawType.isEnum()) {
                rawType = rawType.getSuperclass();
            }
            adapter = TypeAdapters.ENUM_FACTORY.create(gson, TypeToken.get(rawType));
        }
        return adapter;
    }
}
