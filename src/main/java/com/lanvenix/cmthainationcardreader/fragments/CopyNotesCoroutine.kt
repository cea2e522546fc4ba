/*
 * Loads a person's notes from the view model and passes them to copy.
 */
package com.lanvenix.cmthainationcardreader.fragments

suspend fun MainFragment.copyNotesForPerson(personalId: String) {
    val notes = mainViewModel.getNotes(personalId)
    copy(notes, true)
}
