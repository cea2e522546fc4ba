/*
 * Wraps the inflated note dialog layout. inflate builds the tree and bind wraps its root. No child
 * view is looked up, so bind can fail only on the class of the root and never with a missing-ID
 * exception.
 */
package com.lanvenix.cmthainationcardreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvenix.cmthainationcardreader.R;

/**
 * The binding of fragment_note_dialog. NoteDialogFragment finds the note fields and buttons itself
 * with findViewById, so only the root is held here.
 */
public final class FragmentNoteDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentNoteDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoteDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoteDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root, which bind needs. The optional
    // addView below does the attaching, so a parent is required only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_note_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout fails with ClassCastException.
   */
  @NonNull
  public static FragmentNoteDialogBinding bind(@NonNull View rootView) {
    return new FragmentNoteDialogBinding((LinearLayout) rootView);
  }
}
