/*
 * WebViewClient shared by two activities and selected by page_id: 0 drives a FeedActivity, and any
 * other value drives a GoEvent. It updates each activity's public flags and views directly.
 * onReceivedError sets a flag that onPageFinished checks before changing visibility. URL loading
 * is never overridden, so links load inside the WebView.
 */
package app.handlers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import iLog.SL.components.FeedActivity;
import iLog.SL.components.GoEvent;

public final class PageClient extends WebViewClient {

    public final Activity activity;
    /**
     * For 0 the activity is cast to FeedActivity and for any other id to GoEvent, so a mismatched
     * pair fails with ClassCastException.
     */
    public final int page_id;

    public PageClient(Activity activity, int pageId) {
        this.page_id = pageId;
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (page_id) {
            case 0: {
                // Both branches return false.
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        switch (this.page_id) {
            case 0: {
                FeedActivity feed = (FeedActivity) this.activity;

                // After an error, loaded is already true, so a finish that follows does not hide
                // the error text.
                if (!feed.loaded) {
                    feed.loaderText.setVisibility(View.GONE);
                }

                break;
            }
            default: {
                GoEvent event = (GoEvent) this.activity;

                // An error sets fetching to true, so a finish after a failure leaves the error
                // title and the hidden page in place.
                if (!event.fetching) {
                    boolean alreadyLoaded = event.loaded;
                    if (!alreadyLoaded) {
                        event.webView.setVisibility(View.VISIBLE);
                    }

                    event.loadingPanel.setVisibility(View.GONE);
                    // loaded marks the first successful finish; later finishes only hide the panel
                    // again.
                    event.loaded = true;
                }
                break;
            }
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (this.page_id) {
            case 0: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                FeedActivity feed = (FeedActivity) this.activity;
                feed.loaded = true;

                feed.loaderText.setVisibility(View.VISIBLE);
                feed.loaderText.setText("Could not load the content!");
                // INVISIBLE hides the failed page but keeps its space in the layout.
                view.setVisibility(View.INVISIBLE);
                break;
            }
            default: {
                super.onReceivedError(view, errorCode, description, failingUrl);
                GoEvent event = (GoEvent) this.activity;
                event.fetching = true;

                event.titleView.setVisibility(View.VISIBLE);
                event.loadingPanel.setVisibility(View.GONE);
                event.titleView.setText("Could not open!");
                view.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }
}
