/*
 * Solves one value in a dependency graph of positions and sizes. resolve fixes the value once and
 * pushes update to each dependent. update waits until all dependencies have resolved, then either
 * hands off to the owning run or derives its value from a single dependency plus an offset,
 * telling parent of progress along the way. reset clears the links and the solved state before a
 * rebuild.
 */
package constraint.solver;

import app.errors.ErrorReplier;

import java.util.ArrayList;

/** @noinspection ALL*/
public class ResolutionNode implements Notifiable {
    public boolean resolved;
    public int value;
    public int type;
    public Barrier barrier;
    public final DimensionRun run;
    public final ArrayList dependents;
    public final ArrayList dependencies;

    /**
     * When set, update delegates resolution to the owning run instead of computing a value here.
     */
    public boolean isTerminal;
    /**
     * Added to the single dependency's value. When a barrier is set, it is recomputed as
     * multiplier × barrier value, so multiplier -1 with a barrier of 12 gives -12.
     */
    public int offset;
    public boolean notified;
    public int multiplier;
    public DimensionRun parent;

    public ResolutionNode(DimensionRun run) {
        this.run = run;
        dependents = new ArrayList();
        dependencies = new ArrayList();
        resolved = false;
        isTerminal = false;
        notified = false;
        parent = null;
        type = 1;
        multiplier = 1;
        barrier = null;
    }

    @Override
    public final void update(Notifiable dependency) {
        // Any unresolved dependency stops the update before notified or parent are touched.
        for (Object next : this.dependencies) {
            if (!((ResolutionNode) next).resolved) {
                return;
            }
        }

        notified = true;
        if (parent != null) {
            parent.update(this);
        }

        if (isTerminal) {
            // Resolution is left to the owning run.
            run.update(this);
        } else {
            ResolutionNode node = null;
            int count = 0;

            // Barrier entries are not counted, and a value is derived only when exactly one other
            // dependency remains. For example, one node at 40 with offset 8 resolves this node to
            // 48.
            for (Object next : this.dependencies) {
                if (next instanceof Barrier) {
                    continue;
                }

                count += 1;
                node = (ResolutionNode) next;
            }

            if (node != null && count == 1) {
                if (node.resolved) {
                    // While the barrier is unresolved, the node keeps waiting and does not notify
                    // parent a second time.
                    if (this.barrier != null) {
                        if (!this.barrier.resolved) {
                            return;
                        }
                        this.offset = this.multiplier * this.barrier.value;
                    }

                    resolve(node.value + this.offset);
                }
            }

            if (parent != null) {
                parent.update(this);
            }
        }
    }

    public final void addDependent(Notifiable node) {
        dependents.add(node);
        if (resolved) {
            // A dependent added after resolution is updated immediately, so it does not miss the
            // value; ResolutionNode.update ignores its argument.
            node.update(node);
        }
    }

    /**
     * offset, type, multiplier, barrier and parent survive a reset.
     */
    public final void reset() {
        dependencies.clear();
        dependents.clear();
        resolved = false;
        value = 0;
        notified = false;
        isTerminal = false;
    }

    public void resolve(int value) {
        // Only the first call counts; later calls keep the old value and notify nobody.
        if (resolved) {
            return;
        }

        resolved = true;
        this.value = value;
        for (Object next : dependents) {
            Notifiable notifiable = (Notifiable) next;
            notifiable.update(notifiable);
        }
    }

    @Override
    public final String toString() {
        return run.widget.debugName + ":" + ErrorReplier.typeName(type)
                + "(" + (resolved ? value : "unresolved") + ") <t=" + dependencies.size()
                + ":d=" + dependents.size() + ">";
    }
}
