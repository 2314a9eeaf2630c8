/*
 * Stand-in for AndroidX RecyclerView, which is not served here: a vertical grid of three columns.
 */
package androidx.recyclerview.widget;

public class GridLayoutManager {
    public final int spanCount = 3;
}
