package com.valsaro.dm.ms.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs ValidationCoroutine on the IO dispatcher and returns its URL.
 */
suspend fun VowifiEnablement.pendingUrl(): String? {
  return withContext(Dispatchers.IO, ValidationCoroutine(this@pendingUrl))
}
