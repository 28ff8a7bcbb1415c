// Stand-in for React Native 0.59 (it needs native code and a JS bridge): only what the app and its start use.
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
  @SuppressWarnings("unchecked")
  public static <K, V> Map<K, V> of(Object... keysAndValues) {
    Builder<K, V> builder = builder();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      builder.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
    }
    return builder.build();
  }

  public static <K, V> Builder<K, V> builder() {
    return new Builder<>();
  }

  public static final class Builder<K, V> {
    private final Map<K, V> mMap = new HashMap<>();

    public Builder<K, V> put(K k, V v) {
      mMap.put(k, v);
      return this;
    }

    public Map<K, V> build() {
      return mMap;
    }
  }
}
