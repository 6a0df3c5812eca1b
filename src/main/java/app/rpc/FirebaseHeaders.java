/*
 * Holds three client-metadata header keys, built once in the static block with the string
 * marshaller and shared by all instances. Each instance also stores the two lazy values and the
 * app options passed to its constructor.
 */
package app.rpc;

import common.AppOptions;
import inject.LazyValue;
import transport.HeaderKey;
import transport.HeaderNames;
import transport.Headers;
import transport.ValueMarshaller;

import java.util.BitSet;

public final class FirebaseHeaders implements MetadataProvider {
    public static final HeaderKey LOG_TYPE_KEY;
    public static final HeaderKey CLIENT_KEY;
    public static final HeaderKey GMP_ID_KEY;
    public final LazyValue firstProvider;
    public final LazyValue secondProvider;
    /**
     * Despite its name, this field holds app options.
     */
    public final AppOptions clock;

    static {
        ValueMarshaller marshaller = Headers.STRING_MARSHALLER;
        // Read only so that the key name rules are initialized first
        BitSet validChars = HeaderNames.VALID_CHARS;
        LOG_TYPE_KEY = new HeaderKey("x-firebase-client-log-type", marshaller);
        CLIENT_KEY = new HeaderKey("x-firebase-client", marshaller);
        GMP_ID_KEY = new HeaderKey("x-firebase-gmpid", marshaller);
    }

    /**
     * Arguments are stored as given; nothing is read from the lazy values here.
     */
    public FirebaseHeaders(LazyValue provider1, LazyValue provider2, AppOptions clock) {
        this.firstProvider = provider1;
        this.secondProvider = provider2;
        this.clock = clock;
    }
}
