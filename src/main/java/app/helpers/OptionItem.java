package app.helpers;

/**
 * A row of the menus and option lists, and a calendar event: icon, title, description and an
 * extra value (a link, a key or a date).
 */
public final class OptionItem {
	public final int icon;
	/**
	 * All fields are final and are set only by the four-argument constructor.
	 */
	public final String title, description, extra;

	public OptionItem(int icon, String title, String description, String extra) {
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.extra = extra;
	}

	/**
	 * The fifth argument is dropped; the item keeps only the four fields.
	 */
	public OptionItem(int icon, String title, String description, String extra, String more) {
		this(icon, title, description, extra);
	}
}
