// Stand-in for an androidx privacy-sandbox measurement wrapper type used by the AppLovin SDK (compile-only).
package ads.measurement;

public class CancelListener {
}
