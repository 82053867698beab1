/*
 * Value object for one client's settings: user id, device id, a notify flag, a poll interval and a
 * free-form string parameter map. Only the map can change after construction. equals and hashCode
 * both cover all five fields, so two instances match only when every one of them agrees.
 */
package jibe.common.data.dto;

import java.util.HashMap;
import java.util.Map;

import jibe.common.util.CommonJibeUtil;

public class ClientSettings {
	private Map<String, String> params = new HashMap<String, String>();
	private long userId;
	private String deviceId;
	private boolean notify;
	private long pollInterval;

	public ClientSettings(long userId, String deviceId, boolean notify, long pollInterval) {
		this.userId = userId;
		// The device id is passed through CommonJibeUtil.denull before it is kept.
		this.deviceId = CommonJibeUtil.denull(deviceId);
		this.notify = notify;
		this.pollInterval = pollInterval;
	}

	public long getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isNotify() {
		return notify;
	}

	public long getPollInterval() {
		return pollInterval;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final ClientSettings settings = (ClientSettings) o;

		return notify == settings.notify
				&& pollInterval == settings.pollInterval
				&& userId == settings.userId
				&& !(deviceId != null ? !deviceId.equals(settings.deviceId) : settings.deviceId != null)
				&& !(params != null ? !params.equals(settings.params) : settings.params != null);
	}

	@Override
	public int hashCode() {
		int result;
		// Folds the long into an int by XORing its two halves; for example, userId 0x100000002
		// gives 1 ^ 2 = 3.
		result = (int) (userId ^ (userId >>> 32));
		result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
		result = 31 * result + (notify ? 1 : 0);
		result = 31 * result + (int) (pollInterval ^ (pollInterval >>> 32));
		// The map can be changed through getParams, so changing it while the object sits in a
		// hashed collection changes this hash.
		result = 31 * result + (params != null ? params.hashCode() : 0);
		return result;
	}
}
