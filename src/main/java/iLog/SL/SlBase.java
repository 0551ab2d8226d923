/*
 * A subclass of Activity that adds no behaviour of its own.
 */
package iLog.SL;

import android.app.Activity;

public class SlBase extends Activity {
}
