// Stand-in for AdColony's event-table mapping (compile-only).
package ad.view;

public class EventMapping {
    public String[] types = new String[0];
    public String[] aliases = new String[0];
    public String table = "";
}
