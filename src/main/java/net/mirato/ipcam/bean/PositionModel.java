package net.mirato.ipcam.bean;

import java.io.Serializable;

/**
 * 位置model类
 * 
 */
		
public class PositionModel implements Serializable {

	// 国家
	public String country;
	// 省,州,自治区,直辖市
	public String province;
	// 城市
	public String city;
	/**
	 * No range is checked here; any int is accepted.
	 */
	public int type;
	// 地址
	public String address;
	// 纬度
	public String latitude;
	// 经度
	public String longitude;
	
}
