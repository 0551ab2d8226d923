package app.helpers;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class PrayerCalculatorTest {
	/** Minutes after midnight of an "hh:mm am" time. */
	private static int minutes(Object time) throws Exception {
		// Uppercased because the US formatter expects "AM"/"PM". Date and getHours both use the
		// default zone, so the minutes agree.
		java.util.Date d = new SimpleDateFormat("hh:mm a", Locale.US).parse(time.toString().toUpperCase(Locale.US));
		return d.getHours() * 60 + d.getMinutes();
	}

	@Test
	public void timesForMakkahOnTheSolsticeWithMwlAndAFajrAdjustment() throws Exception {
		// prayerAdjustments is static, so this map stays in place for later tests in the same JVM.
		// Every prayer gets an entry, and only Fajr is shifted by 10 minutes.
		LibraryHelper.prayerAdjustments = new HashMap<>();
		for (String name : new String[]{"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"}) {
			LibraryHelper.prayerAdjustments.put(name, name.equals("Fajr") ? 10 : 0);
		}
		PrayerCalculator calculator = new PrayerCalculator();
		calculator.outputFormat = 1;
		calculator.method = 3;
		calculator.highLatMethod = 3;
		// A private method reached by reflection. Its arguments are year, month, day, latitude,
		// longitude and the zone offset in hours.
		Method compute = PrayerCalculator.class.getDeclaredMethod("computePrayerTimes",
				int.class, int.class, int.class, double.class, double.class, double.class);
		compute.setAccessible(true);
		Locale device = Locale.getDefault();
		// also on a device whose own am/pm markers are not English ones
		for (Locale locale : new Locale[]{Locale.US, new Locale("ar")}) {
			Locale.setDefault(locale);
			try {
				ArrayList times = (ArrayList) compute.invoke(calculator, 2024, 6, 21, 21.4225, 39.8262, 3.0);
				// NOAA's solar equations, worked separately: Fajr 4:14 (+10), sunrise 5:39, Dhuhr 12:22,
				// Asr 3:42 pm, sunset and Maghrib 7:05 pm, Isha 8:26 pm.
				int[] expected = {264, 339, 742, 942, 1145, 1145, 1226};
				// Expected values are minutes after midnight, for example Fajr 4:14 + 10 = 264 and
				// 7:05 pm = 1145, each within 2 minutes.
				for (int i = 0; i < expected.length; i++) {
					assertEquals(locale + " time " + i + " " + times.get(i), expected[i], minutes(times.get(i)), 2);
				}
			} finally {
				// Restores the device locale even when an assertion fails.
				Locale.setDefault(device);
			}
		}
	}
}
