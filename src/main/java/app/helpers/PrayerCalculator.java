/*
 * Computes a day's prayer times from the sun's position for a date, coordinates and UTC offset,
 * and returns them as strings. getPrayerTimes is the entry point: it reads the device offset and
 * LibraryHelper's last location, then computePrayerTimes sets latitude, longitude and julianDay.
 * The solar helpers read these instance fields, so they must be set before any time is computed.
 * The raw hours then pass through adjustTimes, which applies clock time, minute-based rules,
 * high-latitude limits and offsets. adjustTimesFormat renders them and shifts each by a per-name
 * minute adjustment.
 */
package app.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public final class PrayerCalculator
{
	/**
	 * Time names
	 */
	public final ArrayList timeNames = new ArrayList();
	/**
	 * Returned in place of any time that came out NaN, by formatTime and by the 24-hour branch.
	 */
	public final String invalidTime; // The string used for
																// invalid times

	/**
	 * Calculation Methods
	 * Each entry: fajr angle, maghrib selector, maghrib value, isha selector, isha value
	 * (a selector of 1 means the value is in minutes after the previous time)
	 */
	public final HashMap methodParams;

	/**
	 * Calculation Parameters
	 */

	public final int[] offsets;

	/**
	 * Key into methodParams, so it must be one of 0 to 7; any other key makes get return null, and
	 * indexing the result throws.
	 */
	public int method = 0;

	public int highLatMethod = 1; // 0 = none,
														// 1=MidNight,
														// 2=1/7th,
														// 3=angle
														// bases

	/**
	 * Output Format
	 */
	public int outputFormat = 0; // 0 = 24 hours, 1 =
																// 12 hours, 2 = 12
																// hours no
																// suffix

	/**
	 * Input Variables
	 */
	public double latitude, longitude, timeZoneOffset, julianDay;

	/**
	 * Number of computeDayTimes passes; each pass evaluates the sun at the previous pass's
	 * estimates, so 1 means one pass from the default guesses.
	 */
	public final int iterations = 1;

	/**
	 * The first seven names line up by index with the seven computed times, and adjustTimesFormat
	 * uses them as keys.
	 */
	public PrayerCalculator()
	{
		timeNames.add( "Fajr" );
		timeNames.add( "Sunrise" );
		timeNames.add( "Dhuhr" );
		timeNames.add( "Asr" );
		timeNames.add( "Sunset" );
		timeNames.add( "Maghrib" );
		timeNames.add( "Isha" );
		timeNames.add( "Next Fajr" );

		invalidTime = "-----";

		// Minutes added to each of the seven times at the end of adjustTimes.
		offsets = new int[ 7 ];
		offsets[ 0 ] = 0;
		offsets[ 1 ] = 0;
		offsets[ 2 ] = 0;
		offsets[ 3 ] = 0;
		offsets[ 4 ] = 0;
		offsets[ 5 ] = 0;
		offsets[ 6 ] = 0;
		methodParams = new HashMap();

		// For example, method 0 has a Maghrib selector of 0, so Maghrib falls when the sun is 4
		// degrees below the horizon, while method 4 has an Isha selector of 1, so Isha is Maghrib
		// plus 90 minutes.
		methodParams.put( 0, new double[] { 16.0, 0, 4.0, 0, 14.0 } );
		methodParams.put( 1, new double[] { 18.0, 1, 0.0, 0, 18.0 } );
		methodParams.put( 2, new double[] { 15.0, 1, 0.0, 0, 15.0 } );
		methodParams.put( 3, new double[] { 18.0, 1, 0.0, 0, 17.0 } );
		methodParams.put( 4, new double[] { 18.5, 1, 0.0, 1, 90.0 } );
		methodParams.put( 5, new double[] { 19.5, 1, 0.0, 0, 17.5 } );
		methodParams.put( 6, new double[] { 17.7, 0, 4.5, 0, 14.0 } );
		methodParams.put( 7, new double[] { 18.0, 1, 0.0, 0, 17.0 } );
	}

	/*------------------ Trigonometric Functions ------------------------*/

	private static double dtr( double d )
	{
		return ( d * Math.PI ) / 180.0;
	}

	public static double sinDeg( double d )
	{
		return Math.sin( dtr( d ) );
	}

	public static double fixAngle( double a )
	{
		// Wraps any angle into [0, 360); for example, -30 gives -30 - 360 * floor(-0.083) = 330.
		a = a - 360 * ( Math.floor( a / 360.0 ) );
		a = a < 0 ? a + 360 : a;
		return a;
	}

	public static double fixHour( double a )
	{
		// Wraps hours into [0, 24); for example, 25.5 gives 1.5 and -1 gives 23.
		a = a - 24.0 * ( Math.floor( a / 24.0 ) );
		a = a < 0 ? a + 24 : a;
		return a;
	}

	/*------------------ Generate Prayer Times ------------------------*/

	public static ArrayList getPrayerTimes( int method, int daysFromToday )
	{
		Date date = new Date();
		double timeZone = 0D;
		try {
            Calendar calendar = Calendar
                    .getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            // The Z pattern formats with the formatter's default zone, so this is the device's
            // current offset, such as +0530, which becomes 5 + 30/60 = 5.5, or -0330, which
            // becomes -3.5; any failure falls back to UTC.
            String gmtOffset = new SimpleDateFormat("Z",
					Locale.getDefault()).format(calendar.getTime());
            // the offset reads as +HHMM, so the last two digits are minutes
            double offsetSign = gmtOffset.startsWith("-") ? -1 : 1;
            timeZone = offsetSign * (Double.parseDouble(gmtOffset.substring(1, 3))
                    + Double.parseDouble(gmtOffset.substring(3, 5)) / 60.0);
        } catch (Exception e) {
            timeZone = 0D;
        }
		double latitude = LibraryHelper.lastLocation.getLatitude();
		double longitude = LibraryHelper.lastLocation.getLongitude();

		PrayerCalculator prayCalculator = new PrayerCalculator();

		// prefs is the new calculator's own offsets array, so the loop below sets every per-time
		// offset to zero.
		int[] prefs = prayCalculator.offsets;
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };

		prayCalculator.outputFormat = 1;
		prayCalculator.method = method;
		prayCalculator.highLatMethod = 3;

		// set calendar
		Calendar cal = Calendar.getInstance();
		cal.setTime( date );

		// Only a positive count moves the date; zero or a negative value computes today.
		if ( daysFromToday > 0 )
		{
			cal.add( Calendar.DATE, daysFromToday );
		}

		// set offsets
		for ( int i = 0; i < 7; i++ )
		{
			prefs[ i ] = offsets[ i ];
		}

		// get prayer times
		int year = cal.get( Calendar.YEAR );
		int month = cal.get( Calendar.MONTH );
		int date1 = cal.get( Calendar.DATE );
		// Calendar.MONTH counts from 0, hence the +1.
		ArrayList prayerTimes = prayCalculator.computePrayerTimes( year,
				month + 1, date1, latitude, longitude, timeZone );

		return prayerTimes;
	}

	/**
	 * Calculate prayer times based on the given date, coordination and time
	 * zone. The returned list consists of the following elements respectively:
	 * [Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha].
	 */
	private ArrayList computePrayerTimes( int year, int month, int day,
			double latitude, double longitude, double timezone )
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.timeZoneOffset = timezone;
		computeJulianDate( year, month, day );

		// Starting guesses in hours, such as 5 for Fajr and 12 for Dhuhr; each solar position is
		// evaluated near these times.
		double[] times = { 5, 6, 12, 13, 18, 18, 18 }; // default times
		for ( int i = 1; i <= iterations; ++i )
		{
			times = computeDayTimes( times );
		}

		times = adjustTimes( times );

		return adjustTimesFormat( times );
	}

	/**
	 * Compute julian date
	 */
	private void computeJulianDate( int year, int month, int day )
	{
		// January and February count as months 13 and 14 of the previous year. For 2000-01-01 this
		// gives a=19, b=-13, 2452653 + 428 + 1 - 13 - 1524.5 = 2451544.5.
		if ( month <= 2 )
		{
			year -= 1;
			month += 12;
		}

		double a = Math.floor( year / 100.0 );
		double b = 2 - a + Math.floor( a / 4 );
		julianDay = Math.floor( 365.25 * ( year + 4716 ) )
				+ Math.floor( 30.6001 * ( month + 1 ) ) + day + b - 1524.5;

		// Moves the day by the longitude as a fraction of a day; for example, 90 degrees east
		// subtracts 0.25.
		julianDay -= ( longitude / ( 15 * 24 ) );
	}

	/**
	 * Compute sun position
	 */
	public static double[] sunPosition( double jd )
	{
		// D is the number of days from the J2000 epoch. g and q are the sun's mean anomaly and
		// mean longitude, L its ecliptic longitude and e the obliquity, all in degrees.
		double D = jd - 2451545.0;
		double g = fixAngle( 357.529 + 0.98560028 * D );
		double q = fixAngle( 280.459 + 0.98564736 * D );
		double L = fixAngle( q + 1.915 * sinDeg( g ) + 0.020 * sinDeg( 2 * g ) );

		double e = 23.439 - 0.00000036 * D;

		// The declination in degrees, and the right ascension converted to hours by /15, give the
		// result [declination, equation of time in hours].
		double d = Math.asin( ( Math.sin( dtr( e ) ) * Math.sin( dtr( L ) ) ) ) * 180.0 / Math.PI;
		double RA = ( Math.atan2( Math.cos( dtr( e ) ) * sinDeg( L ),
				Math.cos( dtr( L ) ) ) * 180.0 / Math.PI )
				/ 15;
		RA = fixHour( RA );
		double EqT = q / 15 - RA;
		double[] sPosition = new double[ 2 ];
		sPosition[ 0 ] = d;
		sPosition[ 1 ] = EqT;
		return sPosition;
	}

	/**
	 * Compute today's times
	 */
	private double[] computeDayTimes( double[] times )
	{
		// Hours become fractions of a day so they can be added to julianDay.
		double[] dayTimes = { times[ 0 ] / 24, times[ 1 ] / 24, times[ 2 ] / 24,
				times[ 3 ] / 24, times[ 4 ] / 24, times[ 5 ] / 24,
				times[ 6 ] / 24 };

		// Angles above 90 place a time before noon, so Fajr and Sunrise use 180 minus the
		// depression angle; 0.833 is the usual allowance for refraction and the sun's radius.
		dayTimes[ 0 ] = computeTime( 180 - ( (double[]) methodParams
				.get( method ) )[ 0 ], dayTimes[ 0 ] );
		dayTimes[ 1 ] = computeTime( 180 - 0.833, dayTimes[ 1 ] );
		dayTimes[ 2 ] = computeMidDay( dayTimes[ 2 ] );
		dayTimes[ 3 ] = computeAsr( 1, dayTimes[ 3 ] );
		dayTimes[ 4 ] = computeTime( 0.833, dayTimes[ 4 ] );
		// Maghrib and Isha always use their parameter as an angle here; adjustTimes replaces them
		// when the method's selector says minutes.
		dayTimes[ 5 ] = computeTime( (double) ( (double[]) methodParams
				.get( method ) )[ 2 ], dayTimes[ 5 ] );
		dayTimes[ 6 ] = computeTime(
				(double) ( (double[]) methodParams.get( method ) )[ 4 ],
				dayTimes[ 6 ] );

		return dayTimes;
	}

	/**
	 * Compute mid-day time
	 */
	private double computeMidDay( double t )
	{
		double[] solarAngels = sunPosition( julianDay + t );
		double sHour = solarAngels[ 1 ];

		// Solar noon is 12 hours minus the equation of time, wrapped into a day.
		return fixHour( 12 - sHour );
	}

	/**
	 * Compute the time at which sun reaches a specific angle below horizon
	 */
	public double computeTime( double g, double t )
	{
		double[] solarAngels = sunPosition( julianDay + t );
		double sDegree = solarAngels[ 0 ];
		double D = sDegree;

		double Z = computeMidDay( t );
		// V is the hour angle in hours. When the acos argument falls outside [-1, 1], as on polar
		// days, it is NaN, which the high-latitude step or invalidTime later handles.
		double V = ( 1 / 15.0 )
				* Math.acos( ( -sinDeg( g ) - sinDeg( D ) * sinDeg( latitude ) )
						/ ( Math.cos( dtr( D ) ) * Math.cos( dtr( latitude ) ) ) )
				* 180.0 / Math.PI;
		return Z + ( g > 90 ? -V : V );
	}

	/**
	 * Compute asr time
	 */
	private double computeAsr( double step, double t )
	{
		double[] solarAngels = sunPosition( julianDay + t );
		double sDegree = solarAngels[ 0 ];
		double D = sDegree;

		// Finds the sun altitude at which a shadow is step plus tan(|latitude - declination|)
		// times the object length. G is negative, so computeTime places Asr after noon.
		double G = -Math.atan2( 1, step + Math.tan( Math.abs( latitude - D ) * Math.PI / 180 ) );
		return computeTime( ( 180 * G ) / Math.PI, t );
	}

	/*------------------ Internal Functions ------------------------*/

	/**
	 * compute the difference between two times
	 */
	private static double timeDiff( double time1, double time2 )
	{
		// Forward gap from time1 to time2 within a day; for example, 22 to 5 gives fixHour(-17) =
		// 7.
		return fixHour( time2 - time1 );
	}

	/**
	 * adjust times
	 */
	private double[] adjustTimes( double[] times )
	{
		for ( int i = 0; i < times.length; i++ )
		{
			// Converts solar hours to local clock hours; for example, timezone 5.5 at longitude 75
			// adds 0.5 hours.
			times[ i ] += timeZoneOffset - ( longitude / 15 );
		}

		times[ 2 ] += (double) 0 / 60; // Dhuhr

		// Selector 1 means Maghrib is sunset plus value minutes; every method but 0 and 6 has a
		// value of 0 there, so Maghrib equals sunset.
		if ( (double) ( (double[]) methodParams.get( method ) )[ 1 ] == 1 ) // Maghrib
		{
			times[ 5 ] = times[ 4 ]
					+ (double) ( (double[]) methodParams.get( method ) )[ 2 ] / 60;
		}

		// Only method 4 has selector 1, making Isha Maghrib plus 90/60 = 1.5 hours.
		if ( (double) ( (double[]) methodParams.get( method ) )[ 3 ] == 1 ) // Isha
		{
			times[ 6 ] = times[ 5 ]
					+ (double) ( (double[]) methodParams.get( method ) )[ 4 ] / 60;
		}

		// Adjust times for high latitudes
		if ( highLatMethod != 0 )
		{
			times = adjustHighLatTimes( times );
		}

		// apply the per-time minute offsets
		for ( int i = 0; i < times.length; i++ )
		{
			times[ i ] += offsets[ i ] / 60.0;
		}

		return times;
	}

	/**
	 * convert times array to given time format
	 */
	private ArrayList adjustTimesFormat( double[] times )
	{
		ArrayList result = new ArrayList();

		// Format 3 gives raw decimal hours, 1 gives 12-hour with suffix, 2 gives 12-hour without
		// it, and anything else gives zero-padded 24-hour text.
		if ( outputFormat == 3 )
		{
			for ( int i = 0; i < times.length; i++ )
			{
				result.add( String.valueOf( times[ i ] ) );
			}
		}
		else
		{
			for ( int i = 0; i < times.length; i++ )
			{
				if ( outputFormat == 1 )
				{
					result.add( formatTime( times[ i ], false ) );
				}
				else if ( outputFormat == 2 )
				{
					result.add( formatTime( times[ i ], true ) );
				}
				else
				{
					if ( Double.isNaN( times[i] ) )
					{
						result.add(invalidTime);
					}
					else
					{
					// Adding half a minute rounds to the nearest minute; for example, 5.9958 hours
					// becomes 06:00.
					double hour = fixHour( times[ i ] + ( 0.5 / 60 ) );
					int hour1 = (int) Math.floor( hour );
					double min = Math.floor( ( hour - hour1 ) * 60 );

					if ((hour1 >= 0 && hour1 <= 9)
							&& (min >= 0 && min <= 9))
						result.add("0" + hour1 + ":0" + Math.round(min));
					else if ((hour1 >= 0) && (hour1 <= 9))
						result.add("0" + hour1 + ":" + Math.round(min));
					else if ((min >= 0) && (min <= 9))
						result.add(hour1 + ":0" + Math.round(min));
					else
						result.add(hour1 + ":" + Math.round(min));
					}
				}
			}

		}

		// English, as the "am"/"pm" that formatTime appends
		DateFormat formatter = new SimpleDateFormat( "MM/dd/yyyy hh:mm a", Locale.ENGLISH );
		DateFormat formatter2 = new SimpleDateFormat( "hh:mm a" ,Locale.ENGLISH);
		Calendar cal1 = Calendar.getInstance();

		// shift each time by the cached minutes for its name
		for ( int c = 0; c < result.size(); c++ )
		{
			String dateNow = cal1.get( cal1.MONTH ) + "/" + cal1.get( cal1.DATE )
					+ "/" + cal1.get( cal1.YEAR ) + "  "
					+ result.get( c ).toString();
			try
			{
				Date dt = formatter.parse( dateNow );
				
	
				Calendar calInputdate = new GregorianCalendar();
				calInputdate.clear();
				
				calInputdate.set(dt.getYear(), dt.getMonth(), dt.getDate(), dt.getHours(),dt.getMinutes(), dt.getSeconds());
				calInputdate.setTime(dt);
				// Adds the minutes stored for this time's name, such as +2 for Asr turning 03:45
				// pm into 03:47 pm. A missing key gives null, and unboxing it throws; the catch
				// then leaves the entry unchanged, as it does for anything that fails to parse,
				// such as invalidTime.
				calInputdate.add(calInputdate.MINUTE, ((Integer) (LibraryHelper.prayerAdjustments.get( (timeNames.get( c ).toString()))) ) );
		
				String year = Integer.toString(calInputdate.get(calInputdate.YEAR));
				String month = Integer.toString(calInputdate.get(calInputdate.MONTH));
				String date = Integer.toString(calInputdate.get(calInputdate.DATE));
				String hour = Integer.toString(calInputdate.get(calInputdate.HOUR));
				String minute = Integer.toString(calInputdate.get(calInputdate.MINUTE));
		  
				// Rebuilds the shifted time with HOUR (0 to 11) plus am/pm, then reparses it so
				// formatter2 can print it as hh:mm with the marker.
				String date2 = month + "/" + date + "/" + year + " " + hour + ":" + minute+ " " + ((calInputdate.get(Calendar.AM_PM) == Calendar.AM) ? "am" : "pm");
				
				String formatted = formatter2.format(formatter.parse((date2)));
				result.set( c, formatted );	
			}
			catch ( Exception ex )
			{

			}

		}

		return result;
	}

	/**
	 * adjust times for locations in higher latitudes
	 */
	private double[] adjustHighLatTimes( double[] times )
	{
		// Night length from sunset to sunrise; for example, 20 to 4 gives 8 hours.
		double nightTime = timeDiff( times[ 4 ], times[ 1 ] ); // sunset
		// to
		// sunrise

		// Adjust Fajr
		double FajrDiff = nightPortion( (double) ( (double[]) methodParams
				.get( method ) )[ 0 ] )
				* nightTime;

		// With angle-based portions, Fajr at 18 degrees gets 18/60 of an 8-hour night, 2.4 hours.
		// If Fajr is NaN or lies further than that before sunrise, it is set to sunrise minus 2.4
		// hours.
		if ( Double.isNaN( times[ 0 ] )
				|| timeDiff( times[ 0 ], times[ 1 ] ) > FajrDiff )
		{
			times[ 0 ] = times[ 1 ] - FajrDiff;
		}

		// Adjust Isha
		double IshaAngle = ( (double[]) methodParams.get( method ) )[ 3 ] == 0 ? (double) ( (double[]) methodParams
				.get( method ) )[ 4 ] : 18;
		double IshaDiff = nightPortion( IshaAngle ) * nightTime;
		if ( Double.isNaN( times[ 6 ] )
				|| timeDiff( times[ 4 ], times[ 6 ] ) > IshaDiff )
		{
			times[ 6 ] = times[ 4 ] + IshaDiff;
		}

		// Adjust Maghrib
		double MaghribAngle = ( (double[]) methodParams.get( method ) )[ 1 ] == 0 ? (double) ( (double[]) methodParams
				.get( method ) )[ 2 ] : 4;
		double MaghribDiff = nightPortion( MaghribAngle ) * nightTime;
		if ( Double.isNaN( times[ 5 ] )
				|| timeDiff( times[ 4 ], times[ 5 ] ) > MaghribDiff )
		{
			times[ 5 ] = times[ 4 ] + MaghribDiff;
		}

		return times;
	}

	/**
	 * the night portion used for adjusting times in higher latitudes
	 */
	public double nightPortion( double angle )
	{
		// Method 3 gives angle/60, 1 gives half the night, 2 gives one seventh, and any other
		// value gives 0, which pulls the times to sunrise or sunset.
		if ( highLatMethod == 3 )
		{
			// angle-based
			return angle / 60.0;
		}
		else if ( highLatMethod == 1 )
		{
			// midnight
			return 1.0 / 2.0;
		}
		else if ( highLatMethod == 2 )
		{
			// one-seventh
			return 0.14286;
		}
		return 0;
	}

	/**
	 * convert double hours to 12h format
	 */
	public String formatTime( double time, boolean noSuffix )
	{
		if ( Double.isNaN( time ) )
			return invalidTime;

		time = fixHour( time + 0.5 / 60 ); // add 0.5 minutes to round
		int hours = (int) Math.floor( time );
		double minutes = Math.floor( ( time - hours ) * 60 );
		String suffix = hours >= 12 ? "pm" : "am";
		// Maps 0 to 23 onto 1 to 12; for example, 13 gives (24 % 12) + 1 = 1 pm, and 0 gives 12
		// am.
		hours = ( ( ( hours + 11 ) % ( 12 ) ) + 1 );

		if ( noSuffix == false )
		{
			String formattedTime = null;
			// Pads the hour and minute to two digits each when below 10; for example, 1 hour and 5
			// minutes gives 01:05.
			if ((hours >= 0 && hours <= 9) && (minutes >= 0 && minutes <= 9))
				formattedTime = "0" + hours + ":0" + Math.round(minutes) + " " + suffix;
			else if ((hours >= 0) && (hours <= 9))
				formattedTime = "0" + hours + ":" + Math.round(minutes) + " " + suffix;
			else if ((minutes >= 0) && (minutes <= 9))
				formattedTime = hours + ":0" + Math.round(minutes) + " " + suffix;
			else
				formattedTime = hours + ":" + Math.round(minutes) + " " + suffix;
			return (formattedTime);
			
		}
		else
		{
			String formattedTime = null;
			if ((hours >= 0 && hours <= 9) && (minutes >= 0 && minutes <= 9))
				formattedTime = "0" + hours + ":0" + Math.round(minutes);
			else if ((hours >= 0) && (hours <= 9))
				formattedTime = "0" + hours + ":" + Math.round(minutes);
			else if ((minutes >= 0) && (minutes <= 9))
				formattedTime = hours + ":0" + Math.round(minutes);
			else
				formattedTime = hours + ":" + Math.round(minutes);
			return (formattedTime);
			
		}
		
	}
	
}
