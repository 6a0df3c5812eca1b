// Stand-in for FirebaseUI's view model base under a second name (compile-only).
package viewmodel;

public class ResultLiveData {
    /**
     * Notifies no observers, unlike FirebaseUI, which sets LiveData.
     */
    public void setResult(model.OperationResult result) {
    }
}
