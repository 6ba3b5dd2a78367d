package com.ralmero.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via
     * registerDataSetObserver.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
     * @param index the position of the item within the adapter's data set of the item whose view we want.
     * @param cachedView a View that can be used, if not <code>null</code>.
     * @param parent the parent that this view will eventually be attached to
     * @return a View corresponding to the data at the specified position.
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * 
     * @return the count of items.
     */
    int getItemsCount();
    
    /**
     * get a View that displays an empty wheel item placed before the first or after the last wheel
     * item.
     * @param cachedView a View that can be used, if not <code>null</code>.
     * @param parent the parent that this view will eventually be attached to
     * @return an empty View
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
}
