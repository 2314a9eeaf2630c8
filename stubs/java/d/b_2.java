/*
 * Stand-in for AndroidX VersionedParcelable, which is not served here: the map type of
 * ParcelBase's caches.
 */
package d;

import java.util.HashMap;

public class b_2 extends HashMap<Object, Object> {
}
