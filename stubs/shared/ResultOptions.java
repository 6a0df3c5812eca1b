// Stand-in for the options of shared.ResultHolder.mapTo. Compile-only.
package shared;

public class ResultOptions {
}
