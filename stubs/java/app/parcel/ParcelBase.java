/*
 * Stand-in for AndroidX VersionedParcelable, which is not served here: the base of a versioned
 * parcel. first, second and third are the caches a nested parcel shares with its parent; nest makes
 * that nested parcel, hasKey moves to a field's block when present and beginKey starts a field's
 * block on write.
 */
package app.parcel;

public abstract class ParcelBase {
    public final d.b_2 first;
    public final d.b_2 second;
    public final d.b_2 third;

    public ParcelBase(d.b_2 first, d.b_2 second, d.b_2 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public abstract ParcelBase nest();

    public abstract boolean hasKey(int key);

    public abstract void beginKey(int key);
}
