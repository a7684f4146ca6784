package com.obbetor.jdd.base;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the app's web pages; each page overrides what it handles itself (page
 * start and end, links it opens natively).
 */
public class BaseWebViewClient extends WebViewClient {
}
