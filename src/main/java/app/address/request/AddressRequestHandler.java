package app.address.request;

import android.content.Context;

import app.messaging.ErrorInfo;

import e911.response.E911SwitchResponseParser;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

import wfc.config.IndexedUrlProvider;

/**
 * Address request to the E911 location service (URL index 3; the "shared_pref_https_url"
 * preference overrides it). variant 0 = ADD, 1 = DELETE, 2 = QUERY, as E911SwitchResponseParser.
 */
public final class AddressRequestHandler extends RequestHandler {
    public final int variant;

    public AddressRequestHandler(Context context, int variant) {
        super(context, new IndexedUrlProvider(context, 3).url);
        this.variant = variant;
    }

    @Override
    public final ErrorInfo parseResponse(InputStream inputStream) throws IOException, XmlPullParserException {
        return new E911SwitchResponseParser(this.variant).parse(inputStream);
    }
}
