/*
 * Serves application files on Android. It looks first in a database-backed store keyed by file
 * name and version, then falls back to the packaged assets when no stored bytes exist. The store
 * is created lazily on first access, once the core holds app configuration. Staged updates pass
 * through it: commitUpdates marks an update pending, and finishUpdate applies it and reloads the
 * app configuration and ad schemes from the updated files. Versions default to the configured app
 * ID, so setCore must run before use.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.AndroidApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.ads.AdSchemeFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.config.AppConfigParser;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.IFileSystemService;
import com.renbemex.uniplatform.services.IPersistentStorageStrategy;
import com.renbemex.uniplatform.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AndroidFileSystemService implements IFileSystemService {
	
	public static final AndroidFileSystemService INSTANCE = new AndroidFileSystemService();
	
	private static final ILog LOG = LogFactory.getLog("AndroidFileSystemService");
	
	/**
	 * Turns true only when initStorageStrategy finds a configuration, so each lookup retries
	 * initialization until then.
	 */
	private static boolean initialized = false;
	
	private AndroidApplicationCore core;	
	
	/**
	 * Set by commitUpdates and cleared by finishUpdate, which does nothing while it is false.
	 */
	private boolean updateWaiting = false;

	private IPersistentStorageStrategy persistentStorage;
	
    private AndroidFileSystemService() {
    }
	
	/**
	 * The cast expects the database strategy, so a different strategy installed through
	 * setPersistentStorage throws ClassCastException here.
	 */
	public void commitUpdates() {
		((DBPersistentStorageStrategy)getPersistentStorage()).commitUpdates();
		updateWaiting = true;
	}

	public boolean deleteFiles(ArrayList files, String version) {		
		return getPersistentStorage().remove(files, version);
	}

	public void finishUpdate() {	
		if(updateWaiting) {
	        ((DBPersistentStorageStrategy)getPersistentStorage()).update();
	 		// Configuration is reparsed after the update so that later lookups see the new files,
	 		// and the ad factory is then initialized from that fresh configuration.
	 		AppConfigParser parser = new AppConfigParser(getCore().getFileSystemService());			
			getCore().setAppConfigData(parser.getAppConfigData());
	 		AdSchemeFactory.initialize(getCore().getAppConfigData(), getCore().getFileSystemService());
	 		updateWaiting = false;
		}
	}

	/**
	 * Maps a logical path to an asset path. Backslashes become slashes, and every occurrence of
	 * images or forms is capitalized, even inside longer names; for example, forms\images\logo.png
	 * becomes Forms/Images/logo.png.
	 */
	public String getContextPath(String filename) {
		String orig = filename;
		filename = filename.replace('\\', '/');
		if(filename.indexOf("images") != -1) {
			filename = filename.replace("images", "Images");
		}
		if(filename.indexOf("forms") != -1) {
			filename = filename.replace("forms", "Forms");
		}		
		LOG.debug("Converted file name " + orig + " to " + filename + ".");
		return filename;
	}

	public AndroidApplicationCore getCore() {
		return core;
	}

	public InputStream getFile(String filename) {
		// Without configuration, the empty string serves as the version. The other one-argument
		// overloads read the app ID directly, so they need configuration to be present.
		return getFile(filename, core.getAppConfigData() == null ? "" : core.getAppConfigData().getAppID());
	}

	public InputStream getFile(String filename, String version) {
		InputStream is = getStoredFile(filename, version);
		// Assets are consulted only when the store returned nothing. A missing asset leaves the
		// result null, so callers get null when the file is in neither place.
		if(is == null) {
			try {
				String tfile = getContextPath(filename);						
				is = core.getContext().getAssets().open(tfile);
			} catch (FileNotFoundException e) {
				LOG.debug("Could not find: " + filename + " in device storage.");
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		return is;
	}

	public byte[] getFileBytes(String filename) {
		return getFileBytes(filename, getCore().getAppConfigData().getAppID());
	}

	public byte[] getFileBytes(String filename, String version) {
		InputStream is = getFile(filename, version);
		byte[] data = null;
		if(is != null) {
			try {
				// The result stays null when the file was not found or reading failed.
				data = IOUtils.toByteArray(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
		
	}

	public IPersistentStorageStrategy getPersistentStorage() {
		return getPersistentStorageStrategy();
	}

	protected IPersistentStorageStrategy getPersistentStorageStrategy() {
		LOG.debug("getPersistentStorageStrategy");
		// Until configuration exists, initialization is retried on each call, and the field keeps
		// whatever setPersistentStorage set, possibly null.
		if(!initialized) {
			initStorageStrategy();
		}
		return persistentStorage;
	}

	protected InputStream getStoredFile(String filename) {
		return getStoredFile(filename, core.getAppConfigData().getAppID());
	}

	protected InputStream getStoredFile(String filename, String version) {
		InputStream is = null;
		try {
			byte [] bytes = getPersistentStorageStrategy().get(filename, version);
			// An empty byte array counts as not stored, so the asset fallback applies to it too.
			// Any exception, including a null store, is logged and also yields null.
			if(bytes != null && bytes.length > 0)
			{
				is = new ByteArrayInputStream(bytes);
				LOG.debug("FOUND: " + filename + " in persistent storage.");   
			}
		} catch(Exception e) {
			LOG.debug("Could not find: " + filename + " in persistent storage.");
		}
		return is;
	}

	public int getUpdateFileSize(String filename) {
		return getUpdateFileSize (filename, getCore().getAppConfigData().getAppID());	
	}

	public int getUpdateFileSize(String filename, String version) {
		return getPersistentStorageStrategy().getUpdateFileSize(filename, version);	
	}

	public void initStorageStrategy() {
		AppConfigData config = core.getAppConfigData();
		LOG.debug("initStorageStrategy -- Appconfig = " + config);
		if (config != null) {
			LOG.debug("Initializing DB storage strategy.");
			persistentStorage = new DBPersistentStorageStrategy(config, core.getContext());
			((DBPersistentStorageStrategy)persistentStorage).update();
			initialized = true;
		}
	}

	public boolean isStagedUpdateSupported() {
		return true;
	}

	public boolean saveFile(UpdateData data) {
		return saveFile(data.getFile(), data.getRemoteData().getData());
	}

	public boolean saveFile(String filename, byte[] data) {
		return getPersistentStorageStrategy().store(filename, data);
	}

	public boolean saveFile(String filename, byte[] data, String version) {
		return getPersistentStorageStrategy().store(filename, data, version);
	}

	public boolean saveFile(UpdateData[] data) {
		return getPersistentStorageStrategy().store(data);
	}

	public boolean saveFile(UpdateData[] data, String version) {
		return getPersistentStorageStrategy().store(data, version);
	}

	public boolean saveFileImmediate(String filename, byte[] data) {
		return saveFileImmediate(filename, data, getCore().getAppConfigData().getAppID());
	}

	public boolean saveFileImmediate(String filename, byte[] data, String version) {
		// Uses the store's permanent write rather than store, and like the other casts it needs
		// the database strategy.
		return ((DBPersistentStorageStrategy)getPersistentStorageStrategy()).storePermanent(filename, data, version);
	}

	public void setCore(AndroidApplicationCore core) {
		this.core = core;
	}

	/**
	 * A later lookup made before initialization has succeeded can still replace this with a new
	 * database store once configuration exists.
	 */
	public void setPersistentStorage(IPersistentStorageStrategy persistentStorage) {
		this.persistentStorage = persistentStorage;
	}	
	
}
