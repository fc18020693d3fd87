// Stand-in for AndroidX RecyclerView: a vertical ScrollView holding a LinearLayout with one row per
// adapter item. Every change notice rebuilds the rows, reusing the holder already at a position when
// its view type still matches, so every row is in the view tree. Written in Java so Kotlin callers
// can use both property syntax (adapter, layoutManager) and the setter calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    public static final int NO_POSITION = -1;

    private final LinearLayout list;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator = new SimpleItemAnimator();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null && this.adapter != adapter) this.adapter.recyclerView = null;
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) adapter.recyclerView = this;
        // Every row is created and bound right here, inside this call, and it is shown even when
        // no layout manager is set. AndroidX instead binds during its next layout pass and lays
        // out nothing until a layout manager is attached.
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager != null) layoutManager.recyclerView = this;
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    /**
     * Works with no layout manager set, unlike AndroidX, which logs an error and does not scroll
     * then. Before the first layout, every row top is 0, so no scroll happens.
     */
    public void smoothScrollToPosition(int position) {
        if (position >= 0 && position < list.getChildCount()) {
            smoothScrollTo(0, list.getChildAt(position).getTop());
        }
    }

    void scrollToPositionWithOffset(int position, int offset) {
        if (position >= 0 && position < list.getChildCount()) {
            scrollTo(0, list.getChildAt(position).getTop() - offset);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        list.removeAllViews();
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        for (ViewHolder holder : old) holder.position = NO_POSITION;
        if (adapter == null) return;
        Adapter raw = adapter;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).itemViewType == type
                    ? old.get(i) : raw.onCreateViewHolder(list, type);
            holder.itemViewType = type;
            holder.position = i;
            holders.add(holder);
            raw.onBindViewHolder(holder, i);
            list.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        @NonNull
        public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(@NonNull VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.rebuild();
        }

        /**
         * The position and range arguments of these three are ignored, and each one rebuilds and
         * rebinds every row. AndroidX updates only the named range.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        @NonNull
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;

        public ViewHolder(@NonNull View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public abstract static class ItemAnimator {
    }
}
