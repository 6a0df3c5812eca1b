// Stand-in for datatransport's SynchronizationGuard.CriticalSection (TaskDispatcher implements it).
package sync;

public interface CriticalSection {
    Object execute();
}
