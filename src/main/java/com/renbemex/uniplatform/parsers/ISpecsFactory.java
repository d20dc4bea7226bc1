package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.specs.BaseSpecs;

import java.io.InputStream;

public interface ISpecsFactory {

	/**
	 * Parses one form file; descriptor is the path it was read from.
	 */
	BaseSpecs getSpecs(InputStream in, Object context, String descriptor);
}
