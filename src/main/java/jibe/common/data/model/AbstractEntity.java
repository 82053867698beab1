/*
 * Base model class holding a nullable Long id, an int version and creation and modification dates,
 * all with public getters and protected setters apart from setId. Both dates start at construction
 * time.
 */
package jibe.common.data.model;

import java.util.Date;

public abstract class AbstractEntity {

	private Long id;
	private int version;

	private Date createDate = new Date();
	/**
	 * Field initializers run in declaration order, so this copies createDate's time into a
	 * separate Date of equal value.
	 */
	private Date modifiedDate = new Date(createDate.getTime());

	protected AbstractEntity() {
	}

	protected AbstractEntity(Long id) {
		this();
		this.setId(id);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	
	public Date getCreateDate() {
		return createDate;
	}

	protected void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	protected void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public int getVersion() {
		return version;
	}

	protected void setVersion(int version) {
		this.version = version;
	}

	public boolean isSame(Object obj) {
		return this.equals(obj);
	}
}
