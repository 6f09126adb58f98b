package unnamed;

/**
 * 一条提现记录
 */
public class WithdrawalRecord {

    public int money;           // 金额（元）
    public String account;      // 支付宝账号
    public String time;
    public String state;        // 处理状态
}
