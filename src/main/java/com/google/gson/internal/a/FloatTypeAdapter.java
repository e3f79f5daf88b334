/*
 * Gson adapter that reads a JSON number as a float, passing JSON null through as null.
 */
package com.google.gson.internal.a;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class FloatTypeAdapter extends TypeAdapter<Number> {
  @Override
  public Number read(JsonReader paramJsonReader) throws IOException {
    if (paramJsonReader.peek() == JsonToken.NULL) {
      paramJsonReader.nextNull();
      return null;
    }
    // Parsed as a double and then narrowed, so any precision beyond a float is lost; for example,
    // 0.1 becomes 0.1f.
    return (float) paramJsonReader.nextDouble();
  }

  @Override
  public void write(JsonWriter paramJsonWriter, Number paramNumber) throws IOException {
    paramJsonWriter.value(paramNumber);
  }
}
