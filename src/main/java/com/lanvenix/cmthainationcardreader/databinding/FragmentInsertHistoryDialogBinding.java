/*
 * Holds a typed reference to the list in fragment_insert_history_dialog. inflate builds the view
 * tree and passes its root to bind, which finds the list below that root and only then calls the
 * private constructor, so a binding never exists without its list. A caller inflates once, then
 * uses getRoot and recyclerView instead of calling findViewById.
 */
package com.lanvenix.cmthainationcardreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvenix.cmthainationcardreader.R;

public final class FragmentInsertHistoryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The list of dates a card was read, one row per date.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private FragmentInsertHistoryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInsertHistoryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInsertHistoryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so the inflater returns the layout's own root rather
    // than the parent. The parent only supplies layout params, and the addView below does any
    // attaching; with attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_insert_history_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks recyclerView up below rootView. When it is missing, a NullPointerException names the ID.
   */
  @NonNull
  public static FragmentInsertHistoryDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root class fails here
      // with ClassCastException.
      return new FragmentInsertHistoryDialogBinding((LinearLayout) rootView, recyclerView);
    }
    // id still holds the ID that failed, so the message names that view in package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
