/*
 * Holds one setting row, identified by module key and setting key, with a string value, status,
 * order, description and deploy key, as an Entity.
 */
package com.galvavik.core.domain;

public class ModuleSetting implements Entity {

	private Long id;
	private String moduleKey;
	private String settingKey;
	private String settingValue;
	private Integer status;
	private Integer order;
	private String desc;
    private String deployKey;

    public String getDeployKey() {
        return deployKey;
    }

	public String getDesc() {
		return desc;
	}

	public Long getId() {
		return id;
	}

	public String getModuleKey() {
		return moduleKey;
	}

	public Integer getOrder() {
		return order;
	}

	public String getSettingKey() {
		return settingKey;
	}

	public String getSettingValue() {
		return settingValue;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Compares the boxed status with 1 by unboxing it: status 1 gives true, 0 or 2 gives false,
	 * and a null status throws NullPointerException.
	 */
	public boolean isDisplay() {
		return this.status == 1;
	}

    public void setDeployKey(String deployKey) {
        this.deployKey = deployKey;
    }

    public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setModuleKey(String moduleKey) {
		this.moduleKey = moduleKey;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setSettingKey(String settingKey) {
		this.settingKey = settingKey;
	}

	public void setSettingValue(String settingValue) {
		this.settingValue = settingValue;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
