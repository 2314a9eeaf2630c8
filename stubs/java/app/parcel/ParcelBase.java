/*
 * Stand-in for AndroidX VersionedParcelable, which is not served here: the base of a versioned
 * parcel. first, second and third are the caches a nested parcel shares with its parent; nest makes
 * that nested parcel, hasKey moves to a field's block when present and beginKey starts a field's
 * block on write.
 */
package app.parcel;

import android.util.ArrayMap;

public abstract class ParcelBase {
    public final ArrayMap first;
    public final ArrayMap second;
    public final ArrayMap third;

    public ParcelBase(ArrayMap first, ArrayMap second, ArrayMap third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public abstract ParcelBase nest();

    public abstract boolean hasKey(int key);

    public abstract void beginKey(int key);
}
