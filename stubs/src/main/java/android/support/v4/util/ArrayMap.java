// Stand-in for the Android support library's ArrayMap (android.util.ArrayMap is final), a java.util.HashMap.
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
}
