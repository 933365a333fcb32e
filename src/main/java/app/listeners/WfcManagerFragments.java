// Library code (WorkManager start/stop tokens and WorkTag DAO, RecyclerView ViewBoundsCheck,
// kotlin-metadata NameResolver, a press-scale animator) that was merged into WfcManager.java.
// Nothing in the app calls it and its library classes are not here, so this file stays out of
// the build (pom exclusion list).
package app.listeners;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import app.collections.CollectionUtils;
import app.compat.CompatHelper;
import app.auth.MemberSignature;
import app.net.NetRequest;
import app.names.Name;
import app.resolve.NameLookup;
import app.tuple.ValueTriple;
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
 * methods need WfcManagerFragments(int) with a type other than 3, layout methods need the
 * LayoutAccessor constructor, and animateView and runAll need the Context constructor.
 */
public final class WfcManagerFragments implements WfcApi, NameLookup {
    /**
     * first and second hold whatever types the chosen constructor put there; in the map methods
     * first is only the lock that guards the LinkedHashMap in second.
     */
    public Object first;
    public Object second;

    public WfcManagerFragments(Context context) {
        first = new ArrayList();
        second = context;
    }

    /**
     * Both fields hold the same dispatcher; enableItem and disableItem read it through second.
     */
    public WfcManagerFragments(Dispatcher dispatcher) {
        second = dispatcher;
        first = dispatcher;
    }

    public WfcManagerFragments(LayoutAccessor layoutAccessor) {
        first = layoutAccessor;
        second = new BoundsCheck();
        ((BoundsCheck) second).flags = 0;
    }

    /**
     * The name methods need this form with a StringPool as first and a Table as second, since
     * splitTags and getString2 cast them that way.
     */
    public WfcManagerFragments(Object d, Object e) {
        first = d;
        second = e;
    }

    /**
     * Any type other than 3 gives a fresh lock object plus an empty LinkedHashMap; type 3 gives
     * two Rects instead.
     */
    public WfcManagerFragments(int type) {
        if (type != 3) {
            first = new Object();
            second = new LinkedHashMap();
            return;
        }
        first = new Rect();
        second = new Rect();
    }

    @Override
    public String getString2(int i) {
        // Returns the pool string at index i; checkNotNullExpressionValue throws when that slot
        // holds null.
        String b2 = (String) ((StringPool) this.first).strings.get(i);
        Intrinsics.checkNotNullExpressionValue(b2, "strings.getString(index)");
        return b2;
    }

