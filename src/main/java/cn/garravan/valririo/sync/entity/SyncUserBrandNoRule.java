/*
 * Holds one uid's numbering settings as a mutable bean. It has int codes for rule type, prefix
 * status, prefix type, status and a separate brandNoRule value, a general prefix plus several
 * per-channel prefix strings, and start and end numbers kept as text. Unlike the Entity-based
 * classes beside it, it neither extends Entity nor implements Serializable. Setters store values
 * as given; ints start at 0 and strings at null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserBrandNoRule {
    /**
     * No equals or hashCode is declared, so two rules with the same uid compare by identity, not
     * by value.
     */
    private long uid;
    private int ruleType;
    /**
     * prefixStatus and prefixType are independent ints; the class does not check that they agree
     * with which prefix strings are filled in.
     */
    private int prefixStatus;
    private String prefix;
    private String meituanPrefix;
    private String elemePrefix;
    /**
     * startBrandNo and endBrandNo are kept as text, so any order between them is the caller's to
     * check; compared as strings, "10" sorts before "9".
     */
    private String startBrandNo;
    private String endBrandNo;
    private int status;
    private String douyinPrefix;
    private int prefixType;
    private String posPrefix;
    private String ziyingZitiPrefix;
    private String ziyingTangshiPrefix;
    private String ziyingWaimaiPrefix;
    /**
     * brandNoRule is an int held apart from ruleType; no setter sets or reads one from the other.
     */
    private int brandNoRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getPrefixStatus() {
        return prefixStatus;
    }

    public void setPrefixStatus(int prefixStatus) {
        this.prefixStatus = prefixStatus;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getMeituanPrefix() {
        return meituanPrefix;
    }

    public void setMeituanPrefix(String meituanPrefix) {
        this.meituanPrefix = meituanPrefix;
    }

    public String getElemePrefix() {
        return elemePrefix;
    }

    public void setElemePrefix(String elemePrefix) {
        this.elemePrefix = elemePrefix;
    }

    public String getStartBrandNo() {
        return startBrandNo;
    }

    public void setStartBrandNo(String startBrandNo) {
        this.startBrandNo = startBrandNo;
    }

    public String getEndBrandNo() {
        return endBrandNo;
    }

    public void setEndBrandNo(String endBrandNo) {
        this.endBrandNo = endBrandNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDouyinPrefix() {
        return douyinPrefix;
    }

    public void setDouyinPrefix(String douyinPrefix) {
        this.douyinPrefix = douyinPrefix;
    }

    public int getPrefixType() {
        return prefixType;
    }

    public void setPrefixType(int prefixType) {
        this.prefixType = prefixType;
    }

    public String getPosPrefix() {
        return posPrefix;
    }

    public void setPosPrefix(String posPrefix) {
        this.posPrefix = posPrefix;
    }

    public String getZiyingZitiPrefix() {
        return ziyingZitiPrefix;
    }

    public void setZiyingZitiPrefix(String ziyingZitiPrefix) {
        this.ziyingZitiPrefix = ziyingZitiPrefix;
    }

    public String getZiyingTangshiPrefix() {
        return ziyingTangshiPrefix;
    }

    public void setZiyingTangshiPrefix(String ziyingTangshiPrefix) {
        this.ziyingTangshiPrefix = ziyingTangshiPrefix;
    }

    public String getZiyingWaimaiPrefix() {
        return ziyingWaimaiPrefix;
    }

    public void setZiyingWaimaiPrefix(String ziyingWaimaiPrefix) {
        this.ziyingWaimaiPrefix = ziyingWaimaiPrefix;
    }

    public int getBrandNoRule() {
        return brandNoRule;
    }

    public void setBrandNoRule(int brandNoRule) {
        this.brandNoRule = brandNoRule;
    }
}
