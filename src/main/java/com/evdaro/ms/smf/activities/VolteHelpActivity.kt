/*
 * Shows a help screen that lists two FAQ entries and, when one is tapped, shows that FAQ in a
 * WebView. The activity puts FaqPreferenceFragment into fragment_container. A tap puts a "display"
 * value of 0 or 1 into a ContentFragment and pushes it onto the back stack. ContentFragment reads
 * the carrier brand and checks connectivity on an IO thread, then loads a hosted page when online
 * or a bundled asset page when offline, each with a Boost variant. The activity title goes back to
 * the help title whenever the back stack becomes empty again.
 */
package com.evdaro.ms.smf.activities

import android.annotation.SuppressLint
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import carrier.CarrierInfo
import carrier.NetworkStatus
import databinding.FaqBinding
import com.evdaro.ms.smf.R

class VolteHelpActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_volte_help)
        // This is the platform action bar, not an AppCompat one, and it can be null; in that case
        // no up arrow is shown.
        val actionBar = this.actionBar

        actionBar?.setDisplayHomeAsUpEnabled(true)

        // The result is set to OK at creation, before the user does anything, so the caller gets
        // OK however the screen is left unless it is changed later.
        this.setResult(RESULT_OK)
        // When a ContentFragment is restored on the stack, it sets its own title, so the help
        // title is only set while the stack is empty.
        if (supportFragmentManager.backStackEntryCount == 0) title = getString(R.string.volte_help_title)
        // This runs only on the first creation. After recreation, the fragment manager restores
        // the fragments itself, and adding the list again would stack a second copy.
        if (savedInstanceState == null) this.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, FaqPreferenceFragment()).commit()

        // Popping back from a ContentFragment to the list leaves the FAQ title in place, so this
        // listener puts the help title back.
        supportFragmentManager.addOnBackStackChangedListener {
            if (this.supportFragmentManager.backStackEntryCount == 0) {
                this.setTitle(R.string.volte_help_title)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // app icon in Action Bar clicked; go home
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    class FaqPreferenceFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.volte_help_preferences, rootKey)

            // findPreference returns null when the key is missing from the XML, and then that
            // entry gets no click handler.
            var faq = findPreference<Preference>("sprint_smf_volte_faq")

            if(faq != null) {
                faq.setOnPreferenceClickListener(this)
            }

            faq = findPreference<Preference>("sprint_smf_wfc_faq")

            if(faq != null) {
                faq.setOnPreferenceClickListener(this)
            }
        }

        override fun onPreferenceClick(p: Preference): Boolean {
            val key = p.key
            val faqFragment = ContentFragment()
            val b = Bundle()

            // A key that matches neither entry leaves "display" unset, so ContentFragment falls
            // back to 0, the VoLTE FAQ.
            when (key) {
                "sprint_smf_volte_faq" -> b.putInt("display", 0)
                "sprint_smf_wfc_faq" -> b.putInt("display", 1)
            }

            faqFragment.arguments = b

            // Adding to the back stack lets Back return to the list. If the fragment is detached,
            // fragmentManager is null, nothing is shown, and the click still counts as handled.
            fragmentManager?.beginTransaction()?.replace(R.id.fragment_container, faqFragment)?.addToBackStack(null)?.commit()
            return true
        }
    }

    class ContentFragment : Fragment(R.layout.fragment_faq) {
        /**
         * 0 selects the VoLTE FAQ and 1 selects the WFC FAQ. Any other value sets no title and
         * loads no page.
         */
        private var display: Int = 0
        private var binding: FaqBinding? = null
        /**
         * This is written on the IO thread inside async and read on the main thread only after
         * await returns.
         */
        private var planName: String = ""

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            if(arguments == null) return

            display = requireArguments().getInt("display", 0)

            when (display) {
                0 -> {
                    activity?.setTitle(getString(R.string.volte_faq_title))
                }
                1 -> {
                    activity?.setTitle(getString(R.string.wfc_faq_title))
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // The coroutine is tied to the fragment's lifecycle, not the view's, so it can finish
            // after the view is gone. Clearing the binding makes its final loadUrl do nothing in
            // that case.
            binding = null
        }

        @SuppressLint("SetJavaScriptEnabled")
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            binding = FaqBinding.bind(view)

            val b = binding ?: return

            b.webView.settings.javaScriptEnabled = true
            b.webView.settings.javaScriptCanOpenWindowsAutomatically = true
            b.webView.settings.domStorageEnabled = true
            b.webView.settings.allowFileAccess = false

            // The client hides the progress spinner once the WebView reports the page finished.
            b.webView.webViewClient = FaqWebViewClient(b)

            b.progress.visibility = View.VISIBLE

            lifecycleScope.launch(Dispatchers.Main) {
                // Returns false if the context, activity, connectivity service, active network or
                // its capabilities are missing. It also sets planName as a side effect.
                val onlineAsync = async(Dispatchers.IO) {
                    val c = context ?: return@async false

                    val companion = CarrierInfo.Companion

                    val info = companion.getInstance(c, null)

                    planName = info.getBrand()

                    // An empty brand with carrier code 6230 is treated as Boost
                    if(planName.isEmpty() && info.getCarrierCode() == "6230") {
                        planName = "BOOST"
                    }

                    val ctx = activity ?: return@async false

                    val connMgr = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                        ?: return@async false

                    // API 29 and later use NetworkCapabilities. Older releases fall through to the
                    // NetworkInfo check below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val network = connMgr.activeNetwork ?: return@async false
                        val networkCapabilities = connMgr.getNetworkCapabilities(network)
                            ?: return@async false

                        // The three transport checks use the non-short-circuit `or`.
                        // NetworkStatus.isOnline() is called only if one of the transports is
                        // present.
                        return@async (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) or
                                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) or
                                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                ) && NetworkStatus.isOnline()
                    }

                    val activeNetwork = connMgr.activeNetworkInfo

                    return@async activeNetwork != null && activeNetwork.isConnected && NetworkStatus.isOnline()
                }

                // This suspends the main-thread coroutine without blocking the UI until the IO
                // check is done.
                val online = onlineAsync.await()

                val url = when (display) {
                    1 -> {
                        if (online)
                            when(planName) {
                                "BOOST" -> "https://carrier-hub.firebaseapp.com/wfc_faq_boost.html"
                                else ->"https://carrier-hub.firebaseapp.com/wfc_faq.html"
                            }
                        else
                            when(planName) {
                                "BOOST" -> "file:///android_asset/wfc_faq_boost.html"
                                else -> "file:///android_asset/wfc_faq.html"
                            }
                    }

                    0 -> {
                        if (online)
                            when(planName) {
                                "BOOST" -> "https://carrier-hub.firebaseapp.com/volte_faq_boost.html"
                                else -> "https://carrier-hub.firebaseapp.com/volte_faq.html"
                            }
                        else
                            when(planName) {
                                "BOOST" -> "file:///android_asset/volte_faq_boost.html"
                                else -> "file:///android_asset/volte_faq.html"
                            }
                    }

                    else -> return@launch
                }

                // The binding is read again here because the view may have been destroyed while
                // the check was running.
                binding?.webView?.loadUrl(url)
            }
        }

        /**
         * Holds the binding it was created with, so it can reach that view's progress spinner.
         */
        class FaqWebViewClient(private val b: FaqBinding) : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                b.progress.visibility = View.GONE
            }
        }
    }

    companion object
}