    @Override
    public boolean isFlagSet(int i) {
        // True when the parent chain from i passes through an entry of the third kind, the one
        // splitTags marks as local.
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
        // Joins packages with "/" and class names with ".", e.g. packages [kotlin, collections]
        // with classes [Map, Entry] give "kotlin/collections/Map.Entry", and no packages give just
        // "Map.Entry".
        ValueTriple split = splitTags(i);
        List list = (List) split.first;
        List<String> list2 = (List) split.second;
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

    public boolean containsId(WorkKey workId) {
        boolean containsKey;
        // containsId, removeEntry, removeByWorkSpecId and getOrCreate all lock on the same object
        // in first, so no two of them touch the map at once.
        synchronized (this.first) {
            containsKey = ((LinkedHashMap) this.second).containsKey(workId);
        }
        return containsKey;
    }

    public NetRequest removeEntry(WorkKey id) {
        NetRequest remove;
        Intrinsics.checkNotNullParameter(id, "id");
        synchronized (first) {
            remove = (NetRequest) ((LinkedHashMap) second).remove(id);
        }
        return remove;
    }

    /**
     * Removes and returns every request whose key carries workSpecId, in the map's insertion
     * order; no match gives an empty list.
     */
    public List removeByWorkSpecId(String workSpecId) {
        List o0;
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        synchronized (first) {
            Map<WorkKey, NetRequest> cancelMap = (LinkedHashMap<WorkKey, NetRequest>) second;
            Map<WorkKey, NetRequest> filtered = new LinkedHashMap<>();

            for (Map.Entry<WorkKey, NetRequest> entry : cancelMap.entrySet()) {
                if (Intrinsics.areEqual(entry.getKey().workSpecId, workSpecId)) {
                    filtered.put(entry.getKey(), entry.getValue());
                }
            }

            // Matches go into a copy first, so entries leave the map only after iteration over it
            // has finished, which avoids ConcurrentModificationException.
            Iterator<WorkKey> it = filtered.keySet().iterator();
            while (it.hasNext()) {
                ((LinkedHashMap) second).remove(it.next());
            }
            o0 = CollectionUtils.toList(filtered.values());
        }
        return o0;
    }

    /**
     * Clickable views only: picks the animator already bound to view, else rebinds the first idle
     * one, else adds a new one to the pool, then animates toward a scale that narrows the view by
     * 3 dp.
     */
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
                    if (!animator.isAnimating()) {
                        animator.view = view;
                        break;
                    }
                }
                break;
            }
            animator = iterator.next();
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
        // Narrows the width by 3 density-scaled pixels, e.g. width 300 at density 2.0 gives (300 -
        // 6) / 300 = 0.98.
        animator.scale = (width - (animator.context.getResources().getDisplayMetrics().density * 3.0f)) / width;
        // While pending is set, a repeated call only updates scale and does not restart the
        // animation.
        if (animator.pending) {
            return;
        }
        animator.pending = true;
        ValueAnimator valueAnimator = animator.animator;
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        // Starting from the current animated value lets a cancelled run carry on from where it
        // stood; 0, a value it never reached before, is read as full size 1.
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        if (floatValue == 0.0f) {
            floatValue = 1.0f;
        }
        valueAnimator.setFloatValues(floatValue, animator.scale);
        valueAnimator.setDuration(100L);
        valueAnimator.setInterpolator(ScaleAnimator.enterInterpolator);
        valueAnimator.start();
    }

    /**
     * Scans children from i toward j with j excluded, e.g. 0, 1, 2 for i = 0, j = 3, or 3, 2, 1
     * for i = 3, j = 0; the first child matching flags k wins at once, otherwise the last child
     * matching l, and a 0 turns that test off.
     */
    public View findViewInRange(int i, int j, int k, int l) {
        LayoutAccessor helper = (LayoutAccessor) this.first;
        int parentStart = helper.getParentStart();
        int parentEnd = helper.getParentEnd();
        int direction = j > i ? 1 : -1;
        View bestView = null;

        for (int currentIndex = i; currentIndex != j; currentIndex += direction) {
            View currentView = helper.getChildAt(currentIndex);
            int childStart = helper.getChildStart(currentView);
            int childEnd = helper.getChildEnd(currentView);
            // One BoundsCheck in second is overwritten for each child, so after the call it holds
            // the last child's bounds and flags.
            BoundsCheck boundsCheck = (BoundsCheck) this.second;
            boundsCheck.parentStart = parentStart;
            boundsCheck.parentEnd = parentEnd;
            boundsCheck.childStart = childStart;
            boundsCheck.childEnd = childEnd;

            if (k != 0) {
                boundsCheck.flags = k;
                if (boundsCheck.matches()) {
                    return currentView;
                }
            }

            if (l != 0) {
                boundsCheck.flags = l;
                if (boundsCheck.matches()) {
                    // This match is not returned at once, so a later child matching l replaces it
                    // and the last one in scan order wins.
                    bestView = currentView;
                }
            }
        }
        return bestView;
    }

    /**
     * Passes each animator in the pool to FinishAnimationConsumer.
     */
    public void runAll() {
        ((ArrayList) this.first).forEach(new FinishAnimationConsumer());
    }

    /**
     * Under the lock, returns the request already mapped to jobId or creates and stores one, so
     * repeated calls with one key share a single instance.
     */
    public NetRequest getOrCreate(WorkKey jobId) {
        NetRequest requestByWorkId;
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
        // Prepending with addFirst puts the root-most names first, e.g. Entry → Map → collections
        // → kotlin gives packages [kotlin, collections] and classes [Map, Entry].
        LinkedList packages = new LinkedList<>();
        LinkedList classNames = new LinkedList<>();
        boolean isLocal = false;
        NameEntry entry;
        for (; i != -1; i = entry.parentIndex) {
            entry = (NameEntry) ((Table) second).entries.get(i);
            String shortName = (String) ((StringPool) first).strings.get(entry.shortNameIndex);
            Kind kind = entry.kind;
            Intrinsics.checkNotNull(kind);
            int ordinal = kind.ordinal();
            // Kind ordinal 0 adds a class name, 1 adds a package, and 2 adds a class name and also
            // marks the result as local.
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

    /**
     * Appends suffix to the name's text, e.g. "get" with "()" gives "get()", and wraps that
     * signature in a MemberVisitor bound to this.
     */
    public MemberVisitor createClassName(Name localName, String suffix) {
        MemberSignature memberSignature;

        Intrinsics.checkNotNullParameter(localName, "name");
        String asString = localName.asString();
        Intrinsics.checkNotNullExpressionValue(asString, "name.asString()");
        memberSignature = new MemberSignature(asString.concat(suffix));
        return new MemberVisitor(this, memberSignature);
    }

    /**
     * Lists the distinct tags stored for one work spec id; with a null id, NULL is bound and
     * "work_spec_id=?" cannot match it in SQL, so the list comes back empty.
     */
    public ArrayList getTags(String str) {
        SqlStatement addRule = SqlStatement.acquire(
                "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?",
                1
        );

        if (str == null) {
            addRule.bindNull(1);
        } else {
            addRule.bindString(str, 1);
        }

        AppDatabase dispatcher = (AppDatabase) this.first;
        dispatcher.assertUsable();
        Cursor duplicate = CompatHelper.copyWindowedCursor(dispatcher, addRule, false);

        try {
            ArrayList tags = new ArrayList(duplicate.getCount());
            while (duplicate.moveToNext()) {
                // A NULL tag column is kept as a null entry rather than being skipped.
                String s = duplicate.isNull(0) ? null : duplicate.getString(0);
                tags.add(s);
            }
            return tags;
        } finally {
            duplicate.close();
            addRule.release();
        }
    }

    /**
     * Loads the parent's and the view's bounds into the shared BoundsCheck together with the fixed
     * flags 24579, and returns whether they match.
     */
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
        locationChecker.flags = 24579;

        return locationChecker.matches();
    }
}
