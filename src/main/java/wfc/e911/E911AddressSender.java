/*
 * Builds an XML service request that carries an emergency address and a base64 SSO token, and
 * saves it as an app-private file named after the request label. buildAndSaveRequest drives the
 * flow. buildRequestRoot writes the header and the SvcReq body, an appToken element is filled from
 * a content provider, appendUserDetail adds the line details, appendAddress adds the address for
 * ADD requests, and writeXmlFile serializes the result. If the provider has no token yet,
 * waitForSsoToken registers an observer on a background handler thread and blocks on tokenLock
 * before querying again. The finally block quits that thread after one request.
 */
package wfc.e911;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;

import app.messaging.RequestInfo;
import app.messaging.WfcUtil2;

import com.samsung.android.util.SemLog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import observer.MdnObserver;

public final class E911AddressSender {

    public final Context context;

	private static final String KEY_E911_DUMMY_SSOTOKEN = "shared_pref_ssotoken_pref";
	private static final String TAG = "[UNWFC]-- e911addr";

	/**
	 * Monitor that waitForSsoToken blocks on for up to 60 seconds; a notify on this object from
	 * another thread ends the wait early.
	 */
	public final Object tokenLock = new Object();
	public final Handler observerHandler;
	/**
	 * Started in the constructor and quit at the end of every buildAndSaveRequest call, so its
	 * looper serves a single request per instance.
	 */
	public final HandlerThread observerThread = new HandlerThread("SsoTokenObserverHandler");
	/**
	 * Non-null only while waitForSsoToken is registered and waiting; it is reset to null after
	 * unregistering.
	 */
	public MdnObserver ssoTokenObserver = null;

	/**
	 * Only houseNumber, road and location go through nullToEmpty; city, state and zip are passed
	 * to createTextNode as they are.
	 */
	public static void appendAddress(final RequestInfo info, final Document doc, final Element userDetail) {
		final Node address = doc.createElement("Address");
		userDetail.appendChild(address);

		Node text = doc.createElement("houseNumber");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(nullToEmpty(info.category.houseNumber)));

