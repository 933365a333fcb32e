package com.sec.unifiedwfc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.security.keystore.AndroidKeyStoreStandIn;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.epdg.IWlanSettingsProvider;
import com.sec.ims.entitlement.EntitlementServiceStandIn;
import com.sec.ims.nsds.NsdsProvider;
import com.sec.ims.nsds.NsdsService;
import com.sec.ims.settings.ImsSettingsProvider;
import com.valsaro.dm.ms.StandInSmfServer;
import com.verizon.e911.E911AddressServer;
import com.verizon.loginclient.TokenProvider;

import app.messaging2.EncryptedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric the way Android does: the Application named in the manifest,
 * then the launcher activity, or the component / intent named on the command line. Activities the
 * start opens in this package are followed. Prints the texts of the visible views and saves a
 * screenshot. Not a test (surefire does not pick it up by name); run it with
 *
 *   mvn -q test -Dtest=AppStart [-Dstart.sim=MCCMNC] [-Dstart.salescode=CODE] [-Dstart.csc=Tag=value;...] [-Dstart=CLASS] [-Dstart.action=ACTION] [-Dstart.extras=k=v,k2=int:1,k3=bool:true]
 *       [-Dstart.line=NUMBER] [-Dstart.carrierid=N] [-Dstart.volte=false] [-Dstart.e911=true] [-Dstart.click=TEXT;...]
 *       [-Dstart.smf=true] [-Dstart.caller=PACKAGE] [-Dstart.global=key=value;...] [-Dstart.system=key=value;...] [-Dstart.png=target/start.png]
 *       [-Dstart.provider=AUTHORITY -Dstart.method=METHOD -Dstart.arg=ARG] (a call from another app instead of a start)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.PostingWebView.class)
