/*
 * Looks up child views by id once per parent and reuses them from a per-parent cache held in the
 * parent's tag.
 */
package com.gartelin.toqutech.tools;

import android.util.SparseArray;
import android.view.View;

public class ViewCacheUtils {

    // Child views are cached in a SparseArray kept in the parent's tag
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View parentView, int viewId){
        // The parent's tag must be empty or already this cache; any other tag object makes this
        // cast fail.
        SparseArray<View> viewCaches = (SparseArray<View>) parentView.getTag();
        if(viewCaches == null){
            viewCaches = new SparseArray<View>();
            parentView.setTag(viewCaches);
        }
        View currentView = viewCaches.get(viewId);
        // A missing id gives null, which reads back as a miss, so the lookup repeats on every
        // call.
        if(currentView == null){
            currentView = parentView.findViewById(viewId);
            viewCaches.put(viewId, currentView);
        }
        return (T) currentView;
    }
}
