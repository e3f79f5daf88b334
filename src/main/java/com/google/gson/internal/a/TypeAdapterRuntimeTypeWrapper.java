/*
 * Wraps a Gson adapter built for a declared type and, when writing, may switch to the adapter of
 * the value's actual class. Reading always uses the declared adapter, since there is no value to
 * inspect yet.
 */
package com.google.gson.internal.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
  private final Gson context;
  private final TypeAdapter<T> delegate;
  private final Type type;

  TypeAdapterRuntimeTypeWrapper(Gson paramGson, TypeAdapter<T> paramTypeAdapter, Type paramType) {
    this.context = paramGson;
    this.delegate = paramTypeAdapter;
    this.type = paramType;
  }

  /**
   * The value's class replaces the declared type only when the value is non-null and the declared
   * type is Object, a type variable or a plain Class. A parameterized type such as List<String> is
   * kept.
   */
  private Type getRuntimeType(Type paramType, Object paramObject) {
    Type runtimeType = paramType;
    if (paramObject != null) {
      if ((paramType != Object.class) && (!(paramType instanceof TypeVariable))) {
        if (!(paramType instanceof Class)) {
          return runtimeType;
        }
      }
      runtimeType = paramObject.getClass();
    }
    return runtimeType;
  }

  @Override
  public T read(JsonReader paramJsonReader) throws IOException {
    return this.delegate.read(paramJsonReader);
  }

  @Override
  public void write(JsonWriter paramJsonWriter, T paramT) throws IOException {
    TypeAdapter localTypeAdapter = this.delegate;
    Type localType = getRuntimeType(this.type, paramT);
    // Declared Object with an Integer value uses Integer's own adapter. Declared Animal with a
    // custom adapter and a Dog value, whose adapter is reflective, keeps the custom one.
    if (localType != this.type)
    {
      localTypeAdapter = this.context.getAdapter(TypeToken.get(localType));
      // fall back to the declared adapter when only the runtime one is reflective
      if ((localTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter))
      {
        if (!(this.delegate instanceof ReflectiveTypeAdapterFactory.Adapter))
        {
          localTypeAdapter = this.delegate;
        }
      }
    }
    localTypeAdapter.write(paramJsonWriter, paramT);
  }
}
