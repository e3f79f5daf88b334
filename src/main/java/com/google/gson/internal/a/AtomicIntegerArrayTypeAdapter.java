/*
 * Gson adapter that reads a JSON array of integers into an AtomicIntegerArray and writes one back
 * as a plain array.
 */
package com.google.gson.internal.a;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicIntegerArray;

final class AtomicIntegerArrayTypeAdapter extends TypeAdapter<AtomicIntegerArray> {
  @Override
  public AtomicIntegerArray read(JsonReader paramJsonReader) throws IOException {
    // Elements go into a list first because the array length is known only once the closing
    // bracket is read. For example, [3,5] yields a length-2 array holding 3 and 5, and [] yields a
    // length-0 array.
    ArrayList<Integer> localArrayList = new ArrayList<>();
    paramJsonReader.beginArray();
    while (paramJsonReader.hasNext()) {
      try {
        localArrayList.add(paramJsonReader.nextInt());
      } catch (NumberFormatException localNumberFormatException) {
        // A non-integer element such as 1.5 surfaces as a JsonSyntaxException.
        throw new JsonSyntaxException(localNumberFormatException);
      }
    }
    paramJsonReader.endArray();
    int j = localArrayList.size();
    AtomicIntegerArray localAtomicIntegerArray = new AtomicIntegerArray(j);
    for (int i = 0; i < j; i += 1) {
      localAtomicIntegerArray.set(i, localArrayList.get(i));
    }
    return localAtomicIntegerArray;
  }

  @Override
  public void write(JsonWriter paramJsonWriter, AtomicIntegerArray paramAtomicIntegerArray) throws IOException {
    paramJsonWriter.beginArray();
    int j = paramAtomicIntegerArray.length();
    for (int i = 0; i < j; i += 1) {
      paramJsonWriter.value(paramAtomicIntegerArray.get(i));
    }
    paramJsonWriter.endArray();
  }
}
