/*
 * Exercises the personal bayaz through the Books screen: writing, editing and deleting entries
 * with BayazEditor, and adding a reciter's item from the nauha and manqabat lists. It also covers
 * the create-shortcut entry and backup to and restore from Drive. Books screens are built through
 * LibraryTest's helpers and polled with waitFor, since their rows load off the main thread. Editor
 * and reader screens are built from the intents Books started. The Drive tests sign in by
 * answering Books' activity-result request with code 1.
 */
package iLog.SL.components;

import static iLog.SL.components.LibraryTest.books;
import static iLog.SL.components.LibraryTest.drawn;
import static iLog.SL.components.LibraryTest.menu;
import static iLog.SL.components.LibraryTest.read;
import static iLog.SL.components.LibraryTest.row;
import static iLog.SL.components.LibraryTest.rows;
import static iLog.SL.components.LibraryTest.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.BooksDatabase;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.handlers.DriveFileListTask;
import app.helpers.LibraryHelper;
import iLog.SL.R;
import iLog.SL.SLMain;

@RunWith(RobolectricTestRunner.class)
public class BayazTest {
	@BeforeClass
	public static void server() throws Exception {
		// Starts the shared content server on port 8765 for this class.
		LibraryTest.server();
	}

	static void save(Books b, Intent editor, String title, int type, String text) {
		// A null editor intent means a new entry: the add button is tapped and the intent it
		// starts is used. An edit passes the intent taken from the row's options instead.
		if (editor == null) {
			b.findViewById(R.id.imageViewTopAdd).performClick();
			editor = shadowOf(b).getNextStartedActivity();
		}
		BayazEditor e = Robolectric.buildActivity(BayazEditor.class, editor).setup().get();
		e.titleField.setText(title);
		((Spinner) e.findViewById(R.id.spinner1)).setSelection(type);
		e.contentField.setText(text);
		e.findViewById(R.id.btnBayazSave).performClick();
		// The editor must finish on save; the row appears later, so callers wait on the row count.
		assertTrue(e.isFinishing());
	}

	static Intent option(Books b, int row, int which) {
		// The row view is built fresh from the adapter, so its imgavl button can be clicked
		// whether or not the list has drawn it.
		b.helper.getView(row, null, b.listView).findViewById(R.id.imgavl).performClick();
		// In these tests dialog item 0 opens the entry for reading, 1 opens it in the editor and 2
		// deletes it; the delete call's return value is not used.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		return shadowOf(b).getNextStartedActivity();
	}

	static String text(Books b, int row) {
		// Each entry's text is a content file under slsources/mybayaz in a folder named by the
		// row's path.
		return LibraryHelper.readFileText(new File(b.getFilesDir(), "slsources/mybayaz/" + row(b, row, "path") + "/content")).trim();
	}

	@Test
	public void writesEditsAndDeletesEntries() throws Exception {
		Books b = books(menu(11), 0);
		save(b, null, "First", 0, "one\ntwo");
		save(b, null, "Second", 2, "three");
		// Rows load asynchronously, so the count is polled rather than read at once.
		waitFor(() -> rows(b) == 2);
		assertEquals("nauha", row(b, 0, "booktype"));
		Intent edit = option(b, 0, 1);
		assertEquals("First", edit.getStringExtra("title"));
		BayazEditor e = Robolectric.buildActivity(BayazEditor.class, edit).setup().get();
		assertEquals("one\ntwo", e.contentField.getText().toString());
		save(b, edit, "First", 0, "one\nfour");
		// The edited text "one\nfour" is stored with its line break as "<br>".
		waitFor(() -> text(b, 0).equals("one<br>four"));
		assertEquals("First", option(b, 0, 0).getStringExtra("lbl"));
		// The file is resolved before deleting, since the row and its path are gone afterwards.
		File second = new File(b.getFilesDir(), "slsources/mybayaz/" + row(b, 1, "path") + "/content");
		option(b, 1, 2);
		waitFor(() -> rows(b) == 1);
		assertFalse(second.exists());
	}

