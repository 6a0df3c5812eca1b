// Stand-in for Guava's MoreObjects.ToStringHelper.ValueHolder (a linked list node), shrunk.
package holders;

public class ValueHolder {
    public Object next;
    public Object value;

    public ValueHolder(int kind) {
    }
}
