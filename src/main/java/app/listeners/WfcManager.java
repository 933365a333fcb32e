package app.listeners;

import app.wfc.util.ConfigStore;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.messaging.WfcMenuValues;
import app.messaging.WfcMessagerState;
import app.messaging.WfcUtil;
import app.messaging.WfcUtil2;

import app.collections.CollectionUtils;
import app.compat.CompatHelper;
import app.auth.MemberSignature;
import app.net.NetRequest;
import app.names.Name;
import app.resolve.NameLookup;
import app.tuple.ValueTriple;
import app.util.Preconditions;
import app.wfc.prefs.WfcLaunchIntent;
import app.wfc.prefs.WfcPrefsStore;
import ui.animation.FinishAnimationConsumer;
import ui.animation.ScaleAnimator;

import app.layout.BoundsCheck;
import app.layout.LayoutAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.dispatch.Dispatcher;
import app.dispatch.WfcApi;

import app.db.AppDatabase;
import app.db.SqlStatement;

import app.metadata.Kind;
import app.metadata.NameEntry;
import app.metadata.StringPool;
import app.metadata.Table;

/**
 * Every method casts first and second to the types one constructor stored, so a method works only
 * on an instance built by that constructor; any other instance fails with ClassCastException. Map
 * methods need WfcManager(int) with a type other than 3, layout methods need the LayoutAccessor
 * constructor, and animateView and runAll need the Context constructor.
 */
public final class WfcManager implements WfcApi, NameLookup {

    public static WfcManager mInstance;
    public Object first;
    public Object second;

    public WfcManager(Context context) {
        first = new ArrayList();
        second = context;
    }

    public WfcManager(Dispatcher dispatcher) {
        second = dispatcher;
        first = dispatcher;
    }

    public WfcManager(LayoutAccessor layoutAccessor) {
        first = layoutAccessor;
        second = new BoundsCheck();
        ((BoundsCheck) second).flags = 0;
    }

    public WfcManager(Object d, Object e) {
        first = d;
        second = e;
    }

    public WfcManager(int type) {
        // Type 3 holds two Rects and no map, so the map methods cannot be used on that instance.
        if (type != 3) {
            first = new Object();
            second = new LinkedHashMap();
            return;
        }
        first = new Rect();
        second = new Rect();
    }

    public WfcManager() {
    }

