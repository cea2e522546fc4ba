/*
 * Builds the settings screen: an outer fragment holds a title bar, a back button and an upgrade
 * button, and hosts a preference list as a child fragment. The child loads its entries from an XML
 * resource, keeps references to them by key, and shows or hides groups of detail entries as their
 * enabling switches change. Each help entry opens a page in an in-app web view, and the contact
 * entry opens an external link. When no upgrade is recorded and any paid switch is on, the back
 * button turns those switches off through the child and stays on this screen.
 */
package com.lanvenix.cmthainationcardreader.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.lanvenix.cmthainationcardreader.R
import com.lanvenix.cmthainationcardreader.databinding.FragmentSettingBinding
import com.lanvenix.cmthainationcardreader.util.Utils
import com.pixplicity.easyprefs.library.Prefs

class SettingFragment : Fragment(R.layout.fragment_setting) {

    /**
     * Assigned in onCreateView; touching it before then throws an uninitialized-property error.
     */
    private lateinit var binding: FragmentSettingBinding
    /**
     * Stays null until the first onResume, so a back tap handled before then resets no switches
     * but still shows the toast.
     */
    private var mSettingFragment: PreferenceFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSettingBinding.inflate(inflater)
        binding.titleTextView.text = "Setting (V 4.9.17)"
        // Reads the upgrade flag once per view creation, so returning from the upgrade screen
        // rebuilds the view and shows the new state.
        showUpgradeBtn()
        // The child is added through childFragmentManager under the tag "SettingsFragment", and
        // onResume finds it by that same tag, so both strings must stay equal. The commit runs
        // later, which is why the lookup waits for onResume instead of following it.
        childFragmentManager.beginTransaction()
            .replace(R.id.settings, PreferenceFragment(), "SettingsFragment").commit()

