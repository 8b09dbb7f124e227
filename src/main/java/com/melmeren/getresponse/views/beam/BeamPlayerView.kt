/*
 * Hosts a bundled HTML player in a WebView and feeds it animation JSON. The page signals readiness
 * by calling Android.onPlayerLoaded, which pushes into a BehaviorSubject; because that subject
 * replays its last event, loadJson works whether it is called before or after the page has loaded.
 */
package com.melmeren.getresponse.views.beam

import android.content.Context
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

class BeamPlayerView(context: Context) : WebView(context) {

    private val playerLoaded = BehaviorSubject.create<Unit>()

    init {
        settings.javaScriptEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = true
        webChromeClient = object : WebChromeClient() {
            // Returning true marks the message as handled after it is logged.
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                Log.d(TAG, cm.message() + ", " + cm.lineNumber() + ", " + cm.sourceId());
                return true
            }
        }
        // Only methods annotated with @JavascriptInterface are callable from the page through this
        // name.
        addJavascriptInterface(this, "Android")
        // An empty WebViewClient keeps navigation inside this WebView instead of passing URLs to
        // another app.
        this.webViewClient = object : WebViewClient() {}
        this.isVerticalScrollBarEnabled = false
        loadUrl(PLAYER_URL)
    }

    @JavascriptInterface
    fun onPlayerLoaded() {
        playerLoaded.onNext(Unit)
    }

    fun loadJson(json: String) {
        playerLoaded
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The JSON is spliced into the script text, so it must be a valid JavaScript
                // expression.
                evaluateJavascript("loadAnimation($json)", null)
            }
    }

    companion object {
        const val TAG = "PlayerWebView"
        private const val PLAYER_URL = "file:///android_asset/player/player.html"
    }
}
