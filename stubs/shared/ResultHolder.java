// Stand-in for a Firebase task result mapped to a target type (TaskDispatcher's default kind of
// then(), never run). Compile-only.
package shared;

public class ResultHolder {

    public Object mapTo(ResultTarget target, ResultOptions options) {
        return null;
    }
}
