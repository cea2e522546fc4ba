package com.lanvenix.cmthainationcardreader.fragments

import android.view.View

// Blurs the result and shows the upgrade alert while the history is over quota.
suspend fun MainFragment.showQuotaAlert() {
    if (isOverQuota()) {
        binding.upgradeAlertTextView.visibility = View.VISIBLE
        // The limit shown is maxQuotaOfCardsHistory + 1 because the text asks for fewer than that;
        // quota 10 shows 11.
        binding.upgradeAlertTextView.text = "กรุณาอัพเกรดแอพหรือลดประวัติให้ต่ำกว่า ${maxQuotaOfCardsHistory + 1} ใบ เนื่องจากท่านใช้เกินโควต้า"
        blurResult(true)
    } else {
        binding.upgradeAlertTextView.visibility = View.GONE
        handleClickBlurButton()
    }
}
