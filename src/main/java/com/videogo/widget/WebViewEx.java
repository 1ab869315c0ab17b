/*
 * WebView that installs its own clients when constructed. WebViewClientEx loads web, file, about
 * and javascript URLs in place and sends any other scheme to another app through an ACTION_VIEW
 * intent. The owning screen forwards resume, pause and destroy to the callOn methods.
 * callOnDestroy must come last, because the view can't be used after it.
 */
package com.videogo.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that keeps http(s) links inside itself and hands other schemes (tel:, market:, ...) to
 * the app that handles them. Its screen calls {@link #callOnResume()}, {@link #callOnPause()} and
 * {@link #callOnDestroy()} from the matching lifecycle steps.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        this(context, null);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        // Passes the platform's default webViewStyle, so the one- and two-argument constructors
        // style the view like a plain WebView.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other constructors chain here, so the clients are set on every construction path.
        setWebViewClient(new WebViewClientEx(this));
        setWebChromeClient(new WebChromeClientEx());
    }

    /** Resumes the page's timers and media after the screen comes back. */
    public void callOnResume() {
        onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only on this one.
        resumeTimers();
    }

    /** Pauses the page (media, JavaScript timers) while the screen is away. */
    public void callOnPause() {
        onPause();
        pauseTimers();
    }

    /** Stops loading and frees the view; it can't be used afterwards. */
    public void callOnDestroy() {
        // Stops loading first, then takes the view out of its parent before destroy, since a
        // WebView should leave the view hierarchy before it is destroyed.
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * Client that opens http(s) and file pages in the view and other schemes through an intent.
     * {@link #onPageStartedCompat(WebView, String, Bitmap)} is called when a page starts.
     */
    public static class WebViewClientEx extends WebViewClient {

        private final WebViewEx mWebView;

        public WebViewClientEx(WebViewEx webView) {
            mWebView = webView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL is left to the WebView to handle.
            if (url == null) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Returning false lets the WebView load the URL itself; a URL without a scheme is also
            // loaded here.
            if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                    || "file".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                    || "javascript".equalsIgnoreCase(scheme)) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is needed when the view's context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mWebView.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // nothing handles the scheme; the page stays where it is
            }
            // Returns true even when no app handled the intent, so the view never tries to load a
            // scheme it can't show.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Subclasses override onPageStartedCompat as a hook; it runs after the base handling.
            onPageStartedCompat(view, url, favicon);
        }

        /** A page started loading. */
        public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
        }
    }

    /** Chrome client base of the app's web views; it belongs to its web view. */
    public class WebChromeClientEx extends WebChromeClient {
    }
}
