// Stand-in for a FirebaseUI view model with a String result (compile-only).
package signin;

public class StringResultHandler extends viewmodel.ResultViewModel {
}
