/*
 * Plain holder for one task on a resource node. projId ties it to a project and nodeNbr ties it to
 * a node, and it also carries oper, entry, newVer, downPath and a validity flag. It only stores
 * what its setters are given.
 */
package cn.uc.gamesdk.update.model.rex;

/**
 * 资源节点任务
 */
public class NodeTask {
	private long id;
	/**
	 * A primitive, so an unset project reads as 0, while RexProj's own id is boxed and can be
	 * null.
	 */
	private long projId;
	private String nodeNbr;
	private String oper;
	private String entry;
	private String newVer;
	private String downPath;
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

	public String getNodeNbr() {
		return nodeNbr;
	}

	public void setNodeNbr(String nodeNbr) {
		this.nodeNbr = nodeNbr;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getEntry() {
		return entry;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public String getNewVer() {
		return newVer;
	}

	public void setNewVer(String newVer) {
		this.newVer = newVer;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
}
