/*
 * A bookmark row: index is the reader page it turns to.
 */
package app.articles;

public final class ArticleItem {
	public int index;
	public String title;
}
