package app.usage;

/**
 * Storage use of one package as PackageChecks.queryAppStorageStats reports it. status: 1 sizes
 * follow, -1 no bytes found, -2 not installed, -3 installer not accepted.
 */
public final class PackageUsageInfo {
    public final String packageName;
    public final int status;
    public final long packageBytes;
    public final long cacheBytes;
    public final long dataBytes;
    public final long totalBytes;

    public PackageUsageInfo(String packageName, int status, long packageBytes, long cacheBytes, long dataBytes, long totalBytes) {
        this.packageName = packageName;
        this.status = status;
        this.packageBytes = packageBytes;
        this.cacheBytes = cacheBytes;
        this.dataBytes = dataBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "PackageUsageInfo(packageName=" + packageName + ", status=" + status + ", packageBytes=" + packageBytes
                + ", cacheBytes=" + cacheBytes + ", dataBytes=" + dataBytes + ", totalBytes=" + totalBytes + ")";
    }
}
