/*
 * Stand-in for Google Play services' DataBuffer (play-services-base). The real buffers hold data
 * shared with the device's Play services app, which this host does not have; here a buffer holds a
 * plain list filled from the platform.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of results that is to be released after use; after {@link #release()} it is empty.
 */
public abstract class DataBuffer<T> {

    private final List<T> items;

    protected DataBuffer(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    public void release() {
        items.clear();
    }
}
