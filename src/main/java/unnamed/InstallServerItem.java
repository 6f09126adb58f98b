/*
 * Plain holder for one parsed order row; the list callback fills its fields directly.
 */
package unnamed;

/**
 * 安装订单列表的一行：订单 id、地址、距离（公里）、路数和价格
 */
public class InstallServerItem {

    public int id;
    public String address;
    public double distance;
    public int lines;
    public double price;
}