    public static WfcManager getInstance(Context context) {
        if (mInstance == null) {
            WfcManager manager = new WfcManager();
            manager.second = context;

            // The channel id must equal the one passed to Notification.Builder in
            // showNotification.
            NotificationChannel wfcNotificationChannel = new NotificationChannel("com.vendor.carrier.wfc.mainchannel", "CALLINGPLUS CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
            manager.getNotificationManager().createNotificationChannel(wfcNotificationChannel);
            // Stored only after the channel exists, so later callers skip channel creation.
            mInstance = manager;
        }
        return mInstance;
    }

    public static boolean isEnabled(int phoneId, Context context, String str) {
        // Settings keys are numbered from 1, so phone 0 reads str + "1"; only a stored value of
        // exactly 1 counts, and a missing key reads as 0.
        String phoneId1 = Integer.toString(phoneId + 1);
        return 1 == Settings.System.getInt(context.getContentResolver(), str + phoneId1, 0);
    }

    @Override
    public String getString2(int i) {
        String b2 = (String) ((StringPool) this.first).strings.get(i);
        Preconditions.checkExpressionNotNull(b2, "strings.getString(index)");
        return b2;
    }

    @Override
    public boolean isFlagSet(int i) {
        // True when any entry on the chain has the kind with ordinal 2.
        return ((Boolean) splitTags(i).third).booleanValue();
    }

    @Override
    public void enableItem(int i) {
        Dispatcher.enable((Dispatcher) this.second, i);
    }

    @Override
    public void disableItem(int i) {
        Dispatcher.disable((Dispatcher) this.second, i);
    }

    @Override
    public String getPath(int i) {
        ValueTriple split = splitTags(i);
        List list = (List) split.first;
        List<String> list2 = (List) split.second;
        // Example: packages a, b with classes Outer, Inner give "a/b/Outer.Inner"; without
        // packages it is just "Outer.Inner".
        String className = CollectionUtils.joinToString(list2, ".", null, null, null, 62);
        if (list.isEmpty()) {
            return className;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(CollectionUtils.joinToString(list, "/", null, null, null, 62));
        sb.append('/');
        sb.append(className);
        return sb.toString();
    }

    public void cancelNotification(int type) {
        // Type 0 clears both ids 1 and 3; other values cancel the notification with that id.
        if (type == 0) {
            getNotificationManager().cancel(1);
            getNotificationManager().cancel(3);
        } else {
            getNotificationManager().cancel(type);
        }
        ConfigStore.log("[UNWFC]-- Noti", "cancelled notification type: " + type);
    }

    public boolean containsId(WorkKey workId) {
        boolean containsKey;
        // All map access locks on first, so every caller has to go through the same instance.
        synchronized (this.first) {
            containsKey = ((LinkedHashMap) this.second).containsKey(workId);
        }
        return containsKey;
    }

    public void refreshMenuValues() {
        Log.i("[UNWFC]-- ", "WfcEpdgMgr refreshMenuValues");
        if (WfcMessagerState.instance.menu == null) {
            Log.w("[UNWFC]-- ", "refresh menu without application");
            return;
        }
        for (int i = 0; i < WfcUtil2.getPhoneCount2((Context) this.first); i++) {
            WfcMenuValues menu = WfcMessagerState.instance.menu;

            boolean wfcQuickMenu = isEnabled(i, (Context) this.first, "wfc_quicksetting_menu");
            boolean wfcMenu = isEnabled(i, (Context) this.first, "wfc_setting_menu");
            boolean wfcCallMenu = isEnabled(i, (Context) this.first, "wfc_call_menu");
            boolean simMobilityEnabled = ConfigStore.getBoolean(i, (Context) this.first, "sim_mobility_status", false);

            // Settings are read outside the lock; the four slots for a phone are then written
            // together under it, so readers locking on menu see a consistent set.
            synchronized (menu) {
                // The menu arrays must hold at least getPhoneCount2 entries, since they are
                // indexed by phone id.
                menu.quickSettings[i] = wfcQuickMenu;
                menu.settings[i] = wfcMenu;
                menu.callSettings[i] = wfcCallMenu;
                menu.simMobility[i] = simMobilityEnabled;

                Log.i("[UNWFC]-- ", "PhoneId: " + i + " WFC MENU -- QS: " + menu.quickSettings[i] + " Settings : " + menu.settings[i]
                        + " Call Settings : " + menu.callSettings[i] + " Sim Mobility : " + menu.simMobility[i]);
            }
        }
    }

    /**
     * Returns null when id has no entry.
     */
    public NetRequest removeEntry(WorkKey id) {
        NetRequest remove;
        Preconditions.checkParameterNotNull(id, "id");
        synchronized (first) {
            remove = (NetRequest) ((LinkedHashMap) second).remove(id);
        }
        return remove;
    }

    public List removeByWorkSpecId(String workSpecId) {
        List o0;
        Preconditions.checkParameterNotNull(workSpecId, "workSpecId");
        synchronized (first) {
            Map<WorkKey, NetRequest> cancelMap = (LinkedHashMap<WorkKey, NetRequest>) second;
            Map<WorkKey, NetRequest> filtered = new LinkedHashMap<>();

            // Matches are collected first and removed afterwards, because removing during entrySet
            // iteration would throw ConcurrentModificationException.
            for (Map.Entry<WorkKey, NetRequest> entry : cancelMap.entrySet()) {
                if (Preconditions.areEqual(entry.getKey().workSpecId, workSpecId)) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }

            Iterator<WorkKey> it = filtered.keySet().iterator();
            while (it.hasNext()) {
                ((LinkedHashMap) second).remove(it.next());
            }
            // The returned list keeps insertion order and is empty when nothing matches.
            o0 = CollectionUtils.toList(filtered.values());
        }
        return o0;
    }

    public void animateView(View view) {
        ScaleAnimator animator;
        if (!view.isClickable()) {
            return;
        }
        Iterator<ScaleAnimator> iterator = ((ArrayList<ScaleAnimator>) first).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                // No animator for this view yet: reuse an idle one or create a new one
                Iterator<ScaleAnimator> iterator2 = ((ArrayList<ScaleAnimator>) first).iterator();
                while (true) {
                    if (!iterator2.hasNext()) {
                        animator = new ScaleAnimator(view, (Context) second);
                        ((ArrayList<ScaleAnimator>) first).add(animator);
                        break;
                    }
                    animator = iterator2.next();
                    // An idle animator is rebound to this view rather than growing the list.
                    if (!animator.isAnimating()) {
                        animator.view = view;
                        break;
                    }
                }
                break;
            }
            animator = iterator.next();
            // Views are compared by identity, so each view keeps at most one animator.
            if (animator.view == view) {
                break;
            }
        }
        View view2 = animator.view;
        if (view2 instanceof ViewGroup) {
            animator.isViewGroup = true;
        } else {
            animator.isViewGroup = false;
        }
        float width = view2.getWidth();
        // Shrinks the width by 3dp: a 300px view at density 2 gives (300 - 6) / 300 = 0.98.
        animator.scale = (width - (animator.context.getResources().getDisplayMetrics().density * 3.0f)) / width;
        // A press already pending leaves the running shrink alone instead of restarting it.
        if (animator.pending) {
            return;
        }
        animator.pending = true;
        ValueAnimator valueAnimator = animator.animator;
        // Cancelling first lets the new run start from the value where the old one stopped.
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // An animated value of 0 is taken as full size 1, so the shrink starts from unscaled.
        if (floatValue == 0.0f) {
            floatValue = 1.0f;
        }
        valueAnimator.setFloatValues(floatValue, animator.scale);
        valueAnimator.setDuration(100L);
        valueAnimator.setInterpolator(ScaleAnimator.enterInterpolator);
        valueAnimator.start();
    }

