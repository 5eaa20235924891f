package com.ralnetro.gateway.tools;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 2045 alphabet with padding) for CryptoTools.
 */
public class Base64 {

    /**
     * Chunked output is split into 76-character lines, each ended by CRLF.
     */
    public static byte[] encode(byte[] input, boolean chunked) {
        int flags = chunked ? android.util.Base64.CRLF : android.util.Base64.NO_WRAP;
        return android.util.Base64.encode(input, flags);
    }

    /**
     * Line breaks and other whitespace in the input are skipped.
     */
    public static byte[] decode(byte[] input) {
        return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
    }

    public static byte[] decode(String input, Charset charset) {
        return decode(input.getBytes(charset));
    }
}
