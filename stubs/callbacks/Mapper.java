// Stand-in for AppLovin's internal function type (TaskDispatcher implements it; kind 19).
package callbacks;

public interface Mapper {
    Object apply(Object o);
}
