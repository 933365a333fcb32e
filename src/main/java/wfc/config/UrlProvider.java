package wfc.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.samsung.android.util.SemLog;

/**
 * Resolves url once, at construction. A URL stored in shared preferences overrides the default
 * that the subclass gives.
 */
abstract public class UrlProvider{
	public String url = null;

	public UrlProvider(Context context)
    {
        // getUrl() is always called here, even when a stored URL later replaces its result.
        String defaultUrl = getUrl();
        resolveUrl(context, defaultUrl);
	}

    /**
     * For a subclass whose getUrl() reads its own fields, which are not set yet while a superclass
     * constructor runs: it passes its default URL here instead.
     */
    public UrlProvider(Context context, String defaultUrl)
    {
        resolveUrl(context, defaultUrl);
    }

    private void resolveUrl(Context context, String defaultUrl)
    {
        SharedPreferences sharedPref = context.getSharedPreferences("shared_pref_https_url", Context.MODE_PRIVATE);
        String prov_URL = sharedPref.getString("shared_pref_https_url", "default_url");
        // "default_url" marks a missing key, so a stored value equal to it also falls back to the
        // default.
        if(prov_URL.equals("default_url")) {
            Log.i( "[UNWFC]-- ProvUrl" , "Shared preference is not yet set, use default URL");
            url = defaultUrl;
        }
        else{
            SemLog.i( "[UNWFC]-- ProvUrl" , "Shared preference is set, URL is: " + prov_URL);
            url = prov_URL;
        }
	}

	abstract public String getUrl();

}
