// Stand-in for FirebaseUI's provider lookup view model (compile-only).
package lookup;

public class ProviderLookupHandler extends viewmodel.ResultViewModel {
}
