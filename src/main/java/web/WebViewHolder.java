package web;

import android.webkit.WebView;

/**
 * Keeps a reference to one WebView.
 */
public class WebViewHolder {
    public final WebView webView;

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }
}
