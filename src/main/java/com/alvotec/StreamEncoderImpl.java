package com.alvotec;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

public class StreamEncoderImpl extends StreamEncoder {

    // One Base64 atom: 4 characters for up to 3 bytes, '=' padding for a 1- or 2-byte block.
    @Override
    protected void encodeBlock(OutputStream output, byte[] data, int offset, int length) throws IOException {
        // NO_WRAP keeps line breaks out of the output, so consecutive blocks join into one
        // unbroken string.
        output.write(Base64.encode(data, offset, length, Base64.NO_WRAP));
    }
}
