/*
 * Shows the upgrade screen and wires its buy button to BillingStandIn.purchase, whose Boolean
 * answer arrives in a callback. A true answer writes the "UPGRADE_STATUS" flag through Prefs and
 * shows a success Toast; any other answer only shows the failure Toast.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.stubs.BillingStandIn
import com.pixplicity.easyprefs.library.Prefs

class UpgradeFragment : Fragment(R.layout.fragment_upgrade) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.buyBtn).setOnClickListener {
            BillingStandIn.purchase { paid ->
                // Only a paid purchase sets the upgrade flag; an unpaid one leaves it as it was.
                if (paid) {
                    Prefs.putBoolean("UPGRADE_STATUS", true)
                    // requireContext throws IllegalStateException if the fragment is no longer
                    // attached when the answer arrives.
                    Toast.makeText(requireContext(), "อัพเกรดสำเร็จ", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(
                        requireContext(),
                        "ยังไม่ได้ชำระเงิน การอัพเกรดไม่สำเร็จ",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
