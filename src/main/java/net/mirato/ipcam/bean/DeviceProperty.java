package net.mirato.ipcam.bean;

import java.io.Serializable;

/**
 * 设备属性（别人分享给我的设备）
 */
public class DeviceProperty implements Serializable {

	// 设备ID
	public int deviceId;
	// 设备名称
	public String deviceName;
	// 设备UID（云ID）
	public String devUid;
	// 观看账号
	public String account;
	// 观看密码
	public String password;
	// 云服务到期日，yyyy-MM-dd
	public String useDate;
	// 云服务剩余的百分比
	public float usePercent;
	// 剩余情况的文字
	public String useProgressText;
	// 是否公开分享
	public boolean shareOpen;
	// 是否好友分享来的
	public boolean friendShared;
	// 在设备列表里的位置
	public int position;

}
