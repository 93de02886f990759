/*
 * Stand-in for the cached byte buffer of a payment SDK's log module (not served). A byte array
 * stream whose reset() keeps its buffer, so APLogCompressor reuses it call after call.
 */
package com.tencent.midas.comm.util.compressor;

import java.io.ByteArrayOutputStream;

public class CachedByteArrayStream extends ByteArrayOutputStream {

    public CachedByteArrayStream(int size) {
        super(size);
    }
}