    public View findViewInRange(int i, int j, int k, int l) {
        LayoutAccessor helper = (LayoutAccessor) this.first;
        int parentStart = helper.getParentStart();
        int parentEnd = helper.getParentEnd();
        int direction = j > i ? 1 : -1;
        View bestView = null;

        // Runs from i toward j with j excluded, so i == j checks nothing and returns null.
        for (int currentIndex = i; currentIndex != j; currentIndex += direction) {
            View currentView = helper.getChildAt(currentIndex);
            int childStart = helper.getChildStart(currentView);
            int childEnd = helper.getChildEnd(currentView);
            // One BoundsCheck is reused for every child and call, so its fields are overwritten
            // each time and calls must not overlap.
            BoundsCheck boundsCheck = (BoundsCheck) this.second;
            boundsCheck.parentStart = parentStart;
            boundsCheck.parentEnd = parentEnd;
            boundsCheck.childStart = childStart;
            boundsCheck.childEnd = childEnd;

            // The first view matching k is returned at once; a zero flag skips that check.
            if (k != 0) {
                boundsCheck.flags = k;
                if (boundsCheck.matches()) {
                    return currentView;
                }
            }

            // A later match for l overwrites an earlier one, so the last matching view in walk
            // order is returned.
            if (l != 0) {
                boundsCheck.flags = l;
                if (boundsCheck.matches()) {
                    bestView = currentView;
                }
            }
        }
        return bestView;
    }

    public void runAll() {
        ((ArrayList) this.first).forEach(new FinishAnimationConsumer());
    }

