/*
 * Holder for a sub-account response: a code and message, and in DataBean one sub-account's
 * username, nickname, sign, login time and uid. It has only getters and setters and does no
 * parsing of its own.
 */
package com.melsara.sdk.domain;

public class TrumpetResult {
    /**
     * Kept as a String, unlike the numeric code that ResultCode callers compare with 1, so it has
     * to be compared as text.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        private String username;
        private String nickname;
        private String sign;
        private String login_time;
        private String uid;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public String getUid() {
            return uid;
        }
    }
}
