/*
 * A RecyclerView that removes its adapter once it leaves the window; the three constructors only
 * pass their arguments on to the base class.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Passing true also removes and recycles the views that are currently attached, not just
        // the adapter.
        this.swapAdapter(null, true);
    }
}
