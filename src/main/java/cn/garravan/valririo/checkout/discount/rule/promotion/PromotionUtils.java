package cn.garravan.valririo.checkout.discount.rule.promotion;

import org.quartz.CronExpression;

import java.text.ParseException;
import java.util.Date;

import cn.valririo.www.util.DateUtil;

/** The time checks that promotion-like rules (recharge rules, point exchange rules) share. */
public class PromotionUtils {

    /**
     * Whether a rule may be used at this moment: the moment matches the rule's Quartz cron
     * expression (none or empty: any time) and lies within the start and end date-times given
     * ("yyyy-MM-dd HH:mm:ss", null: open). An expression that does not parse allows no time.
     */
    public static boolean canUseRuleAtTheTime(Date time, String cronExpression, String startDateTime, String endDateTime) {
        String now = DateUtil.getFormat(DateUtil.DATE_TIME).format(time);
        if ((startDateTime != null && now.compareTo(startDateTime) < 0) || (endDateTime != null && now.compareTo(endDateTime) > 0)) {
            return false;
        }
        if (cronExpression == null || cronExpression.trim().isEmpty()) {
            return true;
        }
        try {
            return new CronExpression(cronExpression.trim()).isSatisfiedBy(time);
        } catch (ParseException e) {
            return false;
        }
    }
}
