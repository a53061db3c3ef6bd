// Stand-in for practicalrecyclerview's PracticalRecyclerView (zlc.season.practicalrecyclerview), which no registry serves.
package zlc.season.practicalrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding a RecyclerView, to which it passes the calls.
 */
public class PracticalRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;

    public PracticalRecyclerView(Context context) {
        this(context, null);
    }

    public PracticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(AbstractAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void attachItemTouchHelper(ItemTouchHelper helper) {
        helper.attachToRecyclerView(recyclerView);
    }

    public RecyclerView get() {
        return recyclerView;
    }
}
