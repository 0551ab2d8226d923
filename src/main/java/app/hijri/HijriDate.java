package app.hijri;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;

/**
 * The Hijri date of a Gregorian day (month 1 to 12), with the month names of the calendar data.
 */
public final class HijriDate {
	public static final String[] MONTHS = { "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula",
			"Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah" };
	public final int year, month, day;

	public HijriDate(int gYear, int gMonth, int gDay) {
		// LocalDate.of throws for an invalid Gregorian day, and HijrahDate.from throws for dates
		// outside the supported Hijrah range.
		HijrahDate h = HijrahDate.from(LocalDate.of(gYear, gMonth, gDay));
		year = h.get(ChronoField.YEAR);
		month = h.get(ChronoField.MONTH_OF_YEAR);
		day = h.get(ChronoField.DAY_OF_MONTH);
	}

	public String getMonthName() {
		// Month 1 to 12 maps to index 0 to 11; e.g. month 9 gives "Ramadan".
		return MONTHS[month - 1];
	}

	public String getFormattedDate() {
		// E.g. day 1, month 9, year 1445 gives "1 Ramadan 1445 AH".
		return day + " " + getMonthName() + " " + year + " AH";
	}
}
