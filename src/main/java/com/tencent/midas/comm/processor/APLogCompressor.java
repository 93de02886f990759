/*
 * Gzip-compresses byte arrays one call at a time by reusing one stream pair: create builds a
 * 512-byte in-memory buffer wrapped by a gzip stream, compress clears the buffer and writes a
 * fresh header, body and finish for each input, and close releases both streams.
 */
package com.tencent.midas.comm.processor;

import com.tencent.midas.comm.util.compressor.CachedByteArrayStream;
import com.tencent.midas.comm.util.compressor.gzip.GzipCompressorOutputStream;

import java.io.IOException;

public class APLogCompressor {
	
	private CachedByteArrayStream out = null;
	private GzipCompressorOutputStream gziper = null;
	
	public static APLogCompressor create()
	{
		APLogCompressor instance = new APLogCompressor();
		try {
			instance.out = new CachedByteArrayStream( 512);
			instance.gziper = new GzipCompressorOutputStream( instance.out);
			return instance;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException while building the streams yields null, so callers must check the
			// result before use.
			return null;
		}
	}
	
	/**
	 * Synchronized because every call shares and resets the same two streams; the buffer reset
	 * keeps earlier calls' output out of the returned array.
	 */
	public synchronized byte[] compress( byte[] buf) throws IOException
	{
		gziper.continued();
		out.reset();
		gziper.writeHeader();
		gziper.write( buf, 0, buf.length);
		gziper.finish();
		gziper.flush();
		return out.toByteArray();
	}
	
	public void close() throws IOException
	{
		if( gziper != null){
			gziper.close();
		}
		
		if( out != null){
			out.close();
		}
	}
}
