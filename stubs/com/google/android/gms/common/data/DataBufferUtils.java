/*
 * Stand-in for Google Play services' DataBufferUtils (play-services-base). The real helper copies
 * entries out of buffers shared with the device's Play services app, which this host does not
 * have; here it copies them out of the stand-in DataBuffer.
 */
package com.google.android.gms.common.data;

import java.util.ArrayList;

/**
 * Helpers for {@link DataBuffer}.
 */
public final class DataBufferUtils {

    private DataBufferUtils() {
    }

    /**
     * Copies every entry into a new list, then releases the buffer. The entries are immutable, so
     * they stay usable afterwards.
     */
    public static <T> ArrayList<T> freezeAndClose(DataBuffer<T> buffer) {
        ArrayList<T> list = new ArrayList<>(buffer.getCount());
        for (int i = 0; i < buffer.getCount(); i++) {
            list.add(buffer.get(i));
        }
        buffer.release();
        return list;
    }
}
