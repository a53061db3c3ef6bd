// Stand-in for practicalrecyclerview's AbstractAdapter (zlc.season.practicalrecyclerview), which no registry serves.
package zlc.season.practicalrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose view types come from the items; subclasses create and bind the holders.
 */
public abstract class AbstractAdapter<T extends ItemType, VH extends AbstractViewHolder>
        extends RecyclerView.Adapter<AbstractViewHolder> {

    private final List<T> data = new ArrayList<>();

    protected abstract VH onNewCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void onNewBindViewHolder(VH holder, int position);

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onNewCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        onNewBindViewHolder((VH) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).itemType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T get(int position) {
        return data.get(position);
    }

    public void addAll(List<? extends T> list) {
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /** Moves one item, as a drag does. */
    public void move(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }
}
