/*
 * Runs one of three jobs chosen by the task value given at construction. Task 0 queues task 1 on a
 * new single-thread pool, and task 1 calls ProfileWriter.write with an executor that runs work
 * inline. Any other value syncs the app's locale setting with the framework. It reads the app
 * locales from the framework locale service, reached through the first live MacThreadLocal
 * delegate. If that list is empty, it reads a locale string from an XML record file in private
 * storage and hands it to the framework. A component's enabled setting serves as a done marker, so
 * this sync runs until that setting is 1.
 */
package app.handler;

import android.content.ComponentName;
import android.content.Context;
import android.os.LocaleList;
import android.util.Log;
import android.util.Xml;

import app.common.CapabilityFlags;
import app.common.LocaleSnapshot;
import app.common.PlatformLocaleList;
import app.locale.ContextAwareBase;
import app.locale.LocaleManagerHelper;
import app.locale.LocaleTags;
import app.locale.MacThreadLocal;

import collection.SetIterator;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AppLocalesLoader implements Runnable {
    public final Context context;
    /**
     * Selects the branch in run(): 0 and 1 are separate jobs, and every other value runs the
     * locale sync.
     */
    public final int task;

    public AppLocalesLoader(Context context, int i) {
        this.task = i;
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        switch (this.task) {
            case 0:
                // A fresh pool is built on each call, with core size 0, at most one thread and
                // keep-alive 0. Its one worker runs task 1 and can end as soon as the queue is
                // empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new AppLocalesLoader(context, 1));
                return;
            case 1:
                // DispatchExecutor mode 0 runs what it is given directly, so that work stays on
                // this pool thread.
                ProfileWriter.write(context, new DispatchExecutor(0), ProfileWriter.defaultCallback, false);
                return;
            default:
                ComponentName componentName = new ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                if (context.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                    int flags = CapabilityFlags.flags;
                    // Use the locale service of the first live delegate that still has a context.
                    Object localeManager = null;
                    SetIterator iterator = new SetIterator(MacThreadLocal.instances);
                    while (iterator.hasNext()) {
                        MacThreadLocal delegate = (MacThreadLocal) ((WeakReference) iterator.next()).get();
                        if (delegate == null) {
                            continue;
                        }
                        Context delegateContext = ((ContextAwareBase) delegate).context;
                        if (delegateContext == null) {
                            continue;
                        }
                        // The loop breaks at the first delegate that has a context, even if this
                        // lookup returns null, so later delegates are not tried.
                        localeManager = delegateContext.getSystemService("locale");
                        break;
                    }
                    LocaleSnapshot appLocales;
                    if (localeManager != null) {
                        LocaleList localeList = LocaleManagerHelper.getApplicationLocales(localeManager);
                        appLocales = new LocaleSnapshot(new PlatformLocaleList(localeList));
                    } else {
                        appLocales = LocaleSnapshot.EMPTY;
                    }
                    // The record file is used only when the framework reports no app locales. A
                    // non-empty framework list wins, and only the marker is set.
                    if (appLocales.wrapper.locales.isEmpty()) {
                        String appLocales2 = "";
                        FileInputStream stream = null;
                        try {
                            // A missing file leaves stream null. Parsing is then skipped, and the
                            // value stays empty.
                            stream = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                        } catch (FileNotFoundException unused) {
                            Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                        }
                        if (stream != null) {
                            try {
                                try {
                                    XmlPullParser newPullParser = Xml.newPullParser();
                                    newPullParser.setInput(stream, "UTF-8");
                                    // The starting depth bounds the scan, so it stops at document
                                    // end or at an end tag at or above that depth.
                                    int depth = newPullParser.getDepth();
                                    while (true) {
                                        int next = newPullParser.next();
                                        if (next != 1 && (next != 3 || newPullParser.getDepth() > depth)) {
                                            if (next != 3 && next != 4) {
                                                String name = newPullParser.getName();
                                                if (name.equals("locales")) {
                                                    // Only the first element named "locales" counts, and
                                                    // its no-namespace attribute is taken. Later
                                                    // elements are not read.
                                                    appLocales2 = newPullParser.getAttributeValue(null, "application_locales");
                                                    break;
                                                }
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                } catch (XmlPullParserException | IOException unused2) {
                                    Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                                }
                            } finally {
                                // The stream is closed on every outcome, and a failure to close is
                                // ignored.
                                try {
                                    stream.close();
                                } catch (IOException unused3) {
                                }
                            }
                            if (!appLocales2.isEmpty()) {
                                Log.d("AppLocalesStorageHelper", "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , appLocales: ".concat(appLocales2));
                            } else {
                                // An empty value means the file held nothing usable, so it is
                                // removed rather than read again on a later run.
                                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                            }
                        }
                        // This uses the service from this loader's context, not from the delegate
                        // found above. If it is null, nothing is written.
                        Object frameworkLocaleManager = context.getSystemService("locale");
                        if (frameworkLocaleManager != null) {
                            // This is reached whether or not a value was read, including when the
                            // file was missing.
                            LocaleManagerHelper.setApplicationLocales(frameworkLocaleManager, LocaleTags.parse(appLocales2));
                        }
                    }
                    context.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                }
                // This is set on every default path, whether or not the sync ran.
                MacThreadLocal.initialized = true;
                return;
        }
    }
}
