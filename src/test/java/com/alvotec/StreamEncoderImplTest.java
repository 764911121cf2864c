/*
 * Compares StreamEncoderImpl with the JDK MIME Base64 encoder, whose CRLF line breaks are swapped
 * for the platform separator.
 */
package com.alvotec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StreamEncoderImplTest {

    @Test
    public void encodesLikeMimeBase64In76CharacterLines() throws Exception {
        // 57 bytes fill exactly one 76-character line and 58 start a second line, while 0, 1 and 2
        // cover empty and padded output.
        for (int size : new int[] {0, 1, 2, 57, 58}) {
            byte[] input = new byte[size];
            for (int i = 0; i < size; i++) {
                // The byte values wrap past 127, so negative bytes are encoded too.
                input[i] = (byte) (i * 37 + 200);
            }
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            new StreamEncoderImpl().encode(new ByteArrayInputStream(input), output);

            // A full last line still ends with a line break.
            String expected = Base64.getMimeEncoder().encodeToString(input).replace("\r\n", System.lineSeparator())
                    + (size == 57 ? System.lineSeparator() : "");
            assertEquals("size " + size, expected, output.toString("US-ASCII"));
        }
    }
}
