package carrier

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Whether the internet is reachable: the platform's connectivity check page answers 204. */
object NetworkStatus {
    private const val CHECK_URL = "https://connectivitycheck.gstatic.com/generate_204"
    private const val TIMEOUT_MS = 3000

    /** Blocks on the network: call it off the main thread. */
    @JvmStatic
    fun isOnline(): Boolean {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(CHECK_URL).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.responseCode == HttpURLConnection.HTTP_NO_CONTENT
        } catch (e: IOException) {
            false
        } finally {
            connection?.disconnect()
        }
    }
}
