// Stand-in for the target type of shared.ResultHolder.mapTo. Compile-only.
package shared;

public class ResultTarget {
}
