/*
 * Reads one repair service from a server JSON object. Each field uses an opt getter, so a missing
 * key yields 0, false or an empty string instead of an exception.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 经销商的一条维修服务：id、价格、能否改价，以及列表行显示的类型、区域和是否在架
 */
public class ServiceItem {

    public int id;
    public int price;
    /** 服务端决定能否改价 */
    public boolean editable;
    /** ServiceType 1..3 */
    public int type;
    public String area;
    public boolean onShelf;

    public ServiceItem(JSONObject json) {
        id = json.optInt("Id");
        price = json.optInt("Offer");
        editable = json.optBoolean("CanEditPrice");
        type = json.optInt("ServiceType");
        area = json.optString("Street");
        onShelf = json.optBoolean("OnShelf");
    }
}
