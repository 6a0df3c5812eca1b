// Stand-in for Play services measurement's future type (an AbstractFuture) (compile-only).
package futures;

import java.util.concurrent.Future;

public abstract class ResultFuture implements Future {
}
