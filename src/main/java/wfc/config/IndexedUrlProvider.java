package wfc.config;

import android.content.Context;

import app.common.log.VzwOptInUtils;

public final class IndexedUrlProvider
	extends UrlProvider
{
	public final int urlIndex;

	public
	IndexedUrlProvider( Context context, final int urlIndex )
	{
		// The default URL is looked up from urlIndex here, before the field can be set
		super( context, VzwOptInUtils.getE911UrlByCode(urlIndex) );
		this.urlIndex = urlIndex;
	}

	@Override
	public final String
	getUrl() {
		// The default URL comes from looking up urlIndex through getE911UrlByCode.
		return (VzwOptInUtils.getE911UrlByCode(this.urlIndex));
	}
}
