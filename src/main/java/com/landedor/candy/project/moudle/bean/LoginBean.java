/*
 * Plain holder for a login result: a code and message, a data object with an id, and a nested user
 * object with id, name and phone. Nothing is computed, and getters return what the setters stored.
 */
package com.landedor.candy.project.moudle.bean;

public class LoginBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * This id is separate from the nested user's id, and the class does not require them to
         * match.
         */
        private String id;
        private LoginUserBean loginUser;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public LoginUserBean getLoginUser() {
            return loginUser;
        }

        public void setLoginUser(LoginUserBean loginUser) {
            this.loginUser = loginUser;
        }

        /**
         * Null until set, so reading its fields needs a null check on the data object and on this
         * object.
         */
        public static class LoginUserBean {
            private String id;
            private String userName;
            /**
             * Phone is text, which keeps any leading zeros or plus sign.
             */
            private String phone;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
