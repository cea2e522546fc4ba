/*
 * Deletes a person's card records, then resets the UI as for a detached reader.
 */
package com.lanvenix.cmthainationcardreader.fragments

suspend fun MainFragment.deletePersonAndUpdateUi(personalId: String) {
    mainViewModel.getDB().cardDao().deleteByPersonId(personalId)
    updateUiWhenCardReaderDetached()
}
