/*
 * Plain holder for one resource node in a project, linked by projId, with nodeNbr, entry, version,
 * last-modified time and validity flag.
 */
package cn.uc.gamesdk.update.model.rex;

/**
 * 资源节点
 */
public class RexNode {
	/**
	 * A primitive, so an unset id reads as 0, unlike the boxed ids of RexProj and RexFile.
	 */
	private long id;
	private long projId;
	private long lastModified;
	private String nodeNbr;
	private String entry;
	/**
	 * Held as a String, so nothing here compares or orders versions.
	 */
	private String version;
	private boolean valid;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getProjId() {
		return projId;
	}

	public void setProjId(long projId) {
		this.projId = projId;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
