// Stand-in for AdColony's bounded input stream: reads at most `remaining` bytes from `source`.
package ad.view;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public InputStream source;
    public int remaining;

    @Override
    public int read() throws IOException {
        if (remaining <= 0) return -1;
        int b = source.read();
        if (b >= 0) remaining--;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) return -1;
        int n = source.read(buffer, offset, Math.min(length, remaining));
        if (n > 0) remaining -= n;
        return n;
    }

    @Override
    public int available() throws IOException {
        return Math.min(source.available(), remaining);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
