/*
 * Upload progress holder with sizes, elapsed time, file index and flags; status starts as "done".
 */
package cz.drabevex.mvc.js;

public class UploadInfo {

  public long totalSize = 0;

  public long bytesRead = 0;

  public long elapsedTime = 0;

  public String status = "done";

  public int fileIndex = 0;

  public boolean inProgress;

  public boolean done;
}
