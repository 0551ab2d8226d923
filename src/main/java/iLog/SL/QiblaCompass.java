package iLog.SL;

import android.app.Activity;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;

import app.helpers.AnimationClickHandler;
import app.helpers.CompassSensorListener;
import app.helpers.LibraryHelper;

import iLog.SL.components.QiblaCompassView;

/**
 * Compass pointing from the last location to the Qibla or one of the Rauzas, picked in the drawer.
 */
public class QiblaCompass extends Activity {

	/// latitude, longitude of the Kaaba, Rauza-e-Rasool, Imam Ali (Najaf), Imam Husain (Karbala)
	static final double[][] places = {
		{ 21.4225, 39.8262 },
		{ 24.4672, 39.6112 },
		{ 31.9960, 44.3145 },
		{ 32.6164, 44.0324 }
	};

	public QiblaCompassView compassView;
	public float qiblaDirection;
	/**
	 * Index into places, 0 (the first row) by default; it must stay 0 to 3.
	 */
	int selected;
	CompassSensorListener sensorListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiblacompass);
		compassView = findViewById(R.id.compassView);
		sensorListener = new CompassSensorListener(this);
		// images and buttons line up by index, and every button gets its own handler over the
		// whole images array.
		int[] images = { R.drawable.qibla40, R.drawable.rozarasool, R.drawable.rozabg1, R.drawable.rozabg3 };
		int[] buttons = { R.id.txtqibla, R.id.txtroza1, R.id.txtroza3, R.id.txtroza4 };
		for (int id : buttons)
			findViewById(id).setOnClickListener(new AnimationClickHandler(this, images, 0));
		// Runs once at creation; without a last location, qiblaDirection stays 0.
		refreshCompass();
	}

	@Override
	protected void onResume() {
		// The listener is registered in onResume and removed in onPause, so the sensor runs only
		// while the screen is visible.
		super.onResume();
		((SensorManager) getSystemService(SENSOR_SERVICE)).registerListener(sensorListener,
				SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
	}

	/**
	 * Only stores the index; qiblaDirection changes when refreshCompass runs again.
	 */
	public void selectCompass(int place) {
		selected = place;
	}

	/**
	 * The sensor listener turns the needle by -qiblaDirection on the dial, so this holds the
	 * bearing to the place, negated.
	 */
	public void refreshCompass() {
		if (LibraryHelper.lastLocation == null) return;
		Location target = new Location("");
		target.setLatitude(places[selected][0]);
		target.setLongitude(places[selected][1]);
		// bearingTo gives degrees east of true north in -180 to 180; e.g. a bearing of 60 stores
		// -60.
		qiblaDirection = -LibraryHelper.lastLocation.bearingTo(target);
	}
}
