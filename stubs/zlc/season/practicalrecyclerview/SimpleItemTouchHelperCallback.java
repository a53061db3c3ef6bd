// Stand-in for practicalrecyclerview's SimpleItemTouchHelperCallback (zlc.season.practicalrecyclerview), which no registry serves.
package zlc.season.practicalrecyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder (after a long press, when enabled) and swipe to remove (when enabled), applied
 * to an AbstractAdapter's items.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final boolean longPressDragEnabled;
    private final boolean swipeEnabled;

    public SimpleItemTouchHelperCallback(boolean isLongPressDragEnabled, boolean isSwipeEnabled) {
        this.longPressDragEnabled = isLongPressDragEnabled;
        this.swipeEnabled = isSwipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (recyclerView.getAdapter() instanceof AbstractAdapter) {
            ((AbstractAdapter) recyclerView.getAdapter()).move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        RecyclerView.Adapter adapter = viewHolder.itemView.getParent() instanceof RecyclerView
                ? ((RecyclerView) viewHolder.itemView.getParent()).getAdapter() : null;
        if (adapter instanceof AbstractAdapter && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            ((AbstractAdapter) adapter).remove(viewHolder.getAdapterPosition());
        }
    }
}
