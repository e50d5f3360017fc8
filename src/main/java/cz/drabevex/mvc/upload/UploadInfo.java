package cz.drabevex.mvc.upload;

import cz.drabevex.mvc.dwr.MVCBeanConverter;

import java.io.Serializable;

import org.directwebremoting.annotations.DataTransferObject;

/**
 * State of a file upload as the browser polls it: which file, how many bytes of how many, and the
 * status ("start", "progress", "error" or "done").
 */
@DataTransferObject(converter = MVCBeanConverter.class)
public class UploadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int fileIndex;
	private final int totalSize;
	private final int bytesRead;
	private final long elapsedSeconds;
	private final String status;

	public UploadInfo() {
		this(0, 0, 0, 0, "done");
	}

	public UploadInfo(int fileIndex, int totalSize, int bytesRead, long elapsedSeconds, String status) {
		this.fileIndex = fileIndex;
		this.totalSize = totalSize;
		this.bytesRead = bytesRead;
		this.elapsedSeconds = elapsedSeconds;
		this.status = status;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public int getBytesRead() {
		return bytesRead;
	}

	public long getElapsedSeconds() {
		return elapsedSeconds;
	}

	public String getStatus() {
		return status;
	}

	public boolean isInProgress() {
		return "start".equals(status) || "progress".equals(status);
	}

	public boolean isDone() {
		return "done".equals(status);
	}
}
