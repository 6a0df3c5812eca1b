// Stand-in for AdColony's boolean state holder.
package adsdk;

public class AdFlag {
    public boolean enabled;

    public void set(boolean value) {
        this.enabled = value;
    }
}
