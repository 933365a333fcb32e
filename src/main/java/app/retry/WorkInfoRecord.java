/*
 * Holds an immutable snapshot of one unit of work (id, state, output and progress payloads, tags,
 * attempt count and generation) and compares two snapshots by value over all seven fields.
 */
package app.retry;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import app.common.format.LogFormatter;
import app.common.log.WorkStateUtils;

public final class WorkInfoRecord {
    public final int generation;
    public final UUID id;
    public final EventPayload outputData;
    public final EventPayload progress;
    public final int runAttemptCount;
    public final int state;
    public final HashSet tags;

    public WorkInfoRecord(UUID id, int state, EventPayload outputData, List tags, EventPayload progress, int runAttemptCount, int generation) {
        this.id = id;
        this.state = state;
        this.outputData = outputData;
        // Tags are copied into a new set, so later changes to the passed list do not affect this
        // record, and list order and repeated tags do not affect equality.
        this.tags = new HashSet(tags);
        this.progress = progress;
        this.runAttemptCount = runAttemptCount;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && WorkInfoRecord.class == obj.getClass()) {
            WorkInfoRecord other = (WorkInfoRecord) obj;
            // Cheap int comparisons run first; the payloads and tag set are compared only when
            // those already match.
            if (this.runAttemptCount == other.runAttemptCount && this.generation == other.generation && this.id.equals(other.id) && this.state == other.state && this.outputData.equals(other.outputData) && this.tags.equals(other.tags)) {
                return this.progress.equals(other.progress);
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order id, state, outputData, tags, progress,
        // runAttemptCount and generation, with the state hashed by stateHash.
        int hash = (this.progress.hashCode() + ((this.tags.hashCode() + ((this.outputData.hashCode() + ((LogFormatter.stateHash(this.state) + (this.id.hashCode() * 31)) * 31)) * 31)) * 31)) * 31;
        int i = this.runAttemptCount;
        // Example: if the folded part is 0, runAttemptCount is 2 and generation is 1, the result
        // is (0 + 2) * 31 + 1 = 63.
        return ((hash + i) * 31) + this.generation;
    }

    @Override
    public final String toString() {
        // Attempt count and generation are left out, so two records that differ only in those
        // print the same text yet are not equal.
        return "WorkInfo{mId='" + this.id + "', mState=" + WorkStateUtils.getWorkStateNameSafe(this.state) + ", mOutputData=" + this.outputData + ", mTags=" + this.tags + ", mProgress=" + this.progress + '}';
    }
}
