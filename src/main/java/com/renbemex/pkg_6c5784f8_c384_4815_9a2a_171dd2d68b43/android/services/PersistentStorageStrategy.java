/*
 * Stores each file as one private file in the app's internal storage, named by the decimal text of
 * a key derived from appId plus file name. A write replaces the file's whole content, and a read
 * returns the full bytes or null. There is no update state, so a stored file can be read at once.
 * remove and getUpdateFileSize do no work and return fixed values.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import android.content.Context;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.config.AppConfigData;
import com.renbemex.uniplatform.parsers.UpdateData;
import com.renbemex.uniplatform.services.ABaseStorageStrategy;
import com.renbemex.uniplatform.services.RemoteData;
import com.renbemex.uniplatform.utils.IOUtils;
import com.renbemex.uniplatform.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PersistentStorageStrategy extends ABaseStorageStrategy {
    private static final ILog LOG =
            LogFactory.getLog("PersistentStorageStrategy");
    private Context mContext;


    public PersistentStorageStrategy(AppConfigData appConfigData, Context ctx) {
        super(appConfigData);
        this.mContext = ctx;
    }

    /**
     * A negative hash is shifted up by 4294967294, so hash -7 gives 4294967287, while non-negative
     * hashes stay as they are. The key's decimal text becomes the file name.
     */
    protected long getStorageKey(String fileName, String appId) {
        int rawKey = (appId + fileName).hashCode();
        long key = rawKey;
        if (key < 0) {
            key += 4294967294L;
        }
        return key;
    }

    protected long getStorageKey(String fileName) {
        return getStorageKey(fileName, getAppConfigData().getAppID());
    }

    /**
     * Uses the configured app id. The caller gets the open stream and must close it; the result is
     * null when the file can't be opened.
     */
    public InputStream getFile(String fileName) {
        InputStream result = null;
        long key = getStorageKey(fileName);

        LOG.debug("Searching for: " + fileName + " with key : " + key);
        try {
            result = mContext.openFileInput(key + "");
        } catch (Exception e) {
            LOG.debug("Could not find: " + fileName + " in device storage.");
        }
        return result;
    }

    public byte[] get(String fileName, String appId) {
        byte[] result = null;
        long key = getStorageKey(fileName, appId);
        LOG.debug("Searching persistent store for: " + fileName + " using key: " + key);
        // A blank name returns null without touching storage, though the key is still computed and
        // logged. Any read failure also gives null.
        if (StringUtils.isNotBlank(fileName)) {
            try {
                InputStream is = mContext.openFileInput(key + "");
                result = IOUtils.toByteArray(is);
            } catch (Exception e) {
                LOG.debug("No data could be found for: " + fileName + " with key: " + key);
            }
        } else {
            LOG.debug("No data could be found for: " + fileName + " with key: " + key);
        }
        return result;
    }

    public byte[] get(String fileName) {
        return get(fileName, getAppConfigData().getAppID());
    }

    /**
     * Stores the file under updateData's file name and the bytes of its remote data, using the
     * configured app id.
     */
    public boolean store(UpdateData updateData) {
        String fileName = updateData.getFile();
        RemoteData remoteData = updateData.getRemoteData();

        return store(fileName, remoteData.getData());
    }

    public boolean store(String fileName, byte[] bytes) {
        return store(fileName, bytes, getAppConfigData().getAppID());
    }

    public boolean store(String fileName, byte[] bytes, String appId) {
        boolean result = true;
        long key = getStorageKey(fileName, appId);
        LOG.debug("Saving file : " + fileName + " with key : " + key);
        // MODE_PRIVATE truncates an existing file, so this replaces its content, and
        // try-with-resources closes the stream. Any exception, such as one from null bytes, is
        // printed and gives false.
        try (FileOutputStream fos = mContext.openFileOutput(key + "", Context.MODE_PRIVATE)) {
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Deletes nothing and returns false for any input.
     */
    public synchronized boolean remove(ArrayList fileToRemove, String appId) {
        boolean result = false;

        return result;
    }

    /**
     * Returns -1 for any input.
     */
    public int getUpdateFileSize(String fileName, String appId) {
        return -1;
    }

    public boolean store(UpdateData[] updateDatas) {

        return store(updateDatas, getAppConfigData().getAppID());
    }

    /**
     * Stops at the first store that returns false. Files already written stay, and an empty array
     * returns true.
     */
    public boolean store(UpdateData[] updateDatas, String appId) {
        boolean result = true;
        for (UpdateData updateData : updateDatas) {
            result = store(updateData, appId);
            if (!result) {
                break;
            }
        }
        return result;
    }
}
