package com.renbemex.uniplatform;

import java.io.InputStream;

public interface ICompressService {

	InputStream GUnzip(InputStream is);

	/**
	 * Unzips source into buf, as far as buf reaches.
	 */
	void GUnzip(byte[] buf, InputStream source);
}
