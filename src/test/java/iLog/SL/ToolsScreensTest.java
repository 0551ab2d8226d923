/*
 * Drives the main menu's tool screens under Robolectric: the Hijri calendar, the Qibla compass,
 * the tasbih counter and the about page. The helpers build SLMain and tap a menu row or tile. They
 * then read the intent SLMain started and build that activity with the same intent, so each screen
 * is checked as it is really launched. The compass test stores a location in default preferences
 * and registers an orientation sensor before any activity is built, so both are in place when the
 * screens start.
 */
package iLog.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.calendar.CalendarUtils;
import app.helpers.CompassSensorListener;
import app.helpers.OptionItem;
import iLog.SL.components.QiblaCompassView;
import iLog.SL.components.Tasbih;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ToolsScreensTest {
	/**
	 * Application context shared by the tests for preferences, system services and the package
	 * manager.
	 */
	final Context ctx = RuntimeEnvironment.getApplication();

	static SLMain main() {
		return Robolectric.buildActivity(SLMain.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T opened(SLMain m) throws Exception {
		// Only the latest started intent is read, so the caller must trigger exactly the launch it
		// wants just before calling this.
		Intent i = shadowOf(m).getNextStartedActivity();
		// The target class is resolved from the intent's component name at run time. Because of
		// the unchecked cast, a caller that assigns the result to the wrong activity type gets a
		// ClassCastException at the assignment rather than here.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static <T extends Activity> T menuRow(int row) throws Exception {
		SLMain m = main();
		((ListView) m.findViewById(R.id.mainMenuList)).performItemClick(null, row, row);
		return opened(m);
	}

	@Test
	public void calendarListsTheEventsOfTheCurrentHijriMonth() throws Exception {
		ListAdapter rows = ((ListView) menuRow(13).findViewById(R.id.calendarList)).getAdapter();
		String today = CalendarUtils.getDateEventInfo(ctx).title;
		// Takes the text between the first space and " AH" of today's title and wraps it in bold
		// tags, matching how the month heading row is written.
		String month = "<b>" + today.substring(today.indexOf(' ') + 1, today.indexOf(" AH")) + "</b>";
		int i = 0;
		while (!((OptionItem) rows.getItem(i)).title.contains(month)) i++;
		// The month heading row must be disabled, so it cannot be tapped like an event.
		assertFalse(rows.isEnabled(i));
		int events = 0;
		// Events run from the row after the heading up to the next row with the trps icon or the
		// end of the list. Each one must be enabled, flagged green or black, and show its
		// description in textView2.
		for (i++; i < rows.getCount() && ((OptionItem) rows.getItem(i)).icon != R.drawable.trps; i++, events++) {
			OptionItem e = (OptionItem) rows.getItem(i);
			assertTrue(rows.isEnabled(i));
			assertTrue(e.icon == R.drawable.greenflag || e.icon == R.drawable.blackflag);
			View row = rows.getView(i, null, null);
			assertEquals(e.description, ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		}
		assertTrue(events > 0);
	}

	/**
	 * Measures where the drawn needle points, in degrees clockwise from screen up.
	 */
	static double needleHeading(QiblaCompassView v) {
		Matrix m = new Matrix(v.needleMatrix);
		// Undoes the view's rotation by direction about its centre, leaving only the needle's own
		// turn.
		m.postRotate(-v.direction, v.centerX, v.centerY);
		float[] p = { v.needleBitmap.getWidth() / 2f, 0, v.needleBitmap.getWidth() / 2f, v.needleBitmap.getHeight() };
		m.mapPoints(p);
		// The needle's top centre is at (p0, p1) and its bottom centre at (p2, p3). An upright
		// needle gives atan2(0, height) = 0 and one lying to the right gives 90. Adding 360 before
		// the modulo keeps negative angles within 0 to 360.
		return (Math.toDegrees(Math.atan2(p[0] - p[2], p[3] - p[1])) + 360) % 360;
	}

	@Test
	public void needlePointsAlongTheBearingToThePickedPlace() throws Exception {
		// Karachi: the Qibla lies at 267.7 degrees, Karbala at 296.4
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong("latt", Double.doubleToLongBits(24.8607))
				.putLong("longt", Double.doubleToLongBits(67.0011)).commit();
		SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		// Without an orientation sensor present, the single-listener check below would not hold.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		SLMain m = main();
		View tile = m.findViewById(R.id.qibla20);
		// The tile is tapped with raw down and up touch events at (1, 1), not with performClick.
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		QiblaCompass compass = opened(m);
		assertEquals(1, shadowOf(sm).getListeners().size());
		CompassSensorListener sensor = compass.sensorListener;
		// With an azimuth of 30 fed to the listener, the Qibla bearing 267.7 minus 30 gives the
		// expected 237.7.
		sensor.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 30, 0, 0 });
		assertEquals(237.7, needleHeading(compass.compassView), 0.5);
		compass.findViewById(R.id.txtroza4).performClick();
		// After picking Karbala, its bearing 296.4 minus an azimuth of 300 is -3.6, which wraps to
		// 356.4.
		sensor.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 300, 0, 0 });
		assertEquals(356.4, needleHeading(compass.compassView), 0.5);
		assertEquals("Rauza-e-Imam Husain, Karbala", ((TextView) compass.findViewById(R.id.compasstitle)).getText().toString());
	}

	/**
	 * Each tap is a down and up touch pair at (5, 5) on the ring view, stamped with the current
	 * uptime.
	 */
	static void tap(Tasbih t, int times) {
		for (int i = 0; i < times; i++) {
			long now = SystemClock.uptimeMillis();
			t.ringView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			t.ringView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	static String shown(Tasbih t) {
		// Counter and current phrase joined by one space; a count with no phrase reads as "150 ".
		return t.counterView.getText() + " " + t.wordView.getText();
	}

	@Test
	public void tasbihCountsWrapsAndKeepsTheVibrationChoice() throws Exception {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		Tasbih t = menuRow(15);
		// This click turns vibration off, which is why no vibration time is recorded below.
		t.findViewById(R.id.vib).performClick();
		tap(t, 34);
		// The cycle traced by these taps is 34 Allahu Akbar, then 33 Alhamdulillah, then 33 Subhan
		// Allah. The 35th tap gives "1 Alhamdulillah", 65 more finish Alhamdulillah (32) and
		// Subhan Allah (33), and one more wraps back to the start.
		assertEquals("34 Allahu Akbar", shown(t));
		tap(t, 1);
		assertEquals("1 Alhamdulillah", shown(t));
		tap(t, 65);
		assertEquals("33 Subhan Allah", shown(t));
		tap(t, 1);
		assertEquals("1 Allahu Akbar", shown(t));
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		t.finish();
		// A new Tasbih instance starts with vibration off, so the earlier choice outlives the
		// activity.
		t = Robolectric.buildActivity(Tasbih.class).setup().get();
		assertFalse(t.vibrationEnabled);
		t.findViewById(R.id.vib).performClick();
		tap(t, 1);
		assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
	}

	@Test
	public void zikrButtonsSetTheTargetAndFreeCountNeverWraps() {
		Tasbih t = Robolectric.buildActivity(Tasbih.class).setup().get();
		tap(t, 5);
		t.findViewById(R.id.txtroza1t).performClick();
		// The zikr button resets the count to 0 with no phrase, dropping the five earlier taps.
		assertEquals("0 ", shown(t));
		tap(t, 71);
		// 71 taps reading 1 means this target wraps after 70.
		assertEquals("1 Ya Affo", shown(t));
		// txtroza4t switches to a free count that reads 150 after 150 taps, with no wrap.
		t.findViewById(R.id.txtroza4t).performClick();
		tap(t, 150);
		assertEquals("150 ", shown(t));
		// The ring bitmap is scaled to the laid-out ring view's width, and the view draws it
		// through a non-identity matrix.
		assertTrue(t.ringBitmapScaled.getWidth() == t.ringView.getWidth() && t.ringView.getWidth() > 0);
		assertFalse(t.ringView.getImageMatrix().isIdentity());
	}

	@Test
	public void aboutShowsTheVersionAndLinks() throws Exception {
		TextView text = menuRow(26).findViewById(R.id.textView1);
		String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		// The about text must carry the versionName reported by the package manager and at least
		// one URL span.
		assertTrue(text.getText().toString().contains("version " + version));
		assertTrue(((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length > 0);
	}
}
