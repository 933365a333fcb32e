/*
 * Shows help pages in a WebView for one of two menu variants, chosen by
 * WfcUtil2.isCallingPlusMenu(). The activity hosts a preference list. Clicking an entry pushes a
 * ContentFragment onto the back stack with a "display" argument from 0 to 3. ContentFragment
 * checks connectivity on an IO thread, and that check also stores the brand from CarrierInfo in
 * planType. It then loads a remote https page when online, or a bundled asset page when offline,
 * with some pages varying by planType.
 */
package com.evdaro.ms.smf.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import databinding.CallingPlusHelpBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.messaging.WfcUtil2
import carrier.CarrierInfo
import carrier.NetworkStatus
import com.evdaro.ms.smf.R

class CallingPlusHelpActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calling_plus_help)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        // The result is set before anything else, so every way of leaving the activity, including
        // back, reports RESULT_OK.
        setResult(Activity.RESULT_OK)

        // On recreation the fragment manager restores the existing fragments, so the list fragment
        // is added only on first creation to avoid stacking a duplicate.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(R.id.content,
                HelpPreferenceFragment()).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // The up arrow acts like back: it pops a shown ContentFragment off the back stack, or
            // finishes the activity when only the list is left.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    class HelpPreferenceFragment: PreferenceFragmentCompat(), Preference.OnPreferenceClickListener {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Only one of the two preference XMLs is inflated, so only that variant's two keys
            // exist and get this fragment as their click listener.
            if (WfcUtil2.isCallingPlusMenu()) {
                activity?.title = getString(R.string.sprint_smf_cp_task_name)
                setPreferencesFromResource(R.xml.calling_plus_help_preferences, rootKey)
                findPreference<Preference>("sprint_smf_cp_overview")?.onPreferenceClickListener = this
                findPreference<Preference>("sprint_smf_cp_faq")?.onPreferenceClickListener = this
            } else {
                activity?.title = getString(R.string.sprint_smf_wfc_task_name)
                setPreferencesFromResource(R.xml.wfs_help_preferences, rootKey)
                findPreference<Preference>("sprint_smf_wfc_overview")?.onPreferenceClickListener = this
                findPreference<Preference>("sprint_smf_wfc_faq")?.onPreferenceClickListener = this
            }
        }


        /**
         * Maps the clicked key to a display code: cp overview is 0, cp faq is 1, wfc overview is
         * 2, wfc faq is 3. Any other key leaves the bundle empty, so ContentFragment falls back to
         * its default of 2.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            val fragment = ContentFragment()
            val args = Bundle()
            when (preference.key) {
                "sprint_smf_cp_overview" -> {
                    args.putInt("display", 0)
                }
                "sprint_smf_cp_faq" -> {
                    args.putInt("display", 1)
                }
                "sprint_smf_wfc_overview" -> {
                    args.putInt("display", 2)
                }
                "sprint_smf_wfc_faq" -> {
                    args.putInt("display", 3)
                }
            }
            fragment.arguments = args
            // perform the transaction
            fragmentManager?.beginTransaction()
                    ?.replace(R.id.content, fragment)?.addToBackStack(null)?.commit()
            // Returning true marks the click as handled.
            return true
        }

        companion object
    }

    class ContentFragment: Fragment(R.layout.calling_plus_help) {
        /**
         * Default 2 matches the fallback used when the "display" argument is read in
         * onViewCreated.
         */
        private var displayMode = 2
        /**
         * Written by checkNetworkAvailable on the IO dispatcher. It is read by loadHelpPage only
         * after that call has been awaited, so the value is in place by then.
         */
        private var planType: String = ""
        private var binding: CallingPlusHelpBinding? = null

        private fun loadHelpPage(online: Boolean) {
            binding?.webView?.settings?.allowFileAccess = !online

            // Any display value other than 0 to 3 returns without loading, so the loading view
            // stays visible.
            val url: String = when (displayMode) {
                0 -> {
                    if (online)
                        "https://help-content.example/calling_plus_overview.html"
                    else
                        "file:///android_asset/calling_plus_overview.html"
                }
                1 -> {
                    // The offline FAQ for mode 1 is the same whatever the planType, so it is
                    // loaded at once and the method returns.
                    if (online.not()) {
                        binding?.webView?.loadUrl("file:///android_asset/calling_plus_faq.html")
                        return
                    }

                    if (planType == "BOOST")
                        "https://help-content.example/calling_plus_faq_boost.html"
                    else
                        "https://help-content.example/calling_plus_faq.html"
                }
                2 -> {
                    if (online) {
                        "https://help-content.example/wfc_overview.html"
                    } else {
                        "file:///android_asset/wfc_overview.html"
                    }
                }
                // Example: online with planType "BOOST" gives the remote wfc_faq_boost page.
                // Offline with any other planType loads the asset wfc_faq.html directly and
                // returns.
                3 -> {
                    when {
                        online && planType == "BOOST" ->
                            "https://help-content.example/wfc_faq_boost.html"
                        online ->
                            "https://help-content.example/wfc_faq.html"
                        planType == "BOOST" ->
                            "file:///android_asset/wfc_faq_boost.html"
                        else -> {
                            binding?.webView?.loadUrl("file:///android_asset/wfc_faq.html")
                            return
                        }
                    }
                }
                else -> return
            }

            // binding is null once the view is destroyed, and the coroutine runs in the fragment's
            // scope, which outlives the view. A late result therefore loads nothing.
            binding?.webView?.loadUrl(url)
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // Drops the binding so the destroyed view hierarchy is not held. Later calls through
            // binding become no-ops.
            binding = null
        }

        /**
         * Reads the display code, sets up the WebView, shows the loading view, and starts the
         * connectivity check that leads to loadHelpPage.
         */
        @SuppressLint("SetJavaScriptEnabled")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            displayMode = arguments?.getInt("display", 2) ?: 2

            val binding = CallingPlusHelpBinding.bind(view)
            this.binding = binding

            binding.webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // disable offline flag here, we'll re-enable it if network is not available below
                allowFileAccess = false
            }

            // The client captures the local binding and hides the loading view once any page
            // finishes loading.
            binding.webView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    binding.loadingView.visibility = View.GONE
                }
            }

            binding.loadingView.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.Main) {
                // The await suspends straight away. The actual work moves off the main thread
                // through withContext inside checkNetworkAvailable.
                val networkAvailable = async { checkNetworkAvailable() }.await()
                loadHelpPage(networkAvailable)
            }
        }

        /**
         * Returns true only when a usable network is present and NetworkStatus.isOnline() agrees.
         * Setting planType is a side effect. If context is null, the method returns false before
         * planType is set, so planType stays empty and the non-BOOST pages are chosen.
         */
        private suspend fun checkNetworkAvailable(): Boolean = withContext(Dispatchers.IO)  {
            CarrierInfo.getInstance(context ?: return@withContext false, null).apply {
                planType = getBrand()
                if (planType.isEmpty() && getCarrierCode() == "6230") {
                    // plan type code is empty for this operator, force BOOST to use the correct assets
                    planType = "BOOST"
                }
            }

            // Without an attached activity or a ConnectivityManager, the device counts as offline.
            val cm = (activity?.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager?) ?:
                        return@withContext false

            // On Q and later only Wi-Fi, cellular or Ethernet transports go on to the
            // NetworkStatus.isOnline check. Any other transport counts as offline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // No active network, or no capabilities for it, counts as offline before any
                // transport is checked.
                val nw = cm.activeNetwork ?: return@withContext false
                val actNw = cm.getNetworkCapabilities(nw) ?: return@withContext false
                return@withContext when {
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                        NetworkStatus.isOnline()
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        NetworkStatus.isOnline()
                    }
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                        NetworkStatus.isOnline()
                    }
                    else -> false
                }
            } else {
                @Suppress("DEPRECATION")
                val nwInfo = cm.activeNetworkInfo
                // Before Q the device must report a connected network and also pass
                // NetworkStatus.isOnline.
                return@withContext nwInfo?.isConnected == true && NetworkStatus.isOnline()
            }
        }
    }

    companion object
}