public class AppStart {
    private static final int MAX_FOLLOWED = 4;
    /** The activity that each followed activity was opened over. */
    private static final Map<Activity, Activity> openers = new HashMap<>();
    private static Toast toastShown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        // The phone's firmware: its sales code (-Dstart.salescode=ATT) and CSC features
        // (-Dstart.csc=Tag=value;Tag2=value2), read through system properties.
        ShadowSystemProperties.override("ro.csc.sales_code", System.getProperty("start.salescode", ""));
        pairs("start.csc").forEach(ShadowSystemProperties::override);
        // The phone's keystore and IMS settings provider.
        AndroidKeyStoreStandIn.install();
        Robolectric.setupContentProvider(ImsSettingsProvider.class, "com.sec.ims.settings");
        // The phone's ePDG settings provider (registration state and error, MDN), kept in its System values.
        Robolectric.setupContentProvider(IWlanSettingsProvider.class, "iwlansettings");
        // The phone's IMS entitlement (NSDS) service and provider.
        shadowOf(app).setComponentNameAndServiceForBindService(NsdsService.COMPONENT, new NsdsService().getBinder());
        Robolectric.setupContentProvider(NsdsProvider.class, "com.samsung.ims.nsds.provider");
        // The phone's TS.43 entitlement service, answering the app's entitlement checks.
        EntitlementServiceStandIn.install(app);
        // The carrier's SMF account server (-Dstart.smf=true): a stand-in on this machine, set as the app's "server_url".
        if (Boolean.getBoolean("start.smf")) {
            String smf = new StandInSmfServer().url();
            new EncryptedPrefs(app).putValue("smf", "server_url", smf);
            System.out.println("[start] SMF server: " + smf);
        }
        // The device has one SIM in slot 0 (-Dstart.sim=MCC+MNC, empty for none).
        String sim = System.getProperty("start.sim", "00101");
        if (!sim.isEmpty()) {
            // The SIM's phone number (-Dstart.line, none by default) and carrier id (-Dstart.carrierid).
            shadowOf(TestSim.insert(app, sim, System.getProperty("start.line")))
                    .setSimCarrierId(Integer.getInteger("start.carrierid", TelephonyManager.UNKNOWN_CARRIER_ID));
            // The phone's IMS stack shows the Wi-Fi calling menu for that slot, with VoLTE on
            // (voice call type 0) unless -Dstart.volte=false.
            Settings.System.putInt(app.getContentResolver(), "vowifi_menu_enable", 1);
            // It also turns on the slot's menu flags (numbered by the slot + 1): the Settings entry,
            // the Quick Settings tile and the in-call menu.
            for (String menu : new String[] {"wfc_setting_menu1", "wfc_quicksetting_menu1", "wfc_call_menu1"}) {
                Settings.System.putInt(app.getContentResolver(), menu, 1);
            }
            if (!"false".equals(System.getProperty("start.volte"))) {
                Settings.System.putInt(app.getContentResolver(), "voicecall_type", 0);
            }
        } else {
            TestSim.none(app);
        }
        // Device-wide settings that the phone's own services write (-Dstart.global=key=value;...),
        // e.g. the Sprint provisioning client's items ("93" VoLTE provisioned).
        pairs("start.global").forEach((key, value) -> Settings.Global.putString(app.getContentResolver(), key, value));
        // The phone's System settings (-Dstart.system=key=value;...), as its IMS stack writes them,
        // e.g. wfc_setting_menu1=0 (the Settings entry off), wifi_call_registration1=6 (slot 1's IMS
        // registration state, kept by the ePDG settings provider).
        pairs("start.system").forEach((key, value) -> Settings.System.putString(app.getContentResolver(), key, value));
        // The carrier's E911 address service (-Dstart.e911=true): the stand-in server on the
        // loopback address and the login client's token provider; the phone's broadcast points the
        // app at the server.
        E911AddressServer e911 = null;
        if (Boolean.getBoolean("start.e911")) {
            e911 = new E911AddressServer();
            Robolectric.setupContentProvider(TokenProvider.class, "com.verizon.loginclient");
            app.sendBroadcast(new Intent("action_https_url_broadcast").setPackage(app.getPackageName())
                    .putExtra("com.sec.epdgtestapp.https_url_link", e911.url()));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[start] E911 address server: " + e911.url());
        }
        try {
            run(app);
        } finally {
            if (e911 != null) {
                e911.stop();
            }
        }
    }

    private static void run(Application app) throws Exception {
        Activity shown = null;
        String provider = System.getProperty("start.provider", "");
        if (provider.isEmpty()) {
            shown = start(app);
        } else {
            // Another app of the phone (e.g. the Settings app) calls a provider of this app, with the extras as its bundle.
            Bundle answer = app.getContentResolver().call(Uri.parse("content://" + provider),
                    System.getProperty("start.method", ""), System.getProperty("start.arg"), putExtras(new Intent()).getExtras());
            System.out.println("[start] " + provider + " answered " + answer);
        }
        idle();
        shown = follow(app, shown);
        View screen = show(shown);
        // -Dstart.click=TEXT taps the view that shows TEXT (its clickable row), as a user would;
        // TEXT;TEXT2 taps them one after the other, each on the screen the tap before left.
        for (String click : System.getProperty("start.click", "").split(";")) {
            if (click.equals("Back") && shown != null && !shown.isFinishing()) {
                // Back closes the shown activity, as the phone's back key does; the one it opened over shows again.
                Activity closed = shown;
                closed.onBackPressed();
                System.out.println("[start] pressed Back");
                idle();
                shown = follow(app, closed);
                if (shown == closed && closed.isFinishing() && openers.get(closed) != null) {
                    shown = openers.get(closed);
                }
                screen = show(shown);
                continue;
            }
            View tapped = screen == null ? null : find(screen, click);
            if (tapped == null) {
                continue;
            }
            while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                tapped = (View) tapped.getParent();
            }
            tapped.performClick();
            System.out.println("[start] tapped \"" + click + "\"");
            idle();
            shown = follow(app, shown);
            screen = show(shown);
        }
        if (screen != null) {
            save(screen, new File(System.getProperty("start.png", "target/start.png")));
        }
    }

    /** Runs the activities that the app started (Robolectric records them); answers the one shown last. */
    private static Activity follow(Application app, Activity shown) throws Exception {
        for (int i = 0; i < MAX_FOLLOWED; i++) {
            ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
            if (started == null) {
                break;
            }
            Intent next = started.intent;
            ComponentName target = next.getComponent();
            if (target == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                target = info == null ? null : new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (target == null || !app.getPackageName().equals(target.getPackageName())) {
                System.out.println("[start] started outside the app: " + next.toUri(0));
                continue;
            }
            Activity opener = shown;
            // A copy is launched: Robolectric keeps the request under the intent as the app sent it.
            Intent launched = new Intent(next).setComponent(target);
            System.out.println("[start] follows: " + launched.toUri(0));
            // An activity started for a result gets the starting activity's package as its caller.
            boolean forResult = started.requestCode >= 0 && opener != null;
            shown = launch(launched, forResult ? opener.getPackageName() : "");
            openers.put(shown, opener);
            idle();
            // As on Android, a finished activity's result goes back to the activity that started it for one.
            if (shown.isFinishing() && forResult && !opener.isFinishing()) {
                shadowOf(opener).receiveResult(next, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
                printResult(shown);
                shown = opener;
                idle();
            }
        }
        return shown;
    }

    /** Prints what is on screen: the shown activity's dialog, else the activity; answers its view. */
    private static View show(Activity shown) throws Exception {
        if (shown != null && !shown.isFinishing() && loadPages(shown.getWindow().getDecorView())) {
            idle();
        }
        // A toast the app put up meanwhile.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastShown) {
            toastShown = ShadowToast.getLatestToast();
            System.out.println("[start] toast: " + ShadowToast.getTextOfLatestToast());
        }
        View screen = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (shown != null && shown.isFinishing()) {
            // A finished activity's windows are gone; what it returns is its answer.
            printResult(shown);
        } else if (dialog != null && dialog.isShowing() && dialog.getWindow() != null && belongsTo(dialog, shown)) {
            screen = dialog.getWindow().getDecorView();
            System.out.println("[start] showing a dialog");
        } else if (shown != null && !shown.isFinishing()) {
            screen = shown.getWindow().getDecorView();
            System.out.println("[start] showing " + shown.getClass().getName());
        }
        if (screen == null) {
            System.out.println("[start] nothing on screen (the start finished without a visible window)");
            return null;
        }
        System.out.println("[start] texts on screen:");
        printTexts(screen);
        return screen;
    }

    /** The key=value pairs of a -D option written key=value;key2=value2, in their order. */
    private static Map<String, String> pairs(String property) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String pair : System.getProperty(property, "").split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                pairs.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return pairs;
    }

    private static Activity start(Application app) throws Exception {
        Intent intent = startIntent(app);
        System.out.println("[start] intent: " + intent.toUri(0));

        Activity shown = null;
        String component = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (component == null) {
            throw new IllegalArgumentException("No component in this app handles " + intent.toUri(0));
        }
        Class<?> cls = Class.forName(component);
        if (Activity.class.isAssignableFrom(cls)) {
            shown = launch(intent, System.getProperty("start.caller", ""));
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            System.out.println("[start] receiver " + component + " handled the intent");
        } else if (Service.class.isAssignableFrom(cls)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
            Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1);
            System.out.println("[start] service " + component + " started");
        } else {
            throw new IllegalArgumentException(component + " is no activity, receiver or service");
        }
        return shown;
    }

    private static Intent startIntent(Application app) {
        String component = System.getProperty("start", "");
        String action = System.getProperty("start.action", "");
        Intent intent;
        if (component.isEmpty() && action.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest declares no launcher activity");
            }
        } else {
            intent = new Intent(action.isEmpty() ? null : action);
            if (!component.isEmpty()) {
                intent.setClassName(app.getPackageName(), component.startsWith(".") ? app.getPackageName() + component : component);
            } else {
                intent.setComponent(resolve(app, intent));
            }
        }
        return putExtras(intent);
    }

    /** Adds -Dstart.extras (key=text,key2=int:1,key3=bool:true) to the intent. */
    private static Intent putExtras(Intent intent) {
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static ComponentName resolve(Application app, Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        }
        if (found.isEmpty()) {
            found = app.getPackageManager().queryIntentServices(intent, 0);
        }
        if (found.isEmpty()) {
            return null;
        }
        ResolveInfo info = found.get(0);
        return info.activityInfo != null
                ? new ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent, String caller) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!caller.isEmpty()) {
            shadowOf(controller.get()).setCallingPackage(caller);
        }
        return controller.setup().get();
    }

    /** Robolectric's WebView, which also keeps the page the app posted with postUrl and its body. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.postedUrl = url;
            this.postData = postData;
            loadUrl(url);
        }
    }

    /**
     * The phone's web engine for the pages the app opened with loadUrl or postUrl (Robolectric's
     * WebView loads nothing): fetches each page served on this machine (the stand-in servers; there
     * is no outside network here), a posted one with its POST body, following redirects, and tells
     * the page's WebViewClient that it finished, with the page's title.
     */
    private static boolean loadPages(View view) throws Exception {
        String url = view instanceof WebView ? ((WebView) view).getUrl() : null;
        if (url != null && url.matches("https?://localhost:.*") && ((WebView) view).getWebViewClient() != null) {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", ((WebView) view).getSettings().getUserAgentString());
            PostingWebView posting = Shadow.extract(view);
            if (url.equals(posting.postedUrl)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(posting.postData == null ? new byte[0] : posting.postData);
                }
            }
            String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(page);
            String text = title.find() ? Html.fromHtml(title.group(1), 0).toString() : url;
            System.out.println("[start] page loaded: " + connection.getURL() + " \"" + text + "\"");
            ((WebView) view).getWebViewClient().onPageFinished(new WebView(view.getContext()) {
                @Override
                public String getTitle() {
                    return text;
                }
            }, connection.getURL().toString());
            return true;
        }
        boolean loaded = false;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            loaded |= loadPages(((ViewGroup) view).getChildAt(i));
        }
        return loaded;
    }

    /**
     * Runs what the main looper has due while background work (AsyncTask, executors) posts back,
     * then what is posted for the next few seconds.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Whether the dialog is the shown activity's (or the app's, outside any activity). */
    private static boolean belongsTo(Dialog dialog, Activity shown) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == shown;
    }

    private static void printResult(Activity finished) {
        Intent result = shadowOf(finished).getResultIntent();
        System.out.println("[start] " + finished.getClass().getName() + " finished with result " + shadowOf(finished).getResultCode()
                + (result == null || result.getExtras() == null ? "" : " " + result.getExtras()));
    }

    private static View find(View view, String text) {
        if (text.isEmpty() || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(View view, File file) throws Exception {
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot: " + file.getAbsolutePath());
    }
}
