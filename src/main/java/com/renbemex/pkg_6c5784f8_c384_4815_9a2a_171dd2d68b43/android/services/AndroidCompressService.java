/*
 * Decompresses gzip data for the shared platform interface, either by wrapping a stream or by
 * reading a whole stream into a caller-supplied array.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import com.renbemex.uniplatform.ICompressService;
import com.renbemex.uniplatform.MobileException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AndroidCompressService implements ICompressService {
	
	public static final AndroidCompressService INSTANCE = new AndroidCompressService();
		
	/**
	 * Returns null instead of throwing when the gzip header can't be read, so callers must check
	 * the result.
	 */
	public InputStream GUnzip(InputStream is) {
		GZIPInputStream gzipis = null;
		try { 
			gzipis = new GZIPInputStream(is);					
		} catch (Exception e) {
		}	
		return gzipis;

	}

	public void GUnzip(byte[] buf, InputStream source) {
	    try {
	      // Open the compressed stream
	      byte[] buffer = new byte[1024];
	      GZIPInputStream zipinputstream = new GZIPInputStream(source);
	      ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
	      int n;
	      while ((n = zipinputstream.read(buffer, 0, buffer.length)) > 0) {
	         bytearrayoutputstream.write(buffer, 0, n);
	      }
	      byte[] result = bytearrayoutputstream.toByteArray();
	      // Only as many bytes as fit are copied. A 10-byte buf receives the first 10 bytes of a
	      // 50-byte result, and a larger buf keeps its remaining old contents.
	      System.arraycopy(result, 0, buf, 0, Math.min(result.length, buf.length));
	      bytearrayoutputstream.close();
	      zipinputstream.close();
	    } catch (Exception ex) {
	    	// Any read or format failure becomes an unchecked MobileException.
	    	throw new MobileException("Could not unpack: " + ex);
	    }	
		
	}
	

}
