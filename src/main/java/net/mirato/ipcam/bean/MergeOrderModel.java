/*
 * Holds one order record as public fields and builds a list of them from a JSON array. parseList
 * creates an empty container model, copies each array element's keys one-to-one into a new model,
 * and appends that model to the container's items; on the container itself only items is filled.
 * Every value is read with the org.json opt getters, so a missing key leaves 0, false or an empty
 * string rather than throwing.
 */
package net.mirato.ipcam.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeOrderModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	// Id
	public int orderId;
	// Product Id
	public int productId;
	// 产品类型
	public int productType;
	// 产品名称
	public String productName;
	// 短描述
	public String shortDescription;
	// 长描述
	public String fullDescription;
	// 单价
	public double unitPrice;	
	// 个数
	public int number;
	// 总价
	public double totalFee;
	// 实付款
	public double payment;
	// 支付方式
	public int payType;
	// 订单状态
	public int orderStatus;
	// 订单备注
	public String remark;
	// 是否完成
	public boolean completed;
	// 完成时间
	public String completedTime;
	// 是否退货
	public boolean refunded;
	// 退货类型
	public int refundType;
	//退货时间
	public String refundTime;
	// 申请退货原因 
	public String applyRefundReason;
	// 拒接退货原因
	public String refuseRefundReason;
	// 客户姓名
	public String customerName;
	// 客户电话
	public String customerPhone;
	// 客户地址
	public String customerAddress;
	// 采购备注
	public String purchasingRemark;
	// 客户需求
	public String customerDemand;
	// 是否预约时间
	public boolean appointTime;
	// 开始预约时间 
	public String appointStartTime;
	// 是否自动撮合 
	public boolean autoMatching;	
	// 经销商备注
	public String dealerRemark;
	public String kcRemark;
	// 订单来源
	public int orderFromType;
	// 订单创建系统
	public String orderCreateSys;
	public String zCloudId;
	// 域名解析地址
	public String ddnsName;
	// 订单是否回访
	public boolean reviewed;
	// 订单创建日期时间
	public String createdTime;	
	// 订单项列表
	public List<MergeOrderModel> items;
	
	/**
	 * Returns a wrapper whose items list keeps the array's order, one model per element; an empty
	 * array gives a wrapper with an empty, non-null items list.
	 */
	public static MergeOrderModel parseList(JSONArray array){
		MergeOrderModel box = new MergeOrderModel();
		box.items = new ArrayList<MergeOrderModel>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			MergeOrderModel m = new MergeOrderModel();
			m.orderId = json.optInt("Id");
			m.productId = json.optInt("Product_Id");
			m.productType = json.optInt("ProductType");
			m.productName = json.optString("ProductName");
			m.shortDescription = json.optString("ShortDescription");
			m.fullDescription = json.optString("FullDescription");
			// optDouble yields NaN, not 0, when UnitPrice is absent or not numeric; TotalFee and
			// Payment read the same way, so sums over these fields can come out NaN.
			m.unitPrice = json.optDouble("UnitPrice");
			m.number = json.optInt("Number");
			m.totalFee = json.optDouble("TotalFee");
			m.payment = json.optDouble("Payment");
			m.payType = json.optInt("PayType");
			m.orderStatus = json.optInt("OrderStatus");
			m.remark = json.optString("Remark");
			// optBoolean gives true only for a boolean true or the string "true" in any case;
			// anything else, including a missing key, reads as false.
			m.completed = json.optBoolean("IsCompleted");
			m.completedTime = json.optString("CompletedTime");
			m.refunded = json.optBoolean("IsRefunded");
			m.refundType = json.optInt("RefundType");
			m.refundTime = json.optString("RefundTime");
			m.applyRefundReason = json.optString("ApplyRefundReason");
			m.refuseRefundReason = json.optString("RefuseRefundReason");
			m.customerName = json.optString("CustomerName");
			m.customerPhone = json.optString("CustomerPhone");
			m.customerAddress = json.optString("CustomerAddress");
			m.purchasingRemark = json.optString("PurchasingRemark");
			m.customerDemand = json.optString("CustomerDemand");
			m.appointTime = json.optBoolean("IsAppointTime");
			m.appointStartTime = json.optString("AppointStartTime");
			m.autoMatching = json.optBoolean("IsAutoMatching");
			m.dealerRemark = json.optString("DealerRemark");
			m.kcRemark = json.optString("KCRemark");
			m.orderFromType = json.optInt("OrderFromType");
			m.orderCreateSys = json.optString("OrderCreateSys");
			m.zCloudId = json.optString("ZCloudId");
			m.ddnsName = json.optString("DdnsName");
			m.reviewed = json.optBoolean("IsReviewed");
			m.createdTime = json.optString("CreatedTime");

			// Child models get no items list of their own, so their items field stays null.
			box.items.add(m);
			
		}
		
		return box;
	}


}
