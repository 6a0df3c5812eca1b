// Stand-in for the font-loading request holder of androidx.core's font provider internals
// (package-private), as TaskRunnable's dead kind 1 reads it; compile-only.
package requests;

public class FontRequest {
    public Object callback;
}
