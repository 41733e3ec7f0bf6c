/*
 * Plain holder for a resource project: id, projNbr, whether it uses the SD card, validity, an int
 * state and a last-modified time.
 */
package cn.uc.gamesdk.update.model.rex;

/**
 * 资源项目
 */
public class RexProj {
	/**
	 * Boxed and null until set. The Example saves a project without an id and gets one back from
	 * RexProjDao.upsert.
	 */
	private Long id;
	private String projNbr;
	private boolean usingSd;
	private boolean valid;
	private int state;
	private long lastModified;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getProjNbr() {
		return projNbr;
	}

	public void setProjNbr(String projNbr) {
		this.projNbr = projNbr;
	}

	public boolean isUsingSd() {
		return usingSd;
	}

	public void setUsingSd(boolean usingSd) {
		this.usingSd = usingSd;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