    public void showNotification(int notiId, int k) {
        Context context = (Context) this.second;
        // When the preference is off, only id 1 with a type other than 1, and id 3, are
        // suppressed; every other id is still posted.
        if (!WfcPrefsStore.getInstance(context.getApplicationContext()).isEnabled() && (notiId != 1 ? notiId == 3 : k != 1)) {
            Log.i("[UNWFC]-- Noti", "Should not show notification");
            return;
        }
        String string = context.getResources().getString(2131886576);
        String string1 = null;
        Intent activityIntent = null;
        WfcLaunchIntent action = null;
        WfcLaunchIntent actionIntent = null;
        // non-zero: open the intent through a task stack, zero: send it as a broadcast
        int flags = 1;
        int showActions = 0;
        int requestCode = -1;
        int actionIcon = 2131231012;

        if (notiId == 1) {
            requestCode = 0;
            if (k == 2) {
                activityIntent = new Intent("com.oem.smartwifisupport.WFC_USER_RETRY");
                string1 = context.getResources().getString(2131886359);
                flags = 0;
            } else if (k == 3) {
                activityIntent = new Intent(new Intent("android.settings.WIFI_SETTINGS"));
                string1 = context.getResources().getString(2131886362);
            } else if (k == 4) {
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.putExtra("barred_country_extra", "barred_country_extra");
                string1 = context.getResources().getString(2131886103);
            } else if (k == 5) {
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.setFlags(268435456);
                string1 = context.getResources().getString(2131886358);
            } else {
                ConfigStore.log("[UNWFC]-- Noti", "Unknown notification type: " + k);
            }
        } else if (notiId == 3) {
            activityIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            string = context.getResources().getString(2131886089);
            string1 = context.getResources().getString(2131886096);
            Intent locationIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            String turnOnLabel = context.getResources().getString(2131886090);
            action = new WfcLaunchIntent(locationIntent, turnOnLabel, true);
            showActions = 1;
            requestCode = 0;
        } else if (notiId == 4) {
            activityIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            activityIntent.putExtra("fragment", "GPS_Dialog");
            string1 = context.getResources().getString(2131886242);
        } else if (notiId == 6) {
            activityIntent = new Intent("android.settings.SETTINGS");
            string = context.getResources().getString(2131886091);
            string1 = context.getResources().getString(2131886104);
            String string3 = context.getResources().getString(2131886360);
            Intent doNotShow = new Intent("com.vendor.carrier.wfc.NOTIFICATION_HANDLER_DO_NOT_SHOW_AGAIN");
            // setPackage limits the broadcast to receivers in that package.
            doNotShow.setPackage("com.vendor.unifiedwfc");
            action = new WfcLaunchIntent(doNotShow, string3, false);
            String string4 = context.getResources().getString(2131886092);
            Intent skip = new Intent("com.vendor.carrier.wfc.NOTIFICATION_HANDLER_SKIP");
            skip.setPackage("com.vendor.unifiedwfc");
            actionIntent = new WfcLaunchIntent(skip, string4, false);
            actionIcon = android.R.color.transparent;
            showActions = 1;
        } else if (notiId == 7) {
            if (k == 7) {
                string = context.getResources().getString(2131886361);
                string1 = context.getResources().getString(2131886102);
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.setFlags(268435456);
            } else if (k == 8) {
                string = context.getResources().getString(2131886576);
                string1 = context.getResources().getString(2131886357);
                activityIntent = new Intent("com.vendor.unifiedwfc.carrier.commerical.ui.WfcSettings");
                activityIntent.setFlags(268435456);
                activityIntent.putExtra("intent_extra_key_action_notifi_smf", "launch_location_update_page");
            } else {
                ConfigStore.log("[UNWFC]-- Noti", "Unknown notification type: " + k);
            }
        } else {
            ConfigStore.log("[UNWFC]-- Noti", "Unknown notification id: " + notiId);
        }

        Object[] actions = {action, actionIntent};
        Notification.Builder notificationBuilder = new Notification.Builder(context, "com.vendor.carrier.wfc.mainchannel")
                .setSmallIcon(2131231012);

        notificationBuilder.setContentTitle(string).setContentText(string1).setOngoing(false).setAutoCancel(true).setWhen(0L);

        PendingIntent pendingIntent;
        // Only notification 1 with type 2 clears flags and is sent as a broadcast.
        if (flags != 0) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(activityIntent);
            boolean[] smsFlags = WfcUtil.simSlotFlags;
            pendingIntent = stackBuilder.getPendingIntent(requestCode, 201326592);
        } else {
            boolean[] smsFlags = WfcUtil.simSlotFlags;
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, activityIntent, 1140850688);
        }

        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(string1));

        // Only ids 3 and 6 add buttons; null slots in actions are skipped.
        if (showActions != 0) {
            for (int k2 = 0; k2 < 2; k2++) {
                Object sourceIntent = actions[k2];
                if (sourceIntent != null) {
                    WfcLaunchIntent launchIntent = (WfcLaunchIntent) sourceIntent;
                    Intent i2 = launchIntent.intent;
                    PendingIntent i3;
                    // A launch intent needing confirmation opens an activity; otherwise it is
                    // broadcast.
                    if (launchIntent.requiresConfirmation) {
                        boolean[] smsFlags = WfcUtil.simSlotFlags;
                        i3 = PendingIntent.getActivity(context, requestCode, i2, 201326592);
                    } else {
                        boolean[] smsFlags = WfcUtil.simSlotFlags;
                        i3 = PendingIntent.getBroadcast(context, requestCode, i2, 201326592);
                    }

                    notificationBuilder.addAction(actionIcon, ((WfcLaunchIntent) actions[k2]).action, i3);
                }
            }
        }

        Notification notification = notificationBuilder.build();
        // The id doubles as the cancel key in cancelNotification, and posting the same id again
        // replaces the earlier notification.
        getNotificationManager().notify(notiId, notification);
        ConfigStore.log("[UNWFC]-- Noti", "requested for notification [id, type]: [" + notiId + ", " + k + "]");
    }

    public NotificationManager getNotificationManager() {
        // first is null only on the no-arg instance from getInstance; the service is then fetched
        // once from the Context in second and cached.
        if ((NotificationManager) first == null) {
            first = (NotificationManager) ((Context) second).getSystemService("notification");
        }
        return (NotificationManager) first;
    }

    public NetRequest getOrCreate(WorkKey jobId) {
        NetRequest requestByWorkId;
        // The lookup and insert happen under one lock, so concurrent callers for the same key get
        // the same NetRequest.
        synchronized (first) {
            Map<WorkKey, NetRequest> workMap = (LinkedHashMap<WorkKey, NetRequest>) second;
            NetRequest orDefault = workMap.get(jobId);

            if (orDefault == null) {
                NetRequest request = new NetRequest(jobId);
                workMap.put(jobId, request);
                orDefault = request;
            }
            requestByWorkId = orDefault;
        }
        return requestByWorkId;
    }

    // Walks the qualified name chain from the given index up to the root
    public ValueTriple splitTags(int i) {
        LinkedList packages = new LinkedList<>();
        LinkedList classNames = new LinkedList<>();
        boolean isLocal = false;
        NameEntry entry;
        // Entries are prepended while climbing parentIndex up to -1, so both lists end up root
        // first.
        for (; i != -1; i = entry.parentIndex) {
            entry = (NameEntry) ((Table) second).entries.get(i);
            String shortName = (String) ((StringPool) first).strings.get(entry.shortNameIndex);
            Kind kind = entry.kind;
            Preconditions.checkNotNull(kind);
            int ordinal = kind.ordinal();
            // Ordinals 0 and 2 add class names, and 2 also marks the chain local; ordinal 1 adds
            // package names; any other kind is skipped.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        classNames.addFirst(shortName);
                        isLocal = true;
                    }
                } else {
                    packages.addFirst(shortName);
                }
            } else {
                classNames.addFirst(shortName);
            }
        }
        return new ValueTriple(packages, classNames, isLocal);
    }

    public MemberVisitor createClassName(Name localName, String suffix) {
        MemberSignature memberSignature;

        Preconditions.checkParameterNotNull(localName, "name");
        String asString = localName.asString();
        Preconditions.checkExpressionNotNull(asString, "name.asString()");
        // The member name is the name's string with suffix appended.
        memberSignature = new MemberSignature(asString.concat(suffix));
        return new MemberVisitor(this, memberSignature);
    }

    public ArrayList getTags(String str) {
        SqlStatement addRule = SqlStatement.acquire(
                "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?",
                1
        );

        // A null id binds SQL NULL, which "=" never matches, so the result is empty.
        if (str == null) {
            addRule.bindNull(1);
        } else {
            addRule.bindString(str, 1);
        }

        AppDatabase dispatcher = (AppDatabase) this.first;
        dispatcher.assertUsable();
        Cursor duplicate = CompatHelper.copyWindowedCursor(dispatcher, addRule, false);

        try {
            // DISTINCT keeps each tag once; a NULL tag column comes back as null.
            ArrayList tags = new ArrayList(duplicate.getCount());
            while (duplicate.moveToNext()) {
                String s = duplicate.isNull(0) ? null : duplicate.getString(0);
                tags.add(s);
            }
            return tags;
        } finally {
            duplicate.close();
            addRule.release();
        }
    }

    public boolean checkViewVisible(View pv) {
        LayoutAccessor accessor = (LayoutAccessor) this.first;
        int paddingStart = accessor.getParentStart();
        int paddingEnd = accessor.getParentEnd();
        int viewStart = accessor.getChildStart(pv);
        int viewEnd = accessor.getChildEnd(pv);

        BoundsCheck locationChecker = (BoundsCheck) this.second;
        locationChecker.parentStart = paddingStart;
        locationChecker.parentEnd = paddingEnd;
        locationChecker.childStart = viewStart;
        locationChecker.childEnd = viewEnd;
        // Uses the shared BoundsCheck with a fixed flag set, overwriting whatever findViewInRange
        // left in it.
        locationChecker.flags = 24579;

        return locationChecker.matches();
    }
}
