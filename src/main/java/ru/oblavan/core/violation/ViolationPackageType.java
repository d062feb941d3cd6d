/*
 * Classifies ban-related packets by three flags whose defaults are false, and each constant
 * overrides only the flags that apply to it. GET_BAN_INFO is both a get request and a ban type,
 * and GET_MUTE_INFO is a get request only. KICK overrides none, so it counts as neither ban nor
 * mute.
 */
package ru.oblavan.core.violation;

public enum ViolationPackageType {

    GET_BAN_INFO {
        @Override
        public boolean isGetRequest() {
            return true;
        }

        @Override
        public boolean isBan() {
            return true;
        }
    },

    GET_MUTE_INFO {
        @Override
        public boolean isGetRequest() {
            return true;
        }
    },

    BAN {
        @Override
        public boolean isBan() {
            return true;
        }
    },

    MUTE {
        @Override
        public boolean isMute() {
            return true;
        }
    },

    UNBAN {
        @Override
        public boolean isBan() {
            return true;
        }
    },

    UNMUTE {
        @Override
        public boolean isMute() {
            return true;
        }
    },

    KICK,

    ;

    public boolean isGetRequest() {
        return false;
    }

    public boolean isBan() {
        return false;
    }

    public boolean isMute() {
        return false;
    }

}
