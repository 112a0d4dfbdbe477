package sampler;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class CipherStreams {

    /**
     * XORs each byte written with the key, the key repeating from its start after its last byte.
     * Applying it again with the same key gives the original bytes.
     */
    static OutputStream wrap(OutputStream out, final byte[] key) {
        return new FilterOutputStream(out) {
            private int pos;

            @Override
            public void write(int b) throws IOException {
                out.write(b ^ key[pos]);
                pos = (pos + 1) % key.length;
            }
        };
    }
}
