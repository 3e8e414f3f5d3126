/*
 * Describes one discount on a ticket, built either from an order discount bean or by grouping a
 * sale's discount analyses per discount type and promotion rule uid. The bean path copies one
 * amount as both the unit and the total amount. The grouping path adds up money and counts
 * analyses. Only the total has a setter.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

/** One discount on a ticket: the activity, its rule, its amount and how often it applied. */
public class TicketDiscountDetailDto implements Serializable {

    /**
     * activityName and discountAmount come only from the bean constructor; grouped details leave
     * them null.
     */
    private String activityName;
    private String activityType;
    private BigDecimal discountAmount;
    private BigDecimal discountTotalAmount;
    private int discountTimes;
    private long promotionRuleUid;
    private DiscountType discountType;

    public TicketDiscountDetailDto() {
    }

    /**
     * On this path promotionRuleUid stays 0 and discountType stays null, and the bean's single
     * discount amount fills both amount fields.
     */
    public TicketDiscountDetailDto(ProductOrderDiscountInfo.DiscountDetailsBean bean) {
        activityName = bean.getActivityName();
        activityType = bean.getActivityType();
        discountAmount = bean.getDiscountAmount();
        discountTotalAmount = bean.getDiscountAmount();
        discountTimes = bean.getUsedTimes();
    }

    /**
     * One detail per promotion rule (or per discount type where no rule applies): the sum of its
     * discounts and the number of lines it discounted.
     */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> discountAnalyses) {
        // Insertion order keeps the groups in the order each first appears; an empty list gives an
        // empty result.
        Map<String, TicketDiscountDetailDto> details = new LinkedHashMap<>();
        for (DiscountAnalysis analysis : discountAnalyses) {
            // An analysis with no discount model, no rule configuration or no rule gets uid 0, so
            // such analyses group by type alone.
            long ruleUid = 0L;
            PromotionRuleConfiguration configuration = analysis.getDiscountModel() == null ? null
                    : analysis.getDiscountModel().getPromotionRuleConfiguration();
            if (configuration != null && configuration.getPromotionRule() != null) {
                ruleUid = configuration.getPromotionRule().getUid();
            }
            // Example: two analyses of one type under rule 5, with money 3.00 and 2.00, share a
            // key and yield one detail with total 5.00 and count 2.
            String key = analysis.getDiscountType() + ":" + ruleUid;
            TicketDiscountDetailDto detail = details.get(key);
            if (detail == null) {
                detail = new TicketDiscountDetailDto();
                detail.discountType = analysis.getDiscountType();
                detail.activityType = String.valueOf(analysis.getDiscountType());
                detail.promotionRuleUid = ruleUid;
                detail.discountTotalAmount = BigDecimal.ZERO;
                details.put(key, detail);
            }
            // A null amount adds nothing, yet the analysis is still counted.
            if (analysis.getDiscountMoney() != null) {
                detail.discountTotalAmount = detail.discountTotalAmount.add(analysis.getDiscountMoney());
            }
            detail.discountTimes++;
        }
        return new ArrayList<>(details.values());
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public void setDiscountTotalAmount(BigDecimal discountTotalAmount) {
        this.discountTotalAmount = discountTotalAmount;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }
}
