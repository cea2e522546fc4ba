/*
 * Shows the page whose address arrives as the navigation argument url, read through
 * WebViewFragmentArgs, in the layout's WebView.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.lanvenix.cmthainationcardreader.R

class WebViewFragment : Fragment(R.layout.fragment_web_view) {

    /**
     * The help pages are video pages, which need JavaScript. The WebViewClient keeps links inside
     * this view instead of handing them to an outside browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fromBundle throws IllegalArgumentException when the arguments lack url or hold null for
        // it, so a bad navigation fails here before any page loads.
        val url = WebViewFragmentArgs.fromBundle(requireArguments()).url
        val webView = view.findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }
}
