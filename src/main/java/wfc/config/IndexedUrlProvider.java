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
		// getUrl() runs inside the superclass constructor, so the index is set first
		this.urlIndex = urlIndex;
		super( context );
	}

	@Override
	public final String
	getUrl() {
		// The default URL comes from looking up urlIndex through getE911UrlByCode.
		return (VzwOptInUtils.getE911UrlByCode(this.urlIndex));
	}
}
