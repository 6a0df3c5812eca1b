// Stand-in for an AdColony internal listener type (compile-only).
package ad.view;

public interface ResultListener {
}
