package cn.valririo.www.vo;

/** The WanYou integration config (parsed from JSON). */
public class WanYouConfig {
}