		text = doc.createElement("road");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(nullToEmpty(info.category.road)));

		text = doc.createElement("location");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(nullToEmpty(info.category.location)));

		text = doc.createElement("city");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(info.category.city));

		text = doc.createElement("state");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(info.category.state));

		text = doc.createElement("zip");
		address.appendChild(text);
		text.appendChild(doc.createTextNode(info.category.zip));
	}
	
	static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}
	
	/**
	 * Builds userDetailList/UserDetail under svcReq and returns UserDetail, so that appendAddress
	 * can nest Address inside it.
	 */
	public final Element appendUserDetail(final RequestInfo info, final String subSvcName, final Document doc, final Element svcReq) {
		final Node userDetailList = doc.createElement("userDetailList");
		svcReq.appendChild(userDetailList);
		final Element userDetail = doc.createElement("UserDetail");
		userDetailList.appendChild(userDetail);

		Node text = doc.createElement("reqType");
		userDetail.appendChild(text);
		text.appendChild(doc.createTextNode(info.label));

		// isPartialValidation=Y is added only when info.cancelled is set; otherwise the element is
		// absent rather than N.
		if (info.cancelled) {
			text = doc.createElement("isPartialValidation");
			userDetail.appendChild(text);
			text.appendChild(doc.createTextNode("Y"));
		}

		text = doc.createElement("mdn");
		userDetail.appendChild(text);

		String mdn_imsi = WfcUtil2.getMdnOrImsi(context, info.code);
		final int MLEN = 10;
		// Keeps the last 10 characters, then drops any "+1". For example, "+15551234567" (12
		// chars) becomes "5551234567". A short value such as "+1555123" is not trimmed and becomes
		// "555123".
		if (MLEN < mdn_imsi.length()) {
			mdn_imsi = mdn_imsi.substring(mdn_imsi.length() - MLEN);
		}
		mdn_imsi = mdn_imsi.replace("+1", "");
		text.appendChild(doc.createTextNode(mdn_imsi));

		text = doc.createElement("imei");
		userDetail.appendChild(text);
		text.appendChild(doc.createTextNode("VOWIFI"));

		// For QUERY requests the flag is appended to svcReq, after userDetailList, and not to
		// UserDetail.
		if (info.label.equals("QUERY")) {
			Log.i(TAG, "QUERY (svcName: " + subSvcName + ") fetchBillingAddressIfNeeded");
			text = doc.createElement("getEmergencyOrBillingAddress");
			svcReq.appendChild(text);
			text.appendChild(doc.createTextNode("Y"));
		}
		return userDetail;
	}

	/**
	 * Appends the root element to doc, so doc must be empty when called. Returns the SvcReq
	 * element that holds requestId, taken from info.limit.toString(), and that callers extend.
	 */
	public static Element buildRequestRoot(final RequestInfo info, final String subSvcName, final Document doc) {
		final Element root = doc.createElement("E911LocationManagementSvc");
		root.setAttribute("xmlns:ns2", "http://ssf.vzw.com/common.xsd");
		root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		doc.appendChild(root);

		final Node hdr = doc.createElement("ns2:SvcHdr");
		root.appendChild(hdr);

		Node svcInfo = doc.createElement("ns2:SvcInfo");
		hdr.appendChild(svcInfo);
		final Node svcNm = doc.createElement("ns2:svcNm");
		svcInfo.appendChild(svcNm);
		svcNm.appendChild(doc.createTextNode("E911Address"));
		final Node subSvcNm = doc.createElement("ns2:subSvcNm");
		svcInfo.appendChild(subSvcNm);
		subSvcNm.appendChild(doc.createTextNode(subSvcName));

		final Node transInfo = doc.createElement("ns2:TransInfo");
		hdr.appendChild(transInfo);
		Node timeStamp = doc.createElement("ns2:timeStamp");
		transInfo.appendChild(timeStamp);

		// The literal 'Z' is correct only because the zone is set to GMT on the next line. Without
		// that, local time would be labelled as UTC.
		final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		timeStamp.appendChild(doc.createTextNode(format.format(new Date())));

		final String manufacturer = Build.MANUFACTURER;
		final String model = Build.MODEL;
		final String version = Build.VERSION.RELEASE;
		final String software = Build.DISPLAY;
		Log.i(TAG, "manufacturer: " + manufacturer + "model: " + model + "version: " + version + "software: " + software);
		final Node versInfo = doc.createElement("ns2:VersInfo");
		hdr.appendChild(versInfo);
		String[] items = software.split(" ");
		// Takes the fourth space-separated token of Build.DISPLAY. For example, "A B C D" gives
		// "D". With fewer than four tokens the whole string is used.
		String app_ver = (items == null || items.length < 4) ? software : items[3];
		versInfo.appendChild(doc.createTextNode(app_ver));

		final Node dvcInfo = doc.createElement("ns2:DvcInfo");
		hdr.appendChild(dvcInfo);
		Node dvcName = doc.createElement("ns2:dvcName");
		dvcInfo.appendChild(dvcName);
		dvcName.appendChild(doc.createTextNode(manufacturer + "-" + model));
		final Node osType = doc.createElement("ns2:osType");
		dvcInfo.appendChild(osType);
		osType.appendChild(doc.createTextNode("ANDROID"));
		final Node osVersion = doc.createElement("ns2:osVersion");
		dvcInfo.appendChild(osVersion);
		osVersion.appendChild(doc.createTextNode(version));

		final Node svcBdy = doc.createElement("SvcBdy");
		root.appendChild(svcBdy);
		final Element svcReq = doc.createElement("SvcReq");
		svcBdy.appendChild(svcReq);
		Node requestId = doc.createElement("requestId");
		svcReq.appendChild(requestId);
		requestId.appendChild(doc.createTextNode(info.limit.toString()));
		return svcReq;
	}
	
	/**
	 * The thread must be started before getLooper, which waits until the looper exists. Otherwise
	 * the handler could not be built.
	 */
	public E911AddressSender(final Context context) {
		this.context = context;
		observerThread.start();
		observerHandler = new Handler(observerThread.getLooper());
	}
	
	/**
	 * Returns true only when the file was written. It returns false when no token is obtained,
	 * when writing fails, or when a parser, transformer or runtime exception is caught.
	 */
	public final boolean buildAndSaveRequest(final RequestInfo info, final String svcName) {
		boolean ret = false;
		try {
			final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			final Element svcReq = buildRequestRoot(info, svcName, doc);

			// Get SSO Token
			final String authority = "com.verizon.loginclient";
			String TOKEN_AUTHORITY = "content://" + authority + "/token/silent";
			Uri uri = Uri.parse(TOKEN_AUTHORITY);
			// If the first authority resolves to no MIME type, the alternative authority is used
			// for both the query and the observer.
			if (context.getContentResolver().getType(uri) == null) {
				TOKEN_AUTHORITY = "content://com.verizon.services.loginclient/token/silent";
				uri = Uri.parse(TOKEN_AUTHORITY);
			}
			Log.i(TAG, "Uri is " + uri);

			// appToken is appended before appendUserDetail runs, so it comes before userDetailList
			// inside SvcReq.
			final Node token = doc.createElement("appToken");
			svcReq.appendChild(token);
			// A stored preference value of "1" skips the provider entirely and sends a fixed token
			// string.
			final String ssoToken = isDummyTokenEnabled() ? "dummyToken" : querySsoToken(uri, info.getCode());
			final String finalSsoToken = (ssoToken == null) ? waitForSsoToken(info, uri) : ssoToken;
			if (finalSsoToken != null) {
				// Base64.DEFAULT wraps output lines and ends with a newline, and those characters
				// become part of the text node.
				String base64token = Base64.encodeToString(finalSsoToken.getBytes(Charset.defaultCharset()), Base64.DEFAULT);
				SemLog.i(TAG, "SSO Token" + info.getCode() + " base64 encoded");
				token.appendChild(doc.createTextNode(base64token));
			} else {
				Log.i(TAG, "SSO Token is null even after wait : " + info.getCode());
				// The finally block still runs on this early return, so the observer thread is
				// quit here too.
				return false;
			}
			
			final Element userDetail = appendUserDetail(info, svcName, doc, svcReq);
			if (info.getLabel().equals("ADD")) appendAddress(info, doc, userDetail);
			
			// The file name comes from the label, for example "ADD.xml". A later request with the
			// same label overwrites the earlier file.
			ret = writeXmlFile(doc, info.getLabel() + ".xml");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, so the handler created in the constructor has no running looper
			// after the first call.
			observerThread.quit();
		}
		return ret;
	}

	/**
	 * Serializes into memory first, so a TransformerException propagates to the caller before any
	 * file is opened. Only IOExceptions from the file step are caught, and those make the method
	 * return false.
	 */
	public final boolean writeXmlFile(final Document doc, final String filename) throws TransformerException {
		final Transformer transformer = TransformerFactory.newInstance().newTransformer();
		final Properties outFormat = new Properties();
		outFormat.setProperty(OutputKeys.INDENT, "yes");
		outFormat.setProperty(OutputKeys.METHOD, "xml");
		outFormat.setProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		outFormat.setProperty(OutputKeys.VERSION, "1.0");
		outFormat.setProperty(OutputKeys.ENCODING, "UTF-8");

		transformer.setOutputProperties(outFormat);
		DOMSource domSource = new DOMSource(doc.getDocumentElement());
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(output);
		transformer.transform(domSource, result);

		FileOutputStream fos = null;
		boolean ret = false;
		try {
			// The XML declaration says UTF-8, while the bytes here are produced with the platform
			// default charset.
			final Charset utf8 = Charset.defaultCharset();
			// MODE_PRIVATE replaces any existing file of that name in the app's private storage.
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(output.toString(utf8.name()).getBytes(utf8));
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public final boolean isDummyTokenEnabled() {
		// Any value other than "1", including a missing preference (default "0"), means a real
		// token is queried.
		final String mode = context.getSharedPreferences(KEY_E911_DUMMY_SSOTOKEN, Context.MODE_PRIVATE).getString(KEY_E911_DUMMY_SSOTOKEN, "0");
		if (mode.equals("1")) return true;
		return false;
	}

	/**
	 * Returns null at once if the observer cannot be registered or the wait is interrupted.
	 * Otherwise it queries again after the wait, whether the wait ended by notify or by the
	 * 60-second timeout, so the result can still be null.
	 */
	public final String waitForSsoToken(final RequestInfo info, final Uri uri) {
		Log.i(TAG, "SSO Token is null. Register to ContentObserver : " + info.code);
		ssoTokenObserver = new MdnObserver(this, observerHandler, 5);
		try {
			context.getContentResolver().registerContentObserver(uri, true, ssoTokenObserver);
		} catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
			Log.e(TAG, "unable to find login provider: " + e.getMessage());
			return null;
		}
			
		synchronized (tokenLock) {
			try {
				tokenLock.wait(60 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}
		}
		// Unregistering happens only on the normal path. An interrupt returns before this line and
		// leaves the observer registered.
		context.getContentResolver().unregisterContentObserver(ssoTokenObserver);
		ssoTokenObserver = null;
		return querySsoToken(uri, info.code);
	}

	/**
	 * Reads the "token" column of the first row, closing the cursor through try-with-resources. It
	 * returns null for a null or empty cursor, or when the provider throws one of the caught
	 * exceptions.
	 */
	public final String querySsoToken(final Uri uri, final int simCode) {
		String token = null;
		String where = null;
		String[] selectionArgs = null;
		final Context cs = context;
		// In a dual-SIM setting the query is filtered to the subscription for simCode. Otherwise
		// no selection is passed and the provider's first row is used.
		if (WfcUtil2.isDuosSetting(cs)) {
			final int subId = WfcUtil2.getSubscriptionId(cs, simCode);
			where = "subscriptionId = ?";
			selectionArgs = new String[] { Integer.toString(subId) };
		}
		try {
			try (Cursor csr = cs.getContentResolver().query(uri, null, where, selectionArgs, null)) {
				if (csr != null && csr.moveToFirst()) {
					token = csr.getString(csr.getColumnIndex("token"));
					SemLog.i(TAG, "SSO Token" + simCode + " : " + (token != null ? "received" : "null"));
				}
			}
		} catch (SecurityException | IllegalArgumentException | IllegalStateException e) {
			Log.e(TAG, "unable to get SSO token" + simCode + " : " + e.getMessage());
		}
		return token;
	}
}
