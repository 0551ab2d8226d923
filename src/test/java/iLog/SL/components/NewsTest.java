/*
 * Robolectric tests that follow the news screens end to end. A category row in the Books list
 * starts NewsActivity with the feed address in the "bt" extra. NewsActivity shows that feed's
 * title and items, and a tapped item starts FeedActivity with the item's page address and title.
 * FeedActivity loads the page in a WebView and hides its loader text or shows an error in it.
 * GalleryTest.server() runs once before all tests, and every address is built on NEWS, so whatever
 * answers there must serve news/world.xml, world-1.html and world-2.html.
 */
package iLog.SL.components;

import static iLog.SL.components.GalleryTest.await;
import static iLog.SL.components.GalleryTest.intent;
import static iLog.SL.components.GalleryTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.handlers.NewsFeedAdapter;
import iLog.SL.R;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	static final String NEWS = "http://127.0.0.1:8765/news/";

	@BeforeClass
	public static void server() throws Exception {
		GalleryTest.server();
	}

	@Test
	public void newsCategoryRowOpensItsFeed() throws Exception {
		Books books = LibraryTest.books(LibraryTest.menu(21), 2);
		// Clicks the first drawn row, position 0. Robolectric records the started activity instead
		// of launching it, so only the intent's target class and extra are checked.
		books.listView.performItemClick(LibraryTest.drawn(books.listView, 0), 0, 0);
		Intent next = shadowOf(books).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NEWS + "world.xml", next.getStringExtra("bt"));
	}

	@Test
	public void feedListsItsItemsWithImagesOpensOneAndGoesBack() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent(NewsActivity.class).putExtra("bt", NEWS + "world.xml")).setup().get();
		// Polls until the list has an adapter, because the title and rows checked below exist only
		// after the feed has been read.
		await(() -> news.newsList.getAdapter() != null);
		assertEquals("Source: World News (sample)", news.feedTitle.getText().toString());
		NewsFeedAdapter items = (NewsFeedAdapter) news.newsList.getAdapter();
		assertEquals(2, items.getCount());
		// Position 1 is the feed's second item. Its cover image is awaited separately after the
		// text checks, since the row is drawn before the image shows.
		View row = LibraryTest.drawn(news.newsList, 1);
		assertEquals("Relief work reaches the coast", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Tue, 02 Jan 2024 09:30:00 +0000", ((TextView) row.findViewById(R.id.date)).getText().toString());
		await(() -> shows((ImageView) row.findViewById(R.id.newscover), 16));

		// The clicked row's position and id are both 1. The next intent must carry that item's
		// page address and title for FeedActivity.
		news.newsList.performItemClick(row, 1, 1);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NEWS + "world-2.html", next.getStringExtra("url"));
		assertEquals("Relief work reaches the coast", next.getStringExtra("title"));
		// imageViewTopb acts as the back control, so clicking it must finish the activity.
		news.findViewById(R.id.imageViewTopb).performClick();
		assertTrue(news.isFinishing());
	}

	@Test
	public void articleLoadsTheItemPageAndHidesTheLoaderOrShowsTheError() {
		FeedActivity article = Robolectric.buildActivity(FeedActivity.class, intent(FeedActivity.class)
				.putExtra("url", NEWS + "world-1.html").putExtra("title", "Conference held in the capital")).setup().get();
		assertEquals("Conference held in the capital", ((TextView) article.findViewById(R.id.Feedtitle)).getText().toString());
		assertEquals(NEWS + "world-1.html", shadowOf(article.webView).getLastLoadedUrl());
		// Robolectric's WebView loads nothing, so the WebViewClient callbacks are called by hand.
		// onPageFinished on its own must hide the loader.
		shadowOf(article.webView).getWebViewClient().onPageFinished(article.webView, NEWS + "world-1.html");
		assertEquals(View.GONE, article.loaderText.getVisibility());

		// After an error with code -2 (the platform's code for a failed host lookup), the same
		// onPageFinished must leave the loader visible with the error text. This means the error
		// has to be remembered between the two callbacks.
		shadowOf(article.webView).getWebViewClient().onReceivedError(article.webView, -2, "offline", NEWS + "world-1.html");
		shadowOf(article.webView).getWebViewClient().onPageFinished(article.webView, NEWS + "world-1.html");
		assertEquals(View.VISIBLE, article.loaderText.getVisibility());
		assertEquals("Could not load the content!", article.loaderText.getText().toString());
	}
}
