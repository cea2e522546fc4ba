/*
 * Reads the single navigation argument url out of a fragment's argument Bundle and hands it back
 * as a non-null String. fromBundle checks the value and stores it in a private map once; getUrl
 * only reads that map.
 */
package com.lanvenix.cmthainationcardreader.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class WebViewFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  /**
   * Private, so fromBundle is the only way to get an instance, and every instance holds a checked
   * url.
   */
  private WebViewFragmentArgs() {
  }

  /**
   * The graph declares "url" as a String with no default, so a bundle without it (or with a null
   * value) is rejected here rather than later in the WebView.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static WebViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    WebViewFragmentArgs __result = new WebViewFragmentArgs();
    bundle.setClassLoader(WebViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("url")) {
      String url;
      url = bundle.getString("url");
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("url", url);
    } else {
      throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public String getUrl() {
    // Never null, because fromBundle stores a non-null url before it returns.
    return (String) arguments.get("url");
  }
}
