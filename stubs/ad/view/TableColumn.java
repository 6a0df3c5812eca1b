// Stand-in for AdColony's event-table column (compile-only).
package ad.view;

public class TableColumn {
    public int type;
    public String name;
}
