// Stand-in for FirebaseUI's view model base (compile-only).
package viewmodel;

public class ResultViewModel {
    /**
     * Notifies no observers, unlike FirebaseUI, which sets LiveData.
     */
    public void setResult(data.Resource resource) {
    }
}
