/*
 * Progress record of a file upload: byte counts, elapsed time, status, current file index and two
 * flags.
 */
package cz.drabevex.mvc.js.context;

public class UploadInfo {
    /**
     * Size of the uploaded content in bytes.
     */
    public long totalSize = 0L;
    /**
     * Nuber of bytes already read from the server-side request.
     */
    public long bytesRead = 0L;
    /**
     * Time of the upload in milliseconds.
     */
    public long elapsedTime = 0L;
    /**
     * Status of the upload.
     */
    public String status = "done"; // "started", "uploading", "done", "error", "canceled"
    public int fileIndex = 0; // Index of the currently uploaded file starting from 1.

    /**
     * Both flags start false and are separate fields; nothing in this class derives them from
     * status.
     */
    public boolean inProgress;
    public boolean done;
}
