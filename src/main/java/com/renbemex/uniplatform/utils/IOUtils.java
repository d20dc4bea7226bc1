/*
 * Reads an input stream fully into a byte array through a 4096-byte buffer.
 */
package com.renbemex.uniplatform.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] toByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			// The loop ends when read returns 0 or -1; the finally closes the stream even if read
			// throws.
			while ((n = is.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
