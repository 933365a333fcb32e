/*
 * Tests the SMF hub's entry points under Robolectric: the boot receiver that enables two
 * activities, OAuth authorize, in-process client requests run as MessengerTask and BackgroundTask,
 * the Wi-Fi calling management activity and the client-credentials exchange. setUp installs
 * AndroidKeyStoreStandIn, clears the WorkerHost and ServiceBridge singletons and sets a
 * WorkManager delegate that runs work inline; tearDown removes the delegate. Requests carry a
 * replyTo Messenger whose handler collects reply bundles in replies. onlyReplyError checks there
 * is exactly one reply and parses its first error. Several tests store a StandInSmfServer URL
 * through EncryptedPrefs so the code under test calls it.
 */
package com.valsaro.dm.ms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.webkit.WebView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import android.security.keystore.AndroidKeyStoreStandIn;
import app.messaging.MessengerTask;
import app.messaging2.EncryptedPrefs;
import app.messaging2.ErrorDetail;
import app.messaging2.ResponseBase;
import app.messaging2.WorkerHost;
import app.tasks.BackgroundTask;

import com.valsaro.dm.ms.activities.OAuthAuthorize;
import com.valsaro.dm.ms.activities.VowifiEnablement;
import com.valsaro.dm.ms.activities.WebSheetFragment;
import com.valsaro.dm.ms.activities.WorkflowJsBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The SMF hub: component gating, OAuth authorize and the in-process client requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmfHubTest {
    Context context;
    /**
     * Reply data bundles in arrival order; JUnit creates a new instance for each test, so every
     * test starts with an empty list.
     */
    final List<Bundle> replies = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installed first, before any test stores or encrypts a value.
        AndroidKeyStoreStandIn.install();
        // process-wide singletons: each test starts with the application of its own
        WorkerHost.instance = null;
        app.messaging2.ServiceBridge.instance = null;
        // Both the executor and the task executor run inline, so enqueued work has finished when
        // the enqueuing call returns.
        Executor now = Runnable::run;
        Configuration configuration = new Configuration.Builder().setExecutor(now).setTaskExecutor(now).build();
        // setDelegate makes this instance the one WorkManager hands out for the rest of the test.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        // Clearing the delegate keeps this test's WorkManager out of later tests.
        WorkManagerImpl.setDelegate(null);
    }

    private int state(Class<?> component) {
        // Returns the PackageManager enabled-state constant for a component of this package.
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, component));
    }

    @Test
    public void bootWithoutATrustedHubEnablesBothScreens() {
        PackageManager pm = context.getPackageManager();
        for (Class<?> c : new Class<?>[]{VowifiEnablement.class, OAuthAuthorize.class}) {
            // Both activities start disabled (flags 0), so ENABLED afterwards can only come from
            // the receiver.
            pm.setComponentEnabledSetting(new ComponentName(context, c), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        }

        new ConfigurationReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs any main-looper work the receiver posted before the states are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(VowifiEnablement.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(OAuthAuthorize.class));
    }

    /** A page whose title the test gives, as the authorize server's last page. */
    static final class TitledPage extends WebView {
        /**
         * Returned by getTitle in place of a loaded page's title, so onPageFinished sees the title
         * the test extracted.
         */
        final String title;

        TitledPage(Context context, String title) {
            super(context);
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    /**
     * Builds OAuthAuthorize with the four smf_oauth extras and a calling package, and stops after
     * create; the tests drive the page client themselves.
     */
    private ActivityController<OAuthAuthorize> authorize() {
        Intent intent = new Intent(context, OAuthAuthorize.class)
                .putExtra("smf_oauth_client_id", "client 1")
                .putExtra("smf_oauth_redirect_uri", "app://done")
                .putExtra("smf_oauth_response_type", "code")
                .putExtra("smf_oauth_brand", "Magenta");
        ActivityController<OAuthAuthorize> controller = Robolectric.buildActivity(OAuthAuthorize.class, intent);
        // The calling package is set before create, and it shows up in the authorize URL as
        // app_identifier.
        shadowOf(controller.get()).setCallingPackage("com.example.client");
        return controller.create();
    }

    @Test
    public void oauthAuthorizeReturnsTheCodeOfTheServersAuthorizePage() throws Exception {
        try (StandInSmfServer server = new StandInSmfServer()) {
            // Stored as server_url in the smf group, the base the authorize URL is built on.
            new EncryptedPrefs(context).putValue("smf", "server_url", server.url());
            OAuthAuthorize activity = authorize().get();

            String url = shadowOf(activity.binding.webView).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.url() + "/quv/oauth2/authorize?client_id=client+1"
                    + "&redirect_uri=app%3A%2F%2Fdone&response_type=code&app_identifier=com.example.client"));
            // The web engine's part: load the page and hand its title to the page's client.
            String page = new String(new java.net.URL(url).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            // 7 is the length of "<title>", so the substring starts right after the opening tag.
            String title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
            // A TitledPage is passed as the view, so the activity reads the page's title from it.
            shadowOf(activity.binding.webView).getWebViewClient().onPageFinished(new TitledPage(activity, title), url);

            // Result code 100 comes with the code in the smf_oauth_code extra.
            assertEquals(100, shadowOf(activity).getResultCode());
            String code = shadowOf(activity).getResultIntent().getStringExtra("smf_oauth_code");
            assertTrue(page, code != null && page.contains("url=app://done?code=" + code));
        }
    }

    @Test
    public void oauthAuthorizeDeniedByTheUserReturns103() {
        OAuthAuthorize activity = authorize().get();
        // A title containing error=access_denied is passed without loading any page.
        shadowOf(activity.binding.webView).getWebViewClient()
                .onPageFinished(new TitledPage(activity, "Failure error=access_denied"), "https://x");
        assertEquals(103, shadowOf(activity).getResultCode());
    }

    private Message request(int what, Bundle data) {
        // Each request gets a replyTo Messenger on the main looper, so replies arrive only when
        // that looper is idled.
        Message message = Message.obtain(null, what);
        message.setData(data);
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                // Only the reply's data bundle is kept.
                replies.add(reply.getData());
            }
        });
        return message;
    }

    private ErrorDetail onlyReplyError() throws Exception {
        // Replies are queued on the main looper, so it is idled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        JSONObject body = new JSONObject(replies.get(0).getString("smf_response_body"));
        // An error reply echoes the request under smf_original_request.
        assertNotNull(replies.get(0).getBundle("smf_original_request"));
        // parseErrors reads the errors of the response body, and the first entry is cast to
        // ErrorDetail.
        return (ErrorDetail) ResponseBase.parseErrors(body).errors.get(0);
    }

    @Test
    public void clientRequestWithoutTheRequiredScopeGetsTheInvalidTokenReply() throws Exception {
        Bundle data = new Bundle();
        data.putString("smf_api_endpoint", "/v1/profile");
        data.putString("smf_chub_token", "chub");
        // The OAuth token goes in as JSON, and its scope is not the one /v1/profile needs.
        data.putString("smf_oauth_token", "{\"access_token\":\"at\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                + "\"scope\":\"https://deviceservices.example/auth/other\"}");
        WorkerHost host = WorkerHost.FACTORY.getInstance(context);

        // run() executes the task on this thread, with the same code 4 as the message.
        new MessengerTask(4, host, request(4, data)).run();

        ErrorDetail error = onlyReplyError();
        // The missing scope comes back as error code 1 with the message invalid_token.
        assertEquals(1, error.code);
        assertEquals("invalid_token", error.message);
    }

    @Test
    public void clientRequestWhoseTokenServerAnswersAPageGetsTheChubTokenError() throws Exception {
        try (StandInSmfServer server = new StandInSmfServer()) {
            // the token request lands on the authorize page, which answers HTML instead of a token
            new EncryptedPrefs(context).putValue("smf", "chub_server_url", server.url() + "/quv/oauth2/authorize?to=");
            Bundle data = new Bundle();
            data.putString("smf_api_endpoint", "/v1/profile");
            data.putString("smf_chub_token", "chub");
            data.putString("smf_oauth_token", "{\"access_token\":\"at\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
                    + "\"scope\":\"https://deviceservices.evdaro.com/auth/access_basic_sub_info\"}");

            new MessengerTask(4, WorkerHost.FACTORY.getInstance(context), request(4, data)).run();

            ErrorDetail error = onlyReplyError();
            assertEquals(1, error.code);
            // The error message names the token that failed, smf_chub_token.
            assertEquals("smf_chub_token", error.message);
        }
    }

    @Test
    public void deviceInfoRequestFromAnUntrustedCallerWithoutTokensIsRefused() throws Exception {
        Bundle data = new Bundle();
        data.putInt("smf_transaction_id", 5);
        data.putInt("smf_telecom_identifiers", 32);
        // Neither a DAT nor an OAuth token is present for uid 123456.
        data.putInt("smf_uid", 123456);
        WorkerHost host = WorkerHost.FACTORY.getInstance(context);

        // A BackgroundTask with 9 and a message of code 0 is the device-info request path used by
        // the three device-info tests.
        new BackgroundTask(host, 9, request(0, data)).run();

        ErrorDetail error = onlyReplyError();
        assertEquals(1, error.code);
        assertEquals("invalid_token", error.message);
    }

    /** An unsigned DAT token (a JWT) of the issuer for the audience, valid for an hour. */
    /** Opens the Wi-Fi calling flow with this DAT token and waits (up to 10 s) for it to finish. */
    private static VowifiEnablement manageWifiCalling(String dat) throws Exception {
        Intent intent = new Intent("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING").putExtra("smf_dat_token", dat);
        VowifiEnablement activity = Robolectric.buildActivity(VowifiEnablement.class, intent).create().start().resume().get();

        // 200 rounds of 50 ms give the flow up to 10 seconds; if it never finishes, the activity
        // is returned still running.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String datToken(String issuer, String audience) {
        // exp is in seconds since the epoch, one hour ahead, so the token has not expired during
        // the test.
        long exp = System.currentTimeMillis() / 1000 + 3600;
        // The header names alg none and the signature part is empty, leaving the trailing dot of a
        // three-part JWT.
        return base64Url("{\"alg\":\"none\"}") + "."
                + base64Url("{\"iss\":\"" + issuer + "\",\"aud\":[\"" + audience + "\"],\"exp\":" + exp + "}") + ".";
    }

    private static String base64Url(String json) {
        // URL-safe, unpadded and unwrapped, as JWT segments are written.
        return android.util.Base64.encodeToString(json.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
    }

    @Test
    public void deviceInfoRequestWithADatTokenOfTheExpectedIssuerAndAudienceIsAnswered() throws Exception {
        String dat = datToken("https://sso.example", "AUDIENCE_CLIENT_ID_2");
        Bundle data = new Bundle();
        data.putInt("smf_transaction_id", 6);
        data.putInt("smf_uid", 123456);
        data.putString("smf_dat_token", dat);
        WorkerHost host = WorkerHost.FACTORY.getInstance(context);

        new BackgroundTask(host, 9, request(0, data)).run();

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        JSONObject body = new JSONObject(replies.get(0).getString("smf_response_body"));
        // An answered request has no errors member and carries gid1; the body is the failure
        // message.
        assertTrue(body.toString(), !body.has("errors") && body.has("gid1"));
    }

    @Test
    public void datTokenOfAnotherIssuerIsNotAccepted() throws Exception {
        // Only the issuer differs from the answered case above.
        String dat = datToken("https://other.example", "AUDIENCE_CLIENT_ID_2");
        Bundle data = new Bundle();
        data.putInt("smf_transaction_id", 6);
        data.putInt("smf_uid", 123456);
        data.putString("smf_dat_token", dat);

        new BackgroundTask(WorkerHost.FACTORY.getInstance(context), 9, request(0, data)).run();

        assertEquals("invalid_token", onlyReplyError().message);
    }

    @Test
    public void manageWifiCallingFromAnUntrustedCallerWithoutTokenIsRefused() {
        // Built without an smf_dat_token extra, the activity refuses during create.
        VowifiEnablement activity = Robolectric.buildActivity(VowifiEnablement.class,
                new Intent("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING")).create().get();
        // 103 is set as the result before the activity finishes.
        assertEquals(103, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manageWifiCallingWithATokenOfAnotherIssuerIsRefused() throws Exception {
        // AUDIENCE_CLIENT_ID_1 is the audience this activity's accepted token uses below, so only
        // the issuer is wrong.
        String dat = datToken("https://other.example", "AUDIENCE_CLIENT_ID_1");
        VowifiEnablement activity = manageWifiCalling(dat);
        assertEquals(103, shadowOf(activity).getResultCode());
    }

    @Test
    public void manageWifiCallingWithATokenThatIsNotAJwtIsRefused() throws Exception {
        // A string without the dotted JWT parts is refused with the same 103 as a wrong issuer.
        VowifiEnablement activity = manageWifiCalling("not-a-jwt");
        assertEquals(103, shadowOf(activity).getResultCode());
    }

    @Test
    public void manageWifiCallingEndsWith102WhenTheFlowUrlCannotBeFetched() throws Exception {
        // Nothing listens on this local port: the in-process service request gets a connectivity error.
        new EncryptedPrefs(context).putValue("smf", "server_url", "https://localhost:1");
        String dat = datToken("https://sso.example", "AUDIENCE_CLIENT_ID_1");
        VowifiEnablement activity = manageWifiCalling(dat);
        assertTrue(activity.isFinishing());
        // With a valid token, the failed fetch ends the activity with 102 instead of the refusal's
        // 103.
        assertEquals(102, shadowOf(activity).getResultCode());
    }

    @Test
    public void manageWifiCallingShowsTheFetchedFlowAndReturns100WhenTheWorkflowCompletes() throws Exception {
        try (StandInSmfServer server = new StandInSmfServer()) {
            new EncryptedPrefs(context).putValue("smf", "server_url", server.url());
            String dat = datToken("https://sso.example", "AUDIENCE_CLIENT_ID_1");
            Intent intent = new Intent("com.evdaro.ms.smf.action.MANAGE_WIFI_CALLING").putExtra("smf_dat_token", dat);
            // Built here instead of through manageWifiCalling because this wait must also stop at
            // flowState 2, before anything finishes.
            VowifiEnablement activity = Robolectric.buildActivity(VowifiEnablement.class, intent).create().start().resume().get();

            // Stops at flowState 2 or on finishing, idling after each 50 ms sleep.
            for (int i = 0; i < 200 && activity.flowState != 2 && !activity.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // pendingUrl holds the flow URL fetched from the server; it is also the failure
            // message.
            assertTrue(activity.pendingUrl, activity.pendingUrl.startsWith(server.url() + "/quv/smf/2.0/flow?session="));
            assertEquals(2, activity.flowState);

            WebSheetFragment sheet = activity.getWebFragment();
            assertTrue(sheet.isAdded());
            // The sheet's WebView holds a JavaScript interface named NsdsWebSheetController;
            // calling workflowCompleted on it is how the page reports the end of the flow.
            Object bridge = shadowOf(sheet.getBinding().webView).getJavascriptInterface("NsdsWebSheetController");
            ((WorkflowJsBridge) bridge).workflowCompleted();
            assertEquals(100, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void clientCredentialsAreExchangedForATokenThatIsKept() throws Exception {
        try (StandInSmfServer server = new StandInSmfServer()) {
            new EncryptedPrefs(context).putValue("smf", "server_url", server.url());
            app.messaging2.ClientCredentialsAuth auth = new app.messaging2.ClientCredentialsAuth(context);
            // Client id and secret are set in encrypted form through AuthUtils.encrypt.
            auth.clientId = app.auth.AuthUtils.encrypt(context, "client-1");
            auth.clientSecret = app.auth.AuthUtils.encrypt(context, "s&cret");

            // requestClientCredentials calls the server stored as server_url and returns the
            // parsed token.
            app.auth2.OAuthToken token = auth.requestClientCredentials();

            assertEquals("client_credentials", token.grantType);
            assertTrue(token.scopes.contains("access_device_info"));
            // A new TokenCache over the same context finds exactly one kept token.
            assertEquals(1, new app.auth2.TokenCache(context).tokens.size());
        }
    }
}
