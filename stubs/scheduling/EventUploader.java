// Stand-in for Firebase data transport's Uploader (compile-only).
package scheduling;

public class EventUploader {
    public Object eventStore;
    public Object statsStore;
}
