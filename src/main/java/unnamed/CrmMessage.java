package unnamed;

/**
 * 一条客服消息：可评分的消息评过分后不能再评
 */
public class CrmMessage {

    public String id;           // Crm_ScoreActivity 用 getStringExtra 读
    public String content;
    public String time;
    public boolean scorable;    // 可以评分
    public boolean scored;      // 已经评过分
}
