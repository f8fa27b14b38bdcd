package com.solveza.cxy.bean;

public class VipActBean {

    /**
     * activity_id : 1
     * link_url : 12
     * state_desc : 进行中
     * progress : 0.65
     * recieve_money_str : 会员等级达成，返现20元
     * limit : 本次活动1月1日 - 3月1日 活动期间完成阶段性会员等级，获得返现金额20。等级奖励现金奖励将在您的钱包中获得。
     * next_cashback : 60
     * recieve_money : 20
     */

    public int activity_id;
    public String link_url;
    public String state_desc;
    /**
     * A fraction, not a percentage: 0.65 means 65 percent progress.
     */
    public float progress;
    public String recieve_money_str;
    public String limit;
    public String next_cashback;
    public String recieve_money;
    /**
     * show_type is absent from the sample and stays 0 when omitted.
     */
    public int show_type;
}
