// Stand-in for Firebase data transport's Priority (compile-only).
package priority;

public enum EventPriority {
    DEFAULT, VERY_LOW, HIGHEST
}
