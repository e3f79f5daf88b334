/*
 * Tests Gson adapters in this package: two number adapters, an AtomicIntegerArray adapter and
 * TypeAdapterRuntimeTypeWrapper, which picks between the adapter for the declared type and one for
 * the value's runtime class. Base and Sub give a runtime class that differs from the declared one,
 * and Declared is an adapter that is plainly not Gson's reflective one.
 */
package com.google.gson.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.junit.Test;

public class AdaptersTest {
    static class Base {
        int a = 1;
    }

    static class Sub extends Base {
        int b = 2;
    }

    /** Writes "declared" for anything: not a reflective adapter. */
    static class Declared extends TypeAdapter<Object> {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            out.value("declared");
        }

        @Override
        public Object read(JsonReader in) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String write(TypeAdapter delegate, Type type, Object value) {
        // The wrapper is built straight from a delegate and a declared type, and toJson runs its
        // write on the value.
        return new TypeAdapterRuntimeTypeWrapper(new Gson(), delegate, type).toJson(value);
    }

    @Test
    public void numberAndArrayAdaptersReadAndWrite() throws IOException {
        AtomicIntegerArrayTypeAdapter array = new AtomicIntegerArrayTypeAdapter();
        assertEquals("[1,2,3]", array.toJson(array.fromJson("[1,2,3]")));
        assertEquals(5L, new LongTypeAdapter().fromJson("5"));
        assertNull(new LongTypeAdapter().fromJson("null"));
        // 1.5 is not a whole number, so the long adapter throws rather than cutting it.
        assertThrows(JsonSyntaxException.class, () -> new LongTypeAdapter().fromJson("1.5"));
        // 1e40 is beyond float range, so it reads as positive infinity instead of failing.
        assertEquals(Float.POSITIVE_INFINITY, new FloatTypeAdapter().fromJson("1e40"));
        assertNull(new FloatTypeAdapter().fromJson("null"));
    }

    @Test
    public void theWrapperWritesByRuntimeClassOnlyWhereItsCommentSays() {
        // With Object as the declared type, the runtime String's own adapter writes.
        assertEquals("\"s\"", write(new Declared(), Object.class, "s"));
        // A parameterised List<Base> is not a plain class, so the declared adapter is kept even
        // for a Sub element.
        assertEquals("\"declared\"", write(new Declared(), new TypeToken<List<Base>>() {}.getType(), List.of(new Sub())));
        // A null value has no runtime class, so the declared adapter writes.
        assertEquals("\"declared\"", write(new Declared(), Base.class, null));
        // a reflective runtime adapter gives way to a declared one that is not reflective
        assertEquals("\"declared\"", write(new Declared(), Base.class, new Sub()));
        // When the declared adapter is itself reflective, the Sub adapter is used and writes both
        // fields, Sub's own field first.
        assertEquals("{\"b\":2,\"a\":1}", write(new Gson().getAdapter(Base.class), Base.class, new Sub()));
    }
}
