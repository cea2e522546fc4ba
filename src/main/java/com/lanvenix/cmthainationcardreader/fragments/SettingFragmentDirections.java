/*
 * Builds the two navigations out of the settings screen as NavDirections objects: the upgrade
 * screen gets only an action id, and the web view gets an action carrying a url. A caller passes
 * the result to NavController.navigate, which uses getActionId to find the action and getArguments
 * for the destination's Bundle.
 */
package com.lanvenix.cmthainationcardreader.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.lanvenix.cmthainationcardreader.R;

import java.util.HashMap;

public class SettingFragmentDirections {
  /**
   * The private constructor leaves the static factory methods as the only entry points.
   */
  private SettingFragmentDirections() {
  }

  /**
   * The upgrade screen takes no argument, so the action id alone is enough.
   */
  @NonNull
  public static NavDirections actionSettingFragmentToUpgradeFragment() {
    return new ActionOnlyNavDirections(R.id.action_settingFragment_to_upgradeFragment);
  }

  @NonNull
  public static ActionSettingFragmentToWebViewFragment actionSettingFragmentToWebViewFragment(
      @NonNull String url) {
    return new ActionSettingFragmentToWebViewFragment(url);
  }

  public static class ActionSettingFragmentToWebViewFragment implements NavDirections {
    /**
     * Keyed by argument name. The private constructor always puts url, and getArguments copies it
     * into a new Bundle on every call.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSettingFragmentToWebViewFragment(@NonNull String url) {
      this.arguments.put("url", url);
    }

    /**
     * The key "url" must equal the argument name in the graph and in WebViewFragmentArgs, which
     * reads it back from the destination's arguments.
     */
    @Override
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("url")) {
        String url = (String) arguments.get("url");
        __result.putString("url", url);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The action id defined in the navigation graph; navigate resolves the web view destination
      // from it.
      return R.id.action_settingFragment_to_webViewFragment;
    }
  }
}
