package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.specs.BaseSpecs;

/**
 * A form that the core can show.
 */
public interface IDisplayableForm {

	BaseSpecs getSpecs();

	/**
	 * Checks the form before it is shown.
	 */
	void update();
}
