/*
 * Holds the shared services, the parsed app config and the current form, and leaves showing forms,
 * exiting and the operation handler to a platform subclass. launch() drives start-up: the subclass
 * must have set formFactory and fileSystemService before it, because it reads the config through
 * the file system service and hands the core or that service to the static helpers, then calls
 * performLaunch last.
 */
package com.renbemex.uniplatform;

import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.config.AppConfigParser;
import com.renbemex.uniplatform.container.AppsMgr;
import com.renbemex.uniplatform.navigation.IDisplayableForm;
import com.renbemex.uniplatform.navigation.MapBasedFormFactory;
import com.renbemex.uniplatform.navigation.OperationHandler;
import com.renbemex.uniplatform.navigation.PageVariableCollection;
import com.renbemex.uniplatform.parsers.ISpecsFactory;
import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.IUpdateService;
import com.renbemex.uniplatform.services.UpdateService;

/**
 * The platform-neutral part of the player: the services, the app's config and the form on screen.
 * A platform's subclass sets the services and shows the forms.
 */
public abstract class BaseApplicationCore {

	protected MapBasedFormFactory formFactory;
	protected ICommandService commandService;
	protected IFileSystemService fileSystemService;
	protected IRemoteDataService remoteDataService;
	protected ICompressService compressService;
	protected IUpdateService updateService;
	protected ISQLLiteService sqlLiteService;
	protected OperationHandler operationHandler;
	protected ISpecsFactory specsFactory;

	private AppConfigData appConfigData;
	/**
	 * Set by OperationHandler.popStack to the form below the one dropped.
	 */
	private IDisplayableForm currentForm;

	/**
	 * Called by OperationHandler after a nav: operation pushes the new form.
	 */
	public abstract void display(IDisplayableForm form);

	public abstract void exit();

	public abstract String getDeviceId();

	public abstract String getDeviceType();

	public abstract String getExitOperation();

	public abstract OperationHandler getOperationHandler();

	public abstract ISpecsFactory getSpecsFactory();

	public abstract String getStartOperation();

	protected abstract void performLaunch();

	/**
	 * Reads the config, hands the services to the shared objects that use them, sets up the
	 * app's ads and then lets the platform start.
	 */
	public void launch() {
		formFactory.setApplicationCore(this);
		// The config is set before AdSchemeFactory.initialize, which reads the app id from it.
		setAppConfigData(new AppConfigParser(fileSystemService).getAppConfigData());
		UpdateService.INSTANCE.setApplicationCore(this);
		MetricCollector.setApplicationCore(this);
		PageVariableCollection.setFileSystemService(fileSystemService);
		AppsMgr.getInstance().setFileSystemService(fileSystemService);
		AdSchemeFactory.initialize(appConfigData, fileSystemService);
		// Runs last, after every shared helper has the core or the file system service.
		performLaunch();
	}

	public boolean isPasswordRequired() {
		// Valid only after launch, since appConfigData is null until then; a null or empty
		// password means none is required, and a config parsed from a missing file has a null
		// password.
		return appConfigData.getPassword() != null && appConfigData.getPassword().length() > 0;
	}

	public AppConfigData getAppConfigData() {
		return appConfigData;
	}

	public void setAppConfigData(AppConfigData appConfigData) {
		this.appConfigData = appConfigData;
	}

	public IDisplayableForm getCurrentForm() {
		return currentForm;
	}

	public void setCurrentForm(IDisplayableForm currentForm) {
		this.currentForm = currentForm;
	}

	public MapBasedFormFactory getFormFactory() {
		return formFactory;
	}

	public ICommandService getCommandService() {
		return commandService;
	}

	public IFileSystemService getFileSystemService() {
		return fileSystemService;
	}

	public IRemoteDataService getRemoteDataService() {
		return remoteDataService;
	}

	public ICompressService getCompressService() {
		return compressService;
	}

	public IUpdateService getUpdateService() {
		return updateService;
	}

	public ISQLLiteService getSqlLiteService() {
		return sqlLiteService;
	}
}
