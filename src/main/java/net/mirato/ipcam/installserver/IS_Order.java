/*
 * Serializable value object for one install-service order, sent between activities as an intent
 * extra.
 */
package net.mirato.ipcam.installserver;

import java.io.Serializable;

public class IS_Order implements Serializable {

	private static final long serialVersionUID = 1L;
	public int orderId;
	public String address;
	public double distance;
	public double longitude;
	public double latitude;
	
	public IS_Order(){
		
	}
	
}
