/*
 * Downloads resources with HTTP GET and posts form data on Android, blocking the calling thread
 * until a network listener reports a connection. registerNetworkHandler hooks a handler to that
 * listener, and on each connected message the handler wakes threads waiting on the shared
 * instance. fetchRemoteData fills a RemoteData object under its lock. While reading, it grows a
 * buffer in 32768-byte steps and trims it at the end, so success is set only together with the
 * complete data.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.utils.NetworkConnectivityListener;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.services.IRemoteDataService;
import com.renbemex.uniplatform.services.RemoteData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AndroidRemoteDataService extends Service implements IRemoteDataService {
	
	public static final AndroidRemoteDataService INSTANCE = new AndroidRemoteDataService();

	/**
	 * Static guard: repeated registrations are ignored until unregisterNetworkHandler clears it.
	 */
	private static boolean mRegistered = false;
	
    private static final ILog LOG = LogFactory.getLog("AndroidRemoteDataService");
    
	private Context mContext = null;
	
    /**
     * Records a blocked thread so that the handler notifies only when one is waiting; the handler
     * and the waiter both clear it.
     */
    Thread mWaitThread = null;
    Object	lock = new Object();
    
    private class NotifyHandler extends Handler {
    	 public void handleMessage(Message msg) {
    		 // Locks the shared instance because waiters block on its monitor. notifyAll wakes
    		 // every thread waiting there, and clearing mWaitThread stops later messages from
    		 // notifying again.
    		 synchronized(INSTANCE) {
		    	 if(isConnected()) {
		    		 try {
		    			 if(null != mWaitThread) {
		    				 INSTANCE.notifyAll();
		    				 mWaitThread = null;    				 
		    			 }
		    		 } catch (Exception e) {
		    			 LOG.debug("Exception in notify: " + e.toString());
		    		 }
		    	 }
    		 }
    	 }    	 
    }
    
    private NotifyHandler mNotifyHandler = new NotifyHandler();
    
    private NetworkConnectivityListener mNetListener = new NetworkConnectivityListener();    
    
    private AndroidRemoteDataService() {
    } 
    
    /**
     * On the shared instance this monitor is INSTANCE itself, so the handler's notifyAll can end
     * the wait. An interruption or other failure is only logged, and callers loop on isConnected
     * and wait again.
     */
    private synchronized void waitForConnection() {
    	if(!isConnected()){
    		try {
	    		mWaitThread = Thread.currentThread();
	    		INSTANCE.wait();
	    		mWaitThread = null;
    		} catch (Exception e) {
    			LOG.debug("Waiting failed... " + e.toString());
    		}
    	} 
	}

    public RemoteData fetchRemoteData(RemoteData remoteData, String furl) {
    	
    	InputStream openStream = null;
    	HttpURLConnection httpConnection = null;
    	
    	// The priority is not restored, so it stays lowered on the calling thread after this call
    	// returns.
    	Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		
        // Resetting under the object's lock clears any earlier result first, so a reused object
        // reports failure until new data is set.
        synchronized (remoteData) {         
            remoteData.reset();
            remoteData.setPath(furl);
            remoteData.setSuccess(false);
        }
    	
        // Blocks with no timeout until connectivity is reported.
        while (!isConnected()) {
        		waitForConnection();
        }
		
        try {
        	LOG.debug("Attempting to download resource path: " + furl);
        	URL url = new URL(furl); 
        	URLConnection connection = url.openConnection();
        	// A non-HTTP URL is only logged here; the cast below then throws, and the catch
        	// records failure.
        	if (!(connection instanceof HttpURLConnection)){
        		LOG.error("Not an HTTP connection");
        	}
        	httpConnection = (HttpURLConnection) connection;
        	httpConnection.setAllowUserInteraction(false);
        	httpConnection.setInstanceFollowRedirects(true);
        	httpConnection.setRequestMethod("GET");
        	httpConnection.connect();
        	int response = httpConnection.getResponseCode();
        	// Redirects are followed first. Any final status other than 200 leaves the stream null
        	// and the result unsuccessful.
        	if (response == HttpURLConnection.HTTP_OK) {
        		openStream = httpConnection.getInputStream();
        	}
        	
			if (openStream != null) {
				     
					connection.getContentLength();
					// the content length is not used; the buffer grows as data arrives
					final int totalSize = -1;
				    
					// set the total download size (guess this for now...)
					remoteData.setLength(totalSize < 0 ? 32768 : totalSize);
					
					byte[] buffer = new byte[totalSize < 0 ? 32768 : totalSize];
				         
				    int thisPacketSize = 0, totalBytesRead = 0;
				     
				    // read in loop and save off progress
				    while(thisPacketSize > -1) {
				    	
						// Each read fills the buffer from the current total to its end, so bytes
						// accumulate in place, and a return of -1 ends the loop. A 70000-byte body
						// grows the buffer from 32768 to 65536 to 98304 bytes, and it is then
						// trimmed to 70000.
						thisPacketSize = openStream.read(buffer, totalBytesRead, buffer.length - totalBytesRead);
						
						if(thisPacketSize > 0) {
							totalBytesRead += thisPacketSize;
							remoteData.setProgress(totalBytesRead);
							
							// if we read buffer.length bytes and content length is < 0, it means
							// we don't have all of the data yet...
							if(totalBytesRead >= buffer.length && totalSize < 0) {
								// expand by 32k and continue reading
								byte[] temp = new byte[buffer.length + 32768];
								System.arraycopy(buffer, 0, temp, 0, buffer.length);
								buffer = temp;
							}	
						} // end if
						
					} // end while
				    
				    // Length, data and success are set together under the object's lock, so a
				    // reader that also locks it sees them change as one.
				    synchronized (remoteData) {
				    	// trim buffer if we expanded and hit the end of the stream
				    	if(totalSize < 0) {
				    		remoteData.setLength(totalBytesRead);
							byte[] temp = new byte[totalBytesRead];
							System.arraycopy(buffer, 0, temp, 0, totalBytesRead);
							buffer = temp;
						}
				    	
				    	// all known issues with data are now fixed...so
				    	// set the buffer and success
						remoteData.setData(buffer);
						remoteData.setSuccess(true);
				    }

				    LOG.debug("Download complete, " + totalBytesRead + " bytes downloaded.");

				    
			} else {
				LOG.debug("Could not open input stream...");
			}
        }
        catch(Exception e) {
        	LOG.error("Error connecting");        	
        	// A failure mid-read leaves success false, though the progress and the guessed length
        	// set earlier stay on the object.
        	remoteData.setSuccess(false);
        }
        finally {
        	// Cleanup runs on every path; a close failure is ignored so that disconnect still
        	// happens.
        	try {
        		if (openStream != null) {
        			openStream.close();
        		}
        	} catch (IOException e) {
        	}
        	if (httpConnection != null) {
        		httpConnection.disconnect();
        	}
        }
        
        
        return remoteData;
	}

	/**
	 * Downloads into a fresh result object.
	 */
	public RemoteData fetchRemoteData(String s) {
		RemoteData rd = new RemoteData();
		return fetchRemoteData(rd, s);
	}

	public boolean isConnected() {
		// Reflects the last state the listener recorded.
		return mNetListener.getState() == NetworkConnectivityListener.State.CONNECTED;
	}

	public Context listenerContext() {
		return mContext;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns no binder, so clients can't bind to this service.
		return null;
	}

	public void registerNetworkHandler(Context ctx) {
		if (mRegistered) {
			return;
		}	
		
		// If startListening or registerHandler throws, the flag stays false and the context unset,
		// so a later call tries again.
		try {
			   mNetListener.startListening(ctx);
			   mNetListener.registerHandler(mNotifyHandler, 0);
			   mRegistered = true;
			   mContext = ctx;
		   } catch (Exception e) {
			   LOG.debug("Already registered for network events...");
		   }	
	}

	public boolean sendData(Hashtable ht, String furl) {
	    // Create a new HttpClient and Post Header
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(furl);

	    // Like downloads, posting blocks until connected. The wait is outside the try, so it never
	    // leads to a false return.
	    while (!isConnected()) {
			waitForConnection();
	    }
	    
	    try {
	        // Add your data
	        List nameValuePairs = new ArrayList(2);
	        
	        Enumeration en = ht.keys();
	        while(en.hasMoreElements()){
	        	// Keys must be strings and values non-null, since other exceptions propagate. Each
	        	// value is sent as its toString text, in the table's key order.
	        	String key = (String)en.nextElement();
	        	Object value = ht.get(key);
		        nameValuePairs.add(new BasicNameValuePair(key, value.toString()));
	        }
	        
	        UrlEncodedFormEntity e = new UrlEncodedFormEntity(nameValuePairs);
	        
	        httppost.setEntity(e);

	        // Execute HTTP Post Request; the response is not evaluated
	        httpclient.execute(httppost).getStatusLine();
	        
	    } catch (ClientProtocolException e) {
	    	return false;
	    } catch (IOException e) {
	    	return false;
	    }		
	        
		// True means the request completed, not that the server accepted it; only protocol or I/O
		// errors return false.
		return true;
	}
	
	public void unregisterNetworkHandler() {
		// Clears the guard so that registerNetworkHandler can start listening again with a new
		// context.
		mNetListener.stopListening();
		mRegistered = false;
		mContext = null;
	}
}
