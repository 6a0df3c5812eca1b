// Stand-in for gRPC's Metadata key character table (compile-only).
package transport;

import java.util.BitSet;

public class HeaderNames {
    /**
     * No bits set, unlike gRPC, which marks valid key characters.
     */
    public static final BitSet VALID_CHARS = new BitSet(127);
}
