package cz.drabevex.mvc.upload;

/**
 * Callback for monitoring the progress of an upload stream; a listener handles one file at a time.
 */
public interface OutputStreamListener {
	
	/**
	 * invoked when file processing starts
	 * 
	 * @deprecated use {@link #start(MonitoredOutputStream)} method instead
	 */
	@Deprecated
    public void start();

	/**
	 * invoked when file processing starts
	 * @param mos  reference to the output stream of the current upload and file processing
	 */
	public void start(MonitoredOutputStream mos);
	
    /**
     * invoked when bytes are read
     * @param bytesRead number of bytes which were actually read
     */ 
    public void bytesRead(int bytesRead);

    /**
     * invoked when an error occurs during the upload
     * @param message the error message
     */    
    public void error(String message);

    /**
     * On done -> do necessary work once upload of all files is finished
     */    
    public void done();

    /**
     * On abort -> do necessary work if upload was aborted
     */   
    public void abort();	
}
