/*
 * Gson adapter that reads a JSON number as a long and passes JSON null through as null.
 */
package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class LongTypeAdapter extends TypeAdapter<Number> {
  @Override
  public Number read(JsonReader paramJsonReader) throws IOException {
    if (paramJsonReader.peek() == JsonToken.NULL) {
      paramJsonReader.nextNull();
      return null;
    }
    try {
      // Values that do not fit a long exactly, such as 1.5, throw NumberFormatException, which is
      // rethrown as JsonSyntaxException so callers see a JSON error.
      return paramJsonReader.nextLong();
    } catch (NumberFormatException localNumberFormatException) {
      throw new JsonSyntaxException(localNumberFormatException);
    }
  }

  @Override
  public void write(JsonWriter paramJsonWriter, Number paramNumber) throws IOException {
    paramJsonWriter.value(paramNumber);
  }
}
