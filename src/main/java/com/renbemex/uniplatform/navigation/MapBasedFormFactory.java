package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.MobileException;
import com.renbemex.uniplatform.specs.BaseSpecs;

import java.util.Hashtable;

/**
 * Makes forms by the type that their specs give, from the classes added under each type.
 */
public class MapBasedFormFactory {

	private Hashtable<String, Class> forms = new Hashtable<String, Class>();
	private BaseApplicationCore applicationCore;

	public void addForm(String type, Class formClass) {
		forms.put(type, formClass);
	}

	/**
	 * A new instance of the class added under the spec's type.
	 */
	public IDisplayableForm getForm(BaseSpecs spec) {
		Class formClass = forms.get(spec.getType());
		if (formClass == null) {
			throw new MobileException("No form for type " + spec.getType());
		}
		try {
			return (IDisplayableForm) formClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MobileException("Cannot create form " + formClass.getName() + ": " + e);
		}
	}

	public BaseApplicationCore getApplicationCore() {
		return applicationCore;
	}

	public void setApplicationCore(BaseApplicationCore applicationCore) {
		this.applicationCore = applicationCore;
	}
}
