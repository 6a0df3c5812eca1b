// Stand-in for the Firebase object that maps a task result with its options (TaskDispatcher's
// default kind of then(), never run). Compile-only.
package support;

public class ResultMapper {
    public Object options;
}
