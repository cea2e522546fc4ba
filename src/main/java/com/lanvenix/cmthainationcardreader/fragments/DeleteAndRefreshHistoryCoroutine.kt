/*
 * Deletes a person's card records, shows a success snackbar, relabels the history button and
 * resets the UI.
 */
package com.lanvenix.cmthainationcardreader.fragments

import com.lanvenix.cmthainationcardreader.util.Utils

suspend fun MainFragment.deletePersonAndRefreshHistory(personalId: String) {
    mainViewModel.getDB().cardDao().deleteByPersonId(personalId)
    Utils.showSuccessSnackBar(requireActivity(), "ลบข้อมูลสำเร็จ")
    // The count is read after the delete, so it leaves out the removed person.
    binding.history2Btn.text = "ประวัติ (${mainViewModel.getDB().cardDao().getAllCards().size})"
    setUiWhenCardReleased()
}
