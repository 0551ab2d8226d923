/*
 * Robolectric tests of three LibraryHelper routines: reading the saved location from two long
 * preferences, unpacking a zip while refusing entries that resolve outside the target folder, and
 * emptying the sources folder while sparing its mybayaz subfolder. Each test builds its own data
 * in a fresh temp directory or in the default preferences, calls one helper and then checks what
 * exists afterwards.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryHelperTest {
	@Test
	public void savedLocationIsReadFromLongBitsAndZeroMeansNone() {
		Context context = RuntimeEnvironment.getApplication();
		// With neither key stored the helper returns null. The coordinates are stored as raw
		// double bits, so 32.6160 round-trips exactly through putLong and back.
		assertNull(LibraryHelper.loadSavedLocation(context));
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("latt", Double.doubleToLongBits(32.6160)).putLong("longt", Double.doubleToLongBits(44.0249)).commit();
		Location location = LibraryHelper.loadSavedLocation(context);
		assertEquals(32.6160, location.getLatitude(), 1e-9);
		assertEquals(44.0249, location.getLongitude(), 1e-9);
	}

	@Test
	public void unzipRefusesAnEntryOutsideTheTarget() throws IOException {
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = new File(dir, "book.zip"), target = new File(dir, "out");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("OEBPS/ch1.xhtml"));
			out.write("<p>one</p>".getBytes());
			// This entry's name climbs one level out of target into dir, where it would land as
			// dir/evil.txt.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("x".getBytes());
		}
		try {
			LibraryHelper.unzipTo(zip, target);
			fail("an entry outside the target was written");
		} catch (IOException expected) {
		}
		// The earlier, legitimate entry is kept even though unzipTo threw, and nothing was written
		// beside target in dir.
		assertTrue(new File(target, "OEBPS/ch1.xhtml").exists());
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	public void clearDirectoryKeepsMyBayazAndTheSourcesFolder() throws IOException {
		File sources = new File(Files.createTempDirectory("clear").toFile(), "slsources");
		File bayaz = new File(sources, "mybayaz/p1/content"), book = new File(sources, "books/b1/content");
		bayaz.getParentFile().mkdirs();
		book.getParentFile().mkdirs();
		bayaz.createNewFile();
		book.createNewFile();
		LibraryHelper.clearDirectory(sources);
		assertTrue(bayaz.exists());
		assertFalse(new File(sources, "books").exists());
		assertTrue(sources.exists());
	}
}
