// Stand-in for AdColony's web view host (compile-only).
package ad.view;

public class AdWebHost {
    public void refresh() {
    }
}
