package androidx.appcompat.app;

/**
 * The Google Drive holder of the Books screen: b is the executor the Drive calls run on, c the
 * Drive client.
 */
public final class w_2 {
	public Object b;
	public Object c;
}