        setupEvents()
        return binding.root
    }

    /**
     * Hides the upgrade button once the stored upgrade flag is true and shows it otherwise.
     */
    private fun showUpgradeBtn() {
        val upgradeStatus = Prefs.getBoolean("UPGRADE_STATUS")
        if (upgradeStatus) binding.upgradeBtn.visibility = View.GONE
        else binding.upgradeBtn.visibility = View.VISIBLE
    }


    override fun onResume() {
        super.onResume()
        // The nullable cast yields null instead of throwing when no fragment carries the tag.
        mSettingFragment =
            childFragmentManager.findFragmentByTag("SettingsFragment") as PreferenceFragment?
    }

    /**
     * The back button leaves when an upgrade is recorded. Otherwise it leaves only if all four
     * flags are false; for example, with the upgrade flag false and only the warning flag true,
     * the screen stays, the child switches are cleared and a toast is shown.
     */
    private fun setupEvents() {
        binding.backBtn.setOnClickListener {
            val upgradeStatus = Prefs.getBoolean("UPGRADE_STATUS")
            if (upgradeStatus) findNavController().popBackStack()
            else {
                // Without an upgrade, leaving is only allowed while no paid feature is enabled
                val setting = Prefs.getBoolean("warning_setting")
                val lineNotifySetting = Prefs.getBoolean("enable_line_notify_setting")
                val googleSheetSetting = Prefs.getBoolean("enable_googlesheet_setting")
                val databaseSetting = Prefs.getBoolean("enable_database_setting")
                val showAlertAnytime =
                    setting || lineNotifySetting || googleSheetSetting || databaseSetting
                if (!showAlertAnytime) findNavController().popBackStack()
                else {
                    mSettingFragment?.disableUpgradeFeature()
                    Toast.makeText(
                        requireContext(),
                        "กรุณาอัพเกรดก่อน เพื่อใช้ความสามารถพิเศษ",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        // Uses the generated navigation action to open the upgrade screen.
        binding.upgradeBtn.setOnClickListener {
            findNavController().navigate(SettingFragmentDirections.actionSettingFragmentToUpgradeFragment())
        }
    }

    /**
     * Declared as a nested class, not an inner one, so it reaches the parent only through
     * navigation and is reached from it through the fragment tag.
     */
    class PreferenceFragment : PreferenceFragmentCompat() {

        private var warningAlertSwitch: SwitchPreferenceCompat? = null
        private var minAge: ListPreference? = null
        private var maxAge: ListPreference? = null
        private var onlyGender: ListPreference? = null
        private var cardExpired: ListPreference? = null

        private var enableLineNotifySwitch: SwitchPreferenceCompat? = null
        private var chatChannelList: ListPreference? = null
        private var lineNotifyToken: EditTextPreference? = null
        private var linePayloadTypeSetting: ListPreference? = null


        private var enableGoogleSheetSwitch: SwitchPreferenceCompat? = null
        private var googleSheetToken: EditTextPreference? = null


        private var enableDatabaseSwitch: SwitchPreferenceCompat? = null

        private var enableQRCodeSwitch: SwitchPreferenceCompat? = null
        private var enableRemoveWaterMarkSwitch: SwitchPreferenceCompat? = null
        private var enableAutoSaveImageSwitch: SwitchPreferenceCompat? = null

        /**
         * PreferenceFragmentCompat calls this from inside its own onCreate, so the preference tree
         * already exists when setupSetting runs below.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setupSetting()
        }

        /**
         * Setting isChecked in code does not fire the change listeners, which is why every group's
         * visibility is set by hand after its switch. Each !! throws if that key was missing from
         * the XML, because setupSetting would have left the field null.
         */
        fun disableUpgradeFeature() {
            warningAlertSwitch!!.isChecked = false
            setWarningUISettingVisibility(false)

            enableLineNotifySwitch!!.isChecked = false
            setLineNotifyUISettingVisibility(false)

            enableGoogleSheetSwitch!!.isChecked = false
            setGoogleSheetUISettingVisibility(false)

            enableDatabaseSwitch!!.isChecked = false
            setDatabaseUISettingVisibility(false)

            enableQRCodeSwitch!!.isChecked = false
            enableRemoveWaterMarkSwitch!!.isChecked = false
            enableAutoSaveImageSwitch!!.isChecked = false

        }

        /**
         * Looks up each preference by the key it has in the XML; findPreference returns null for
         * an absent key, hence the null-safe calls. Returning true from a click listener marks the
         * click as handled.
         */
        private fun setupSetting() {
            warningAlertSwitch = findPreference("warning_setting")
            enableLineNotifySwitch = findPreference("enable_line_notify_setting")

            enableGoogleSheetSwitch = findPreference("enable_googlesheet_setting")

            enableDatabaseSwitch = findPreference("enable_database_setting")

            enableQRCodeSwitch = findPreference("enable_qrcode_setting")
            enableRemoveWaterMarkSwitch =
                findPreference("enable_remove_watermark_setting")
            enableAutoSaveImageSwitch =
                findPreference("enable_auto_save_image_setting")


            val privacyPolicy = findPreference<Preference>("privacy_setting")
            val help = findPreference<Preference>("help_setting")
            val helpAlert = findPreference<Preference>("help_alert_setting")
            val helpLineNotify = findPreference<Preference>("help_line_notify_setting")
            val helpTestLineNotify = findPreference<Preference>("test_notify_setting")
            val helpQRCode = findPreference<Preference>("help_qrcode_setting")
            val helpRemoveWaterMark =
                findPreference<Preference>("help_remove_watermark_setting")
            val helpAutoSaveImageSetting =
                findPreference<Preference>("help_auto_save_image_setting")

            val helpGoogleSheetSetting =
                findPreference<Preference>("help_google_sheet_setting")

            val helpDatabaseSetting =
                findPreference<Preference>("help_database_setting")


            val contactPreference = findPreference<Preference>("contact_staff_setting")
            val buyDeviceSetting = findPreference<Preference>("shopping_setting")

            chatChannelList = findPreference("notify_channel_setting")

            lineNotifyToken = findPreference("line_notify_token_setting")
            linePayloadTypeSetting = findPreference("line_payload_type_setting")
            googleSheetToken = findPreference("google_sheet_token_setting")




            privacyPolicy?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://vendor.example/app/privacy")
                    true
                }
            }

            helpAutoSaveImageSetting?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=rbgVX6P0SGI")
                    true
                }
            }

            helpRemoveWaterMark?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=rlucv8xtoms")
                    true
                }
            }

            helpQRCode?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=03UNRYoPAB4")
                    true
                }
            }

            helpAlert?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=o2hMqNfBJp8")
                    true
                }
            }

            helpLineNotify?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=0tgDCD6mCJc")
                    true
                }
            }

            helpTestLineNotify?.let {
                it.setOnPreferenceClickListener {
                    // The token is read from Prefs, not from the lineNotifyToken field; if the
                    // stored value is null the !! throws inside the click.
                    val token =
                        Prefs.getString("line_notify_token_setting")
                    Utils.sendNotification(
                        "Test",
                        token!!,
                        requireContext()
                    )
                    true
                }
            }

            helpGoogleSheetSetting?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=iE8H5Tx0xGM")
                    true
                }
            }

            helpDatabaseSetting?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=qDctAydnPVg")
                    true
                }
            }

            help?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.youtube.com/watch?v=vHrNaIAWZoA&list=PLLY3S2Fbhi2AVNzoVmuQQWR_A_JlTW-gt&index=1")
                    true
                }
            }

            contactPreference?.let {
                it.setOnPreferenceClickListener {
                    // A failed launch of the first link falls back to the second inside
                    // openLineContact.
                    openLineContact()
                    true
                }
            }
            buyDeviceSetting?.let {
                it.setOnPreferenceClickListener {
                    openWebView("https://www.vendor.example/accessory/detail/id-card-reader-Zoweetek-ZW-12026-3")
                    true
                }
            }


            minAge = findPreference("min_age")
            maxAge = findPreference("max_age")
            onlyGender = findPreference("only_gender")
            cardExpired = findPreference("card_expired")
            // Sets the starting visibility of the four warning filters from the stored switch
            // state, since the change listener only covers later toggles.
            if (warningAlertSwitch != null) {
                minAge?.isVisible = warningAlertSwitch!!.isChecked
                maxAge?.isVisible = warningAlertSwitch!!.isChecked
                onlyGender?.isVisible = warningAlertSwitch!!.isChecked
                cardExpired?.isVisible = warningAlertSwitch!!.isChecked
            } else {
                minAge?.isVisible = false
                maxAge?.isVisible = false
                onlyGender?.isVisible = false
                cardExpired?.isVisible = false
            }

            // newValue holds the state being applied; returning true lets the preference store it.
            warningAlertSwitch?.setOnPreferenceChangeListener { preference, newValue ->
                setWarningUISettingVisibility(newValue as Boolean)
                true
            }

            if (enableLineNotifySwitch != null) {
                // Brings the notification detail entries into line with the saved switch before
                // any toggle.
                setLineNotifyUISettingVisibility(enableLineNotifySwitch!!.isChecked)
            } else {
                setLineNotifyUISettingVisibility(false)
            }

            enableLineNotifySwitch?.setOnPreferenceChangeListener { preference, newValue ->
                setLineNotifyUISettingVisibility(newValue as Boolean)
                true
            }

            // Looks up the same key as googleSheetToken, so toggling here and
            // setGoogleSheetUISettingVisibility from disableUpgradeFeature act on one entry.
            val googleSheetTokenPreference = findPreference<EditTextPreference>("google_sheet_token_setting")
            if (enableGoogleSheetSwitch != null) {
                if (googleSheetTokenPreference != null) {
                    googleSheetTokenPreference.isVisible = enableGoogleSheetSwitch!!.isChecked
                }
            } else {
                if (googleSheetTokenPreference != null) {
                    googleSheetTokenPreference.isVisible = false
                }
            }

            enableGoogleSheetSwitch?.setOnPreferenceChangeListener { preference, newValue ->
                if (googleSheetTokenPreference != null) {
                    googleSheetTokenPreference.isVisible = newValue as Boolean
                }
                true
            }

        }

        private fun setDatabaseUISettingVisibility(newValue: Boolean) {


        }


        /**
         * Each group setter shows its detail entries for true and hides them for false; an entry
         * missing from the XML is skipped.
         */
        private fun setWarningUISettingVisibility(newValue: Boolean) {
            minAge?.isVisible = newValue
            maxAge?.isVisible = newValue
            onlyGender?.isVisible = newValue
            cardExpired?.isVisible = newValue
        }

        private fun setLineNotifyUISettingVisibility(newValue: Boolean) {
            lineNotifyToken?.isVisible = newValue
            linePayloadTypeSetting?.isVisible = newValue
            chatChannelList?.isVisible = newValue
        }

        private fun setGoogleSheetUISettingVisibility(newValue: Boolean) {
            googleSheetToken?.isVisible = newValue
        }


        /**
         * Takes the "v" query parameter of the web address and prefixes it with the vnd.youtube
         * scheme so the video app can open it. If starting that activity throws, for example when
         * no app handles the scheme, the plain web address is opened instead.
         */
        private fun openHelp() {
            val ytUri =
                Uri.parse("vnd.youtube:" + Uri.parse("https://www.youtube.com/watch?v=vHrNaIAWZoA").getQueryParameter(
                    "v"
                ))
            try {
                startActivity(Intent(Intent.ACTION_VIEW, ytUri))
            } catch (ex: java.lang.Exception) {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse("https://www.youtube.com/watch?v=vHrNaIAWZoA")
                startActivity(i)
            }
        }

        /**
         * The second address is tried only when opening the first throws.
         */
        private fun openLineContact() {
            try {
                openUrl("https://line.me/ti/p/@vendor")
            } catch (e: Exception) {
                openUrl("https://www.vendor.example")
            }
        }

        /**
         * Passes the address as an argument of the generated action. This runs inside the child,
         * and findNavController walks up to the parent's controller, where the setting destination
         * is current.
         */
        private fun openWebView(url: String) {
            findNavController().navigate(
                SettingFragmentDirections.actionSettingFragmentToWebViewFragment(
                    url
                )
            )
        }

        /**
         * startActivity throws ActivityNotFoundException when no installed app handles the
         * address. Nothing here catches it, so callers such as openLineContact decide what happens
         * then.
         */
        private fun openUrl(url: String) {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }
}
