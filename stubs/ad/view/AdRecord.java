// Stand-in for an AdColony internal type (compile-only).
package ad.view;

public class AdRecord {
}
