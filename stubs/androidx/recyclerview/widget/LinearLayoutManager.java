// Stand-in for AndroidX RecyclerView's LinearLayoutManager: the RecyclerView stand-in always lays
// rows out vertically, so this only forwards the scroll call.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (recyclerView != null) recyclerView.scrollToPositionWithOffset(position, offset);
    }
}
