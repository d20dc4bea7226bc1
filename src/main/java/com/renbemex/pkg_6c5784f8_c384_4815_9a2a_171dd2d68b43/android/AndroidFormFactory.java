package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android;

import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.MapBasedFormFactory;
import com.renbemex.uniplatform.specs.BaseSpecs;

/**
 * A form factory that returns the appropriate forms based off of the spec
 */
public class AndroidFormFactory extends MapBasedFormFactory
{
	/**
	 * Single shared instance; the constructor is private.
	 */
	public static final AndroidFormFactory INSTANCE = new AndroidFormFactory();

	/**
	 * Create an AndroidFormFactory
	 */
	private AndroidFormFactory()
	{
		// Maps spec keys to form classes. Several keys share one class.
		addForm("ColListView",   AndroidImageListView.class);
		addForm("ImageListView", AndroidImageListView.class);
		addForm("ImageScrollView", AndroidImageScrollView.class);
		addForm("ListView",       AndroidImageListView.class);
		addForm("SnippetView",    AndroidSnippetView.class);		
		addForm("TextView",       AndroidTextView.class);
		addForm("UpdateView",     AndroidUpdateView.class);
		addForm("AppSelectView",     AndroidAppSelectView.class);
		addForm("BSView",     AndroidBSListView.class);
		addForm("BSColView",     AndroidBSListView.class);
	}

	/**
	 * Get a form based off of the given spec.
	 * 
	 * @param	spec	The spec to get the proper form for
	 */
	public IDisplayableForm getForm(BaseSpecs spec)
	{
		AndroidForm form = ((AndroidForm)(super.getForm(spec)));
		// Specs and core are injected here, so onCreate finds them without recovering them from
		// the Application.
		form.setSpecs(spec);

		form.setApplicationCore((AndroidApplicationCore)(getApplicationCore()));
		return form;
	}
}
