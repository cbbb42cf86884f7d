/*
 * Stand-in for FlexibleAdapter's eu.davidea.viewholders.FlexibleViewHolder: a view holder whose row
 * click is passed to the adapter's OnItemClickListener with the row's adapter position.
 */
package eu.davidea.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected final FlexibleAdapter mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter adapter) {
        super(view);
        this.mAdapter = adapter;
        // Only clicks are wired here; the library's holder also listens for long clicks and
        // touches and handles row activation.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            mAdapter.performItemClick(position);
        }
    }
}
