/*
 * Lists the operations a BanPackage can carry and classifies them with two flags. isGetRequest is
 * true only for GET_BAN_INFO and GET_MUTE_INFO. isBan is true for GET_BAN_INFO, BAN and UNBAN,
 * which tells ViolationService to use the ban cache rather than the mute cache.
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
    MUTE,
    UNBAN {
        @Override
        public boolean isBan() {
            return true;
        }
    },
    UNMUTE, KICK;

    public boolean isGetRequest() {
        return false;
    }

    public boolean isBan() {
        return false;
    }
}
