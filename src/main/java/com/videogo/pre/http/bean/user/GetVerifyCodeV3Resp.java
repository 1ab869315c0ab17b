/*
 * Verification code response: BaseRespV3 plus a Contact holding the masked contact and its type.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseRespV3;

/**
 * 获取验证码响应实体
 */
public class GetVerifyCodeV3Resp extends BaseRespV3 {
    /**
     * 联系方式信息
     */
    public Contact contact;

    public class Contact {
        /**
         * 虚化后的联系方式
         */
        public String fuzzyContact;
        /**
         * 联系方式类型（PHONE：电话号码 、其余）
         */
        public String type;

        /**
         * True only for the exact uppercase text "PHONE"; a null type gives false.
         */
        public boolean isMobile() {
            return "PHONE".equals(type);
        }
    }
}
