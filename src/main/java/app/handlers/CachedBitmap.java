/*
 * Abstract holder pairing a bitmap with a loaded flag; the fields start as false and null.
 */
package app.handlers;

import android.graphics.Bitmap;

public abstract class CachedBitmap {

    public boolean loaded;
    public Bitmap bitmap;
}
