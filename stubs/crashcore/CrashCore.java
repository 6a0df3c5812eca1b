// Stand-in for Crashlytics' CrashlyticsCore: holds the data collection switch.
package crashcore;

public class CrashCore {
    public final datacollection.CollectionArbiter dataCollection;

    public CrashCore(datacollection.CollectionArbiter dataCollection) {
        this.dataCollection = dataCollection;
    }
}
