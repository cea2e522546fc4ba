/*
 * Binds a list row whose whole layout is one TextView. inflate creates the row without attaching
 * it, and bind uses the root directly, so there is no child lookup and no missing-ID exception as
 * in the other bindings.
 */
package com.lanvenix.cmthainationcardreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvenix.cmthainationcardreader.R;

/**
 * The binding of insert_list_item, whose root is the TextView `text` itself, so rootView and text
 * are the same view.
 */
public final class InsertListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private InsertListItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * The adapter passes the RecyclerView as parent with attachToParent false, so the row gets its
   * layout params from the list and the list adds it itself.
   */
  @NonNull
  public static InsertListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the row itself rather than the parent, which
    // is what bind must receive to cast it to TextView.
    View root = inflater.inflate(R.layout.insert_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a TextView fails with ClassCastException.
   */
  @NonNull
  public static InsertListItemBinding bind(@NonNull View rootView) {
    TextView text = (TextView) rootView;
    // One instance fills both fields, so text set through either field changes the same view on
    // screen.
    return new InsertListItemBinding(text, text);
  }
}
