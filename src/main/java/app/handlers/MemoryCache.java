/*
 * Holds bitmaps in a map alongside a running byte total and evicts entries when the total exceeds
 * maxSize. trim removes entries in the map's iteration order until the total falls to maxSize or
 * below, so which bitmaps go first depends on the Map assigned to entries. Callers keep size
 * current, since nothing here adds to it.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

public final class MemoryCache {

    public Map entries;
    public long size = 0; // current allocated size
    public long maxSize; // max memory in bytes

    public void trim() {
        // Check size
        Log.i("MemoryCache", "cache size=" + size + " length=" + entries.size());
        if (size > maxSize) {
            for (Iterator iterator = entries.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                size -= sizeOf((Bitmap) entry.getValue());
                iterator.remove();
                if (size <= maxSize) {
                    break;
                }
            }
            Log.i("MemoryCache", "Clean cache. New size " + entries.size());
        }
    }

    public long sizeOf(Bitmap value) {
        // A bitmap with 400 row bytes and a height of 300 counts as 120000 bytes; null counts as
        // 0.
        return value == null ? 0 : (long) (value.getRowBytes() * value.getHeight());
    }

}
