// Stand-in for Firebase components' ComponentFactory (compile-only); the container is the ads
// list's merged class.
package components;

public interface ComponentFactory {
    Object create(ad.view.SpinnerSelectionListener container);
}
