/*
 * Gives the settings screen typed access to its back button, title and upgrade button. inflate
 * always builds fragment_setting without attaching it, adds it to the parent only on request, and
 * passes the root to bind. bind looks the three views up in a fixed order and calls the private
 * constructor only after all are found, so every field of a binding is non-null.
 */
package com.lanvenix.cmthainationcardreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvenix.cmthainationcardreader.R;

public final class FragmentSettingBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind() casts it to LinearLayout, so a layout whose root is
   * another class fails with ClassCastException, not with the missing-view exception.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain Button with a word on it, not an image button.
   */
  @NonNull
  public final Button backBtn;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Button upgradeBtn;

  /**
   * Private so that bind() is the only caller. That keeps the non-null guarantee on every field.
   * backBtn and upgradeBtn share the Button type, so swapping them still compiles: the order here,
   * the assignments below and the call at the end of bind() must move together.
   */
  private FragmentSettingBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn,
      @NonNull TextView titleTextView, @NonNull Button upgradeBtn) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.titleTextView = titleTextView;
    this.upgradeBtn = upgradeBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_* attributes on the XML root are dropped.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here makes the inflater return the layout's own root rather than the parent, so bind
    // searches and casts the right view. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds to an already inflated fragment_setting tree. The first ID not found stops the method
   * with a NullPointerException naming that ID. The settings container is not bound: the fragment
   * reaches it by its ID through the fragment manager.
   */
  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block: each failed lookup breaks out with id holding the ID that failed, so the
    // single throw after the block serves all three lookups.
    missingId: {
      id = R.id.backBtn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // Lookups run in field order. For example, if both titleTextView and upgradeBtn are missing,
      // only titleTextView is named in the exception.
      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.upgradeBtn;
      Button upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      return new FragmentSettingBinding((LinearLayout) rootView, backBtn, titleTextView,
          upgradeBtn);
    }
    // getResourceName turns the failed int ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
