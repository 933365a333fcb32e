package app.usage;

/**
 * App usage of one package for the usage-stats reply. status: 1 times follow, -2 not installed,
 * -3 not authorized for this caller, -1 no usage found.
 */
public final class UsageStatsRecord {
    public final String packageName;
    public final int status;
    public final long lastTimeUsed;
    public final long totalTimeInForeground;
    public final long beginTime;
    public final long endTime;

    public UsageStatsRecord(String packageName, int status, long lastTimeUsed, long totalTimeInForeground, long beginTime, long endTime) {
        this.packageName = packageName;
        this.status = status;
        this.lastTimeUsed = lastTimeUsed;
        this.totalTimeInForeground = totalTimeInForeground;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "UsageStatsRecord(packageName=" + packageName + ", status=" + status + ", lastTimeUsed=" + lastTimeUsed
                + ", totalTimeInForeground=" + totalTimeInForeground + ", beginTime=" + beginTime + ", endTime=" + endTime + ")";
    }
}
