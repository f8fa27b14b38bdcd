package com.solveza.cxy.bean;

/**
 * 个人信息 Bean
 */
public class MemberCenterBean {

    /**
     * member_avatar : cba79b8a659c43514627fee49dcafe75.jpg cxy_member
     * name : 示例用户
     * predeposit : 3.00
     * member_mobile_bind : 1
     * member_mobile : 1xxxxxxxxxx
     * nickname : 示例用户
     * points : 0
     * level : 普通用户
     * member_type : 0
     */

    public String member_avatar;                        // 使用个人信息更改界面 获取

    /**
     * 1 means member and 0 not. An absent key also reads as 0, the same as a non-member.
     */
    public int is_vip;                                  // 是否为会员  1=>是会员   0=>不是会员
    public int vip_group;                               // 会员分组
    public int vip_level;                               // 会员等级
    public String name;                                 // 姓名
    public String nickname;                             // 昵称 使用此昵称公开显示
    public String predeposit;                           // 还钱包金额
    public String member_mobile_bind;                   // 手机号是否被绑定
    public String member_mobile;                        // 会员手机号 （已经打码）
    public String red_packet_count;
    public String points;                               // 积分
    public String level;                                // 会员等级
    /**
     * A String, so compare it with "0" or "1" rather than as a number.
     */
    public String member_type;                          // 会员类型 0（普通用户） 1 （销售）

    /**
     * Null when the response has no display_ad object.
     */
    public DisplayAdBean display_ad;

    public static class DisplayAdBean {
        public String img;
        public String url;
        public int is_display;
    }
}
