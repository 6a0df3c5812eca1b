// Stand-in for Firebase components' Component (compile-only).
package components;

public class Component {
    public ComponentFactory factory;
}
