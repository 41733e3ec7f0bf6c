/*
 * Plain holder for one resource file, tied to a node through nodeId, with its file name, path,
 * last-modified time and validity flag.
 */
package cn.uc.gamesdk.update.model.rex;

/**
 * 资源文件
 */
public class RexFile {
	/**
	 * Boxed, so it stays null until set, while the primitive nodeId starts at 0.
	 */
	private Long id;
	private long nodeId;
	private long lastModified;
	private String fileName;
	private String path;
	private boolean valid;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getNodeId() {
		return nodeId;
	}

	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
