/*
 * Stand-in for the gzip stream of a payment SDK's log module (not served). Writes gzip members
 * (RFC 1952): writeHeader(), write(...), finish() give one member; continued() readies the
 * stream for the next one.
 */
package com.tencent.midas.comm.util.compressor.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class GzipCompressorOutputStream {

    /** ID1 ID2, CM 8 (deflate), FLG 0, MTIME 0, XFL 0, OS 255 (unknown). */
    private static final byte[] HEADER = {0x1f, (byte) 0x8b, 8, 0, 0, 0, 0, 0, 0, (byte) 0xff};

    private final OutputStream out;
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final CRC32 crc = new CRC32();
    private final byte[] buf = new byte[512];

    public GzipCompressorOutputStream(OutputStream out) throws IOException {
        this.out = out;
    }

    /** Readies the stream for a new member after finish(). */
    public void continued() {
        deflater.reset();
        crc.reset();
    }

    public void writeHeader() throws IOException {
        out.write(HEADER);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        crc.update(b, off, len);
        deflater.setInput(b, off, len);
        while (!deflater.needsInput()) {
            deflate();
        }
    }

    /** Ends the deflate data and writes the trailer: CRC32 and ISIZE (input size mod 2^32). */
    public void finish() throws IOException {
        deflater.finish();
        while (!deflater.finished()) {
            deflate();
        }
        writeInt((int) crc.getValue());
        writeInt((int) deflater.getBytesRead());
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        deflater.end();
        out.close();
    }

    private void deflate() throws IOException {
        int n = deflater.deflate(buf);
        if (n > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Little-endian, as RFC 1952 stores its numbers. */
    private void writeInt(int v) throws IOException {
        out.write(new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }
}
