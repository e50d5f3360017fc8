package cz.drabevex.mvc.upload;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * holds the state of the upload in a web session, and also includes methods, that listens and provides information from the incomming upload.
 */
public class UploadListener implements OutputStreamListener {
	/**
	 * Tracks one request's upload and publishes its progress into the session under keys suffixed
	 * by the property.
	 */
	private static final Log log = LogFactory.getLog(UploadListener.class);
	
	private final HttpServletRequest request;
	private String property     = "";
	private MonitoredOutputStream mos;

	private long delay          = 0L;
	private long startTime      = 0L;
	
    /**
     * int counters: bodies above Integer.MAX_VALUE bytes overflow, and an unknown content length
     * is stored as -1.
     */
    private int totalToRead     = 0;
    private int totalBytesRead  = 0;
    private int totalFiles      = 0;

	private boolean started     = false;
	
	public UploadListener(HttpServletRequest request, long delayMillis) {
		this.request    = request;
		this.delay      = delayMillis;
		this.totalToRead = request.getContentLength();
		this.startTime  = System.currentTimeMillis();
	}

	public void setProperty(String property) {
		// The property is fixed once the first status is written, so the session keys stay
		// consistent.
		if (! started)
			this.property = property;
	}	
	
	/**
	 * @deprecated use {@link #start(MonitoredOutputStream)} method instead
	 */
	@Deprecated
	public void start() {
		//call new start method with no param
		this.start(null);
	}	

	/**
	 * @param monitoredOutputStream  reference to the output stream of the current upload and file processing
	 */	
	public void start(MonitoredOutputStream monitoredOutputStream) {
		log.debug("uploadListener.start");
		totalFiles++;
		// A second start on the same listener throws, since the counters cover a single file.
		if (totalFiles > 1)
			throw new IllegalStateException("We don't support multiple files in upload progress listener!");
		this.mos = monitoredOutputStream;
		updateUploadInfo("start");
	}

	public void bytesRead(int bytesRead) {
		totalBytesRead += bytesRead;
		updateUploadInfo("progress");  
		// delay if delay flag is set
		if (delay > 0L) {
			try {
				// The optional sleep after each chunk slows the upload so that progress can be
				// observed; an interrupt only ends the sleep early.
				Thread.sleep(delay);
			} catch (InterruptedException ignore) {
			}
		}
	}

	/**
	 * @param message error message, the stored status is always "error"
	 */    	
	public void error(String message) {
		updateUploadInfo("error");
	}

	public void abort() {
		// remove status from a session
    	request.getSession().setAttribute("UPLOAD_INFO_" + property, null);
    	request.getSession().setAttribute("PROGRESS_LISTENER_" + property, null);
    	if (mos != null)
			try {
				mos.close();
			} catch (IOException e) {}    	
    	
		this.done();
	}	

	public void done() {
		this.mos = null;
	}
	
    public void updateUploadInfo(String status) {
		// Elapsed time in whole seconds, for example 2500 ms gives 2.
		long delta = (System.currentTimeMillis() - startTime) / 1000;
		started = true;

		log.debug("save status to session: " + "PROGRESS_LISTENER_" + property + ": " + status);
		
		// The listener and a new UploadInfo snapshot are stored on every update, with the
		// request's session as the storage.
		request.getSession().setAttribute("PROGRESS_LISTENER_" + property, this);
		request.getSession().setAttribute("UPLOAD_INFO_" + property, new UploadInfo(totalFiles, totalToRead, totalBytesRead, delta, status));
	}
}
