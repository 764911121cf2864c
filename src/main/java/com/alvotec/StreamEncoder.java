/*
 * Reads the input in chunks of up to 57 bytes, passes each chunk to the subclass's encodeBlock in
 * groups of at most three bytes, and prints a line break through out after every full chunk.
 */
package com.alvotec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class StreamEncoder {
    protected PrintStream out;

    public void encode(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[57];
        this.out = new PrintStream(output);

        do {
            // read byte by byte until one line's worth of input is buffered or the stream ends
            int count = 0;
            while (count < buffer.length) {
                int read = input.read();
                if (read == -1) {
                    break;
                }
                buffer[count] = (byte) read;
                count++;
            }
            if (count == 0) {
                break;
            }

            // A full chunk splits into 19 groups of three, while a final 5-byte chunk gives groups
            // at offsets 0 and 3 with lengths 3 and 2.
            for(int offset = 0; offset < count; offset += 3) {
                int length = count - offset;
                if (length > 3) {
                    length = 3;
                }

                encodeBlock(output, buffer, offset, length);
            }

            // A short chunk means the input ended, so the last line gets no line break.
            if (count < buffer.length) {
                break;
            }

            this.out.println();
        } while(true);

    }

    protected abstract void encodeBlock(OutputStream output, byte[] data, int offset, int length) throws IOException;
}
