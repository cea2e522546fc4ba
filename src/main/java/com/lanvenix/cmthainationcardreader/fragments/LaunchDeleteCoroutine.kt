/*
 * Lets non-suspending code delete the currently shown person's records and refresh the history.
 */
package com.lanvenix.cmthainationcardreader.fragments

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun MainFragment.deleteSelectedPersonAndRefresh() {
    val selectedCard = mainViewModel.cardPersonalInfo.value!!
    val personId = selectedCard.PersonalID
    // Launched in the fragment's lifecycle scope, so the work is cancelled when that lifecycle is
    // destroyed.
    lifecycleScope.launch {
        deletePersonAndRefreshHistory(personalId = personId)
    }
}
