/*
 * Two-state result: a target is either unreachable or reachable.
 */
package app.rpc;

public enum Reachability {
    UNREACHABLE,
    REACHABLE
}