	@Test
	public void addsAReciterItemFromNauhasAndManqabatToMyBayaz() throws Exception {
		// For each pass: the reciter label expected in grid cell 1, the item title, and the
		// booktype the added entry gets.
		String[][] want = { { "Reciter B - 2024", "Ya Zainab", "nauha" }, { "Reciter A - 2024", "Shah-e-Najaf", "manqabat" } };
		int[] covers = { R.drawable.mnauhe, R.drawable.mmanqabat };
		for (int i = 0; i < 2; i++) {
			// Menu rows 9 and 10 open the two reciter grids.
			Books reciters = books(menu(9 + i), 2);
			View cell = drawn(reciters.gridView, 1);
			assertEquals(want[i][0], ((TextView) cell.findViewById(R.id.label)).getText().toString());
			assertEquals(covers[i], shadowOf(((ImageView) cell.findViewById(R.id.imgItemCover)).getDrawable()).getCreatedFromResId());
			reciters.gridView.performItemClick(cell, 1, 1);
			Books year = books(shadowOf(reciters).getNextStartedActivity(), 2);
			View item = drawn(year.gridView, 1);
			// The item's cover must be a loaded bitmap.
			assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.imgItemCover)).getDrawable()).getBitmap());
			year.gridView.performItemClick(item, 1, 1);
			GoEvent e = read(shadowOf(year).getNextStartedActivity());
			assertTrue(LibraryTest.page(e).contains(want[i][1] + ", line 4"));
			((ListView) e.findViewById(R.id.optList)).performItemClick(null, 3, 3);
			// The first pass's entry stays, so the bayaz holds one row after the first pass and
			// two after the second.
			Books b = books(shadowOf(e).getNextStartedActivity(), i + 1);
			assertEquals(want[i][1], row(b, 0, "name"));
			assertEquals(want[i][2], row(b, 0, "booktype"));
			// The item's lines are joined with " <br> " in the saved text.
			assertTrue(text(b, 0).contains(want[i][1] + ", line 1 <br> " + want[i][1] + ", line 2"));
		}
	}

	@Test
	public void createsTheShortcut() {
		Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		// The shortcut activity must be the first match for ACTION_CREATE_SHORTCUT.
		assertEquals(MyBayazShortcut.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(create, 0).get(0).activityInfo.name);
		// Only create runs, so the result is set and finishing starts during onCreate.
		Activity s = Robolectric.buildActivity(MyBayazShortcut.class, create).create().get();
		Intent shortcut = shadowOf(s).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertEquals("My Bayaz", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut's launch intent targets SLMain.
		assertEquals(SLMain.class.getName(), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		assertTrue(s.isFinishing());
	}

	static void signIn(Books b) {
		// Idling lets Books post its sign-in request before the started intents are read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(b).getNextStartedActivityForResult()).requestCode != 1) ;
		// Answers the sign-in with RESULT_OK and an empty intent.
		shadowOf(b).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
	}

	/**
	 * Returns the text of the backup file on Drive, or "" while it is absent or any call fails, so
	 * waitFor keeps polling.
	 */
	static String backup(Books b) {
		try {
			Drive drive = b.driveConnection.drive;
			// Lists files through DriveFileListTask on the screen's drive connection, then
			// downloads mybayaz.txt by its id and decodes it as UTF-8.
			for (com.google.api.services.drive.model.File f : ((FileList) new DriveFileListTask(b.driveConnection).call()).getFiles())
				if (f.getName().equals("mybayaz.txt"))
					return new String(drive.files().get(f.getId()).executeMediaAsInputStream().readAllBytes(), UTF_8);
		} catch (Exception notYet) {
		}
		return "";
	}

	// The user's other Drive files, which fill the list's first page (100 files)
	static void otherDriveFiles(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			// Each record is posted as JSON holding only a name, other0.txt upward, to the Drive
			// files path on port 8765.
			HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8765/drive/v3/files").openConnection();
			post.setRequestMethod("POST");
			post.setDoOutput(true);
			post.getOutputStream().write(("{\"name\":\"other" + i + ".txt\"}").getBytes(UTF_8));
			// Reading the response makes each POST complete before the next one is sent.
			post.getInputStream().readAllBytes();
		}
	}

	@Test
	public void backsUpToDriveAndRestores() throws Exception {
		// These files are created before any entry is saved, so the backup file is added after all
		// 100 of them.
		otherDriveFiles(100);
		// Opens the bayaz list directly by type rather than from the menu; it starts empty.
		Books b = books("mybayaz", 0);
		save(b, null, "First", 2, "one\ntwo");
		save(b, null, "Second", 1, "three");
		waitFor(() -> rows(b) == 2);
		String first = (String) row(b, 0, "path");
		// Accepts the dialog shown after the saves; this leads to the sign-in answered on the next
		// line.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		signIn(b);
		// The backup is written asynchronously; each entry appears as a title attribute followed
		// by its text.
		waitFor(() -> backup(b).contains("title=\"First\">one"));
		// byztype carries each entry's type; one of the two saved entries is a manqabat.
		assertTrue(backup(b).contains("byztype=\"manqabat\""));
		SQLiteDatabase db = new BooksDatabase(b).database;
		// Removing the rows of all three bayaz types and their files leaves no bayaz data on the
		// device while the Drive backup remains.
		db.execSQL("DELETE FROM books WHERE booktype IN ('mybayaz','nauha','manqabat')");
		LibraryHelper.clearDirectory(new File(b.getFilesDir(), "slsources/mybayaz"));
		// One new local entry exists before the restore, so the result must merge with it.
		save(b, null, "Third", 2, "five");
		waitFor(() -> rows(b) == 1);
		signIn(b);
		// The current dialog is remembered so the wait below can tell when the next one, the
		// restore offer, appears.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Three rows: the restored First and Second plus the local Third.
		waitFor(() -> rows(b) == 3);
		// The restored entry keeps its original path.
		assertEquals(first, row(b, 0, "path"));
		// Restored text reads "one<br> two", with a space after the break.
		assertTrue(text(b, 0).startsWith("one<br> two"));
		// The backup is written again afterwards and holds both the local and the restored
		// entries.
		waitFor(() -> backup(b).contains("title=\"Third\"") && backup(b).contains("title=\"First\""));
	}
}
