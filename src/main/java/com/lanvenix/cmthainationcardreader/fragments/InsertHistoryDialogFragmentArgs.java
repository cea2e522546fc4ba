/*
 * Turns the fragment's argument Bundle into a typed holder. fromBundle checks both the key and its
 * value before the private constructor runs, so getCardId never returns null. MainFragment builds
 * the matching Bundle with bundleOf under the same key.
 */
package com.lanvenix.cmthainationcardreader.fragments;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

/**
 * The arguments of InsertHistoryDialogFragment: the personalID of the card, under the
 * required key "cardId". by navArgs() builds this through fromBundle, found by reflection,
 * from the fragment's arguments.
 */
public class InsertHistoryDialogFragmentArgs implements NavArgs {
  @NonNull
  private final String cardId;

  private InsertHistoryDialogFragmentArgs(@NonNull String cardId) {
    this.cardId = cardId;
  }

  /**
   * A missing or null "cardId" throws IllegalArgumentException, as the argument has no default.
   */
  @NonNull
  public static InsertHistoryDialogFragmentArgs fromBundle(@NonNull Bundle bundle) {
    // Set before reading, so a Bundle still in parcelled form is unparcelled with this app's class
    // loader.
    bundle.setClassLoader(InsertHistoryDialogFragmentArgs.class.getClassLoader());
    if (!bundle.containsKey("cardId")) {
      throw new IllegalArgumentException("Required argument \"cardId\" is missing and does not have an android:defaultValue");
    }
    // A key that is present with a null value passes containsKey, so the null value is caught
    // separately below with its own message.
    String cardId = bundle.getString("cardId");
    if (cardId == null) {
      throw new IllegalArgumentException("Argument \"cardId\" is marked as non-null but was passed a null value.");
    }
    return new InsertHistoryDialogFragmentArgs(cardId);
  }

  @NonNull
  public String getCardId() {
    return cardId;
  }
}
