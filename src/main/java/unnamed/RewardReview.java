package unnamed;

/**
 * 别人对我的观点打的一次赏
 */
public class RewardReview {

    public String fromName;     // 打赏人
    public int amount;          // 云豆数
    public String review;       // 被打赏的观点
}
