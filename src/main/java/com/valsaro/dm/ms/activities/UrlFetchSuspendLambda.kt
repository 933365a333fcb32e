/*
 * Runs pendingUrl in the given scope and stores its result. If flowState is still 1, a non-empty
 * URL posts EnablementAction to the UI thread; otherwise an error toast is shown and the activity
 * finishes with pollInterval's code.
 */
package com.valsaro.dm.ms.activities

import android.widget.Toast
import com.valsaro.dm.ms.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun VowifiEnablement.fetchUrl(scope: CoroutineScope) {
  pendingUrl = scope.async { pendingUrl() }.await()
  if (flowState != 1) return

  if (!pendingUrl.isNullOrEmpty()) {
    runOnUiThread(EnablementAction(this, 1))
  } else {
    Toast.makeText(this@fetchUrl, R.string.gsm_wifi_enablement_error_already_pending,
                   Toast.LENGTH_SHORT).show()
    finishWithResult(pollInterval, true)
  }
}
