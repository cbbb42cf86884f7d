/*
 * Stand-in for FlexibleAdapter (eu.davidea.flexibleadapter.FlexibleAdapter, support-library era):
 * a RecyclerView adapter over a list of IFlexible items. Each item's layout resource is its view
 * type; the first item of a type creates the holder, and each item binds itself. A row click goes to
 * the OnItemClickListener; when it answers true the row is selected. The entry animation runs only
 * when animation on scrolling is on, with the animators getAnimators gives for the row.
 */
package eu.davidea.flexibleadapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import eu.davidea.flexibleadapter.items.IFlexible;

public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * @return true to select the clicked row, false to leave the selection as it is
         */
        boolean onItemClick(int position);
    }

    private final List<T> mItems;
    private final Set<Integer> mSelectedPositions = new HashSet<>();
    private OnItemClickListener mItemClickListener;
    private RecyclerView mRecyclerView;

    private boolean animateOnScrolling = false;
    private boolean onlyEntryAnimation = false;
    private Interpolator interpolator = new LinearInterpolator();
    private long animationDuration = 300L;
    private int lastAnimatedPosition = -1;

    public FlexibleAdapter(List<T> items, Object listeners) {
        mItems = items != null ? items : new ArrayList<T>();
        addListener(listeners);
    }

    /**
     * Registers the listener if it is an OnItemClickListener; any other object is ignored.
     */
    public void addListener(Object listener) {
        // Only OnItemClickListener is taken here; the library's addListener also takes its other
        // listener interfaces, such as OnItemLongClickListener and OnUpdateListener.
        if (listener instanceof OnItemClickListener) {
            mItemClickListener = (OnItemClickListener) listener;
        }
    }

    /**
     * Called by FlexibleViewHolder when a row is clicked.
     */
    public void performItemClick(int position) {
        if (mItemClickListener != null && mItemClickListener.onItemClick(position)) {
            if (!mSelectedPositions.remove(position)) {
                mSelectedPositions.add(position);
            }
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Inserts the item at position; a position past the end appends it.
     */
    public boolean addItem(int position, T item) {
        return addItems(position, Collections.singletonList(item));
    }

    /**
     * Inserts the items at position; a position past the end appends them.
     */
    public boolean addItems(int position, List<T> items) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        if (position > mItems.size()) {
            position = mItems.size();
        }
        // Selected positions are not shifted here when rows are inserted or removed, so a
        // selection keeps its old index; the library adjusts them.
        mItems.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
        return true;
    }

    public void clear() {
        int count = mItems.size();
        mItems.clear();
        mSelectedPositions.clear();
        notifyItemRangeRemoved(0, count);
    }

    /**
     * Removes every item except those whose layout resource (view type) is one of the given;
     * with none given it removes all.
     */
    public void clearAllBut(Integer... layoutResIds) {
        List<Integer> kept = Arrays.asList(layoutResIds);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (!kept.contains(mItems.get(i).getLayoutRes())) {
                mItems.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public boolean isSelected(int position) {
        return mSelectedPositions.contains(position);
    }

    public void clearSelection() {
        for (Integer position : mSelectedPositions) {
            notifyItemChanged(position);
        }
        mSelectedPositions.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getLayoutRes();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (T item : mItems) {
            if (item.getLayoutRes() == viewType) {
                return item.createViewHolder(this, LayoutInflater.from(parent.getContext()), parent);
            }
        }
        throw new IllegalStateException("No item has the view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        getItem(position).bindViewHolder(this, holder, position, payloads);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /* Row animation */

    public void setAnimationOnScrolling(boolean enabled) {
        this.animateOnScrolling = enabled;
    }

    /**
     * true: only rows shown for the first time animate; false: every bind animates.
     */
    public void setOnlyEntryAnimation(boolean onlyEntry) {
        this.onlyEntryAnimation = onlyEntry;
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationDuration(long duration) {
        this.animationDuration = duration;
    }

    /**
     * The animators played on a bound row. Subclasses return theirs; none by default.
     */
    public List<Animator> getAnimators(View itemView, int position, boolean isSelected) {
        return new ArrayList<>();
    }

    /**
     * Adds a slide of the row up from below into its place.
     */
    protected void addSlideInFromBottomAnimator(List<Animator> animators, View view) {
        float from = mRecyclerView != null ? mRecyclerView.getMeasuredHeight() >> 1 : view.getHeight();
        animators.add(ObjectAnimator.ofFloat(view, "translationY", from, 0));
    }

    /**
     * Called by the items when they bind: plays the row's animators if animation is on.
     */
    public void animateView(View itemView, int position, boolean isSelected) {
        if (!animateOnScrolling || (onlyEntryAnimation && position <= lastAnimatedPosition)) {
            return;
        }
        lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        List<Animator> animators = getAnimators(itemView, position, isSelected);
        if (animators.isEmpty()) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setInterpolator(interpolator);
        set.setDuration(animationDuration);
        set.start();
    }
}
