/*
 * Dispatches list taps by kind. A main-menu tap opens a screen, a web link or a Books list. A
 * Books row plays audio or opens the screen for its type, gallery and album taps open image
 * screens, and a news tap opens a feed. openMenu maps menu positions through MENU_TYPES, and both
 * it and pinMenu build library intents with booksIntent, so a pinned shortcut opens the same list
 * as its menu row.
 */
package androidx.appcompat.widget;

import android.view.View;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;

import app.helpers.LibraryHelper;
import app.helpers.OptionItem;
import iLog.SL.QiblaCompass;
import iLog.SL.R;
import iLog.SL.SLMain;
import iLog.SL.components.Books;
import iLog.SL.components.GalleryList;
import iLog.SL.components.SLAbout;
import iLog.SL.components.Tasbih;
import iLog.SL.components.indexList;
import iLog.SL.slPref;

import java.util.ArrayList;

/**
 * Row clicks: 2 the main menu, 4 a Books row, 5 a gallery thumbnail, 6 an album, 7 a news item.
 */
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
	public final Object target;
	public final int kind;

	public ListItemClickListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (kind) {
			case 2:
				openMenu((SLMain) target, parent, position);
				break;
			case 4:
				// The row is the adapter's HashMap for that position, carrying path, name,
				// booktype, content and author.
				openRow((Books) target, (java.util.HashMap<?, ?>) parent.getItemAtPosition(position), position);
				break;
			case 5:
				((Context) target).startActivity(new Intent((Context) target, iLog.SL.components.FullIamgeActivity.class)
						.putExtra("imgf", (String) ((iLog.SL.components.GalleryActivity) target).imageList.get(position)));
				break;
			case 6: {
				java.util.HashMap<?, ?> album = (java.util.HashMap<?, ?>) parent.getItemAtPosition(position);
				((Context) target).startActivity(new Intent((Context) target, iLog.SL.components.GalleryActivity.class)
						.putExtra("dir", (String) album.get("name")).putExtra("path", (String) album.get("path")));
				break;
			}
			case 7:
				((Context) target).startActivity(new Intent((Context) target, iLog.SL.components.FeedActivity.class).putExtra("url", (String) view.getTag())
						.putExtra("title", ((android.widget.TextView) view.findViewById(R.id.title)).getText().toString()));
				break;
		}
	}

	/** A Books row: audio plays, a video, news, epub or category row opens its screen, others are read in GoEvent. */
	private static void openRow(Books b, java.util.HashMap<?, ?> row, int pos) {
		String type = b.bookType, path = (String) row.get("path"), name = (String) row.get("name");
		Intent in;
		// Audio rows stay on this screen; the tapped index is kept in currentIndex before playing.
		if (type.equals("Audios") || type.equals("MyPlayList")) {
			b.currentIndex = pos;
			b.playAudio(name, path);
			return;
		} else if (type.equals("Videos")) {
			in = new Intent(null, Uri.parse("ytv://" + path), b, iLog.SL.video.OpenYouTubePlayerActivity.class);
		} else if (type.equals("NewsCats")) {
			in = new Intent(b, iLog.SL.components.NewsActivity.class).putExtra("bt", path);
		} else if (type.equals("Epub")) {
			in = new Intent(b, iLog.SL.components.BookReader.class).putExtra("bookId", path).putExtra("bookFileName", name);
		} else if (type.matches("DuaCats|Reciter|VideoCats|AudioCats")) {
			// Category rows open another Books list one level down: Reciter leads to ReciterYear,
			// VideoCats to Videos, AudioCats to Audios, and DuaCats to the row's own booktype. The
			// row's path travels as author.
			String next = type.equals("Reciter") ? "ReciterYear" : type.equals("VideoCats") ? "Videos" : type.equals("AudioCats") ? "Audios" : (String) row.get("booktype");
			in = new Intent(b, Books.class).putExtra("bt", next).putExtra("bl", name).putExtra("st", b.bookLabel).putExtra("lt", "" + b.listMode)
					.putExtra("slparams", b.slParams).putExtra("author", path).putExtra("ltype", b.listType);
		} else {
			in = new Intent(b, iLog.SL.components.GoEvent.class).putExtra("lbl", name).putExtra("BookType", (String) row.get("booktype"))
					.putExtra("path", path).putExtra("BookContent", (String) row.get("content")).putExtra("css", "content")
					.putExtra("slparams", b.slParams).putExtra("ltype", b.listType).putExtra("author", (String) row.get("author"));
		}
		b.startActivity(in);
	}

	/** Book types of the main menu's library rows, by position. */
	static final String[] MENU_TYPES = { "Ahlulbayt", "DuaCats", "ziyarat", "amaal", "Epub", "fact", "MyFavs", null, "Poetry",
			"Nauha", "Manqabat", "mybayaz", null, null, null, null, null, null, "AudioCats", "VideoCats", null, "NewsCats" };

	private static void openMenu(SLMain m, AdapterView<?> parent, int pos) {
		Class<?> screen;
		// Positions follow the menu's fixed order: listed cases open fixed screens, 22 opens the
		// shortcut picker, 23 and 25 open web pages, and the rest go through MENU_TYPES.
		switch (pos) {
			case 13: screen = indexList.class; break;
			case 14: screen = QiblaCompass.class; break;
			case 15: screen = Tasbih.class; break;
			case 17: screen = GalleryList.class; break;
			case 24: screen = slPref.class; break;
			case 26: screen = SLAbout.class; break;
			case 22:
				pinMenu(m, parent);
				return;
			case 23:
			case 25:
				// Both link rows take their address from a string resource.
				m.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m.getString(pos == 23 ? R.string.joinUsUrl : R.string.moreAppsUrl))));
				return;
			default:
				// separator rows have no type and do nothing
				if (pos < MENU_TYPES.length && MENU_TYPES[pos] != null)
					m.startActivity(booksIntent(m, (OptionItem) parent.getItemAtPosition(pos), MENU_TYPES[pos]));
				return;
		}
		// Only the fixed-screen cases reach this line, because the others return early.
		m.startActivity(new Intent(m, screen));
	}

	/** Nauhas and Manqabat list the reciters of the nauhe blog's feed of that name, with the row's icon as their cover. */
	private static Intent booksIntent(Context c, OptionItem row, String type) {
		// For example Nauha opens bt=Reciter, with slparams and ltype Nauha and st set to the
		// icon's resource entry name, while Epub opens bt=Epub with lt 1 and the row's description
		// as st.
		boolean reciters = type.matches("Nauha|Manqabat");
		return new Intent(c, Books.class).putExtra("bt", reciters ? "Reciter" : type).putExtra("bl", row.title)
				.putExtra("st", reciters ? c.getResources().getResourceEntryName(row.icon) : row.description)
				.putExtra("lt", type.matches("Ahlulbayt|VideoCats|Nauha|Manqabat|Epub") ? "1" : "0")
				.putExtra("slparams", type.equals("Ahlulbayt") ? "&sbd=1" : reciters ? type : "").putExtra("ltype", reciters ? type : null);
	}

	/** App Shortcuts: the chosen library is pinned to the home screen. */
	private static void pinMenu(SLMain m, AdapterView<?> parent) {
		// rows and names stay in step, so dialog choice w maps back to menu position rows.get(w).
		ArrayList<Integer> rows = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		for (int i = 0; i < MENU_TYPES.length; i++)
			if (MENU_TYPES[i] != null) {
				rows.add(i);
				names.add(((OptionItem) parent.getItemAtPosition(i)).title);
			}
		// Choosing an entry pins the same intent the menu row would start, with that row's title
		// and icon.
		new AlertDialog.Builder(m).setTitle("App Shortcuts").setItems(names.toArray(new String[0]), (d, w) -> {
			OptionItem row = (OptionItem) parent.getItemAtPosition(rows.get(w));
			LibraryHelper.pinShortcut(m, row.title, booksIntent(m, row, MENU_TYPES[rows.get(w)]), row.icon);
		}).show();
	}
}
