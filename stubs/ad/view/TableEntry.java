// Stand-in for AdColony's event-table entry (compile-only).
package ad.view;

public class TableEntry {
    public String name;
    public callbacks.RowTable table;
}
