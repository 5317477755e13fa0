/*
 * Wi-Fi security variants, each with a name compared against whole authentication fields, a cipher
 * name, and the one-byte code sent in the security packet. Several variants share a code, so a
 * code alone does not identify one variant.
 */
package com.samsung.roomspeaker.settings.easyconnect.protocol;

/*
    0: none
    1: WEP
    2: WPA-PSK, TKIP
    3: WPA2-PSK, AES
    4: WPA-PSK+WPA2-PSK, TKIP+AES
 */
public enum SecurityType {

    /**
     * Both names are null: a.equals(NONE.getName()) is simply false, while calling a method on the
     * null name throws.
     */
    NONE {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getCipherName() {
            return null;
        }

        @Override
        public byte getCode() {
            return 0x00;
        }
    },
    WEP {
        @Override
        public String getName() {
            return "WEP";
        }

        @Override
        public String getCipherName() {
            return null;
        }

        @Override
        public byte getCode() {
            return 0x01;
        }
    },
    WPA_PSK_TKIP {
        @Override
        public String getName() {
            return "WPA-PSK-TKIP";
        }

        @Override
        public String getCipherName() {
            return "TKIP";
        }

        @Override
        public byte getCode() {
            return 0x02;
        }
    },
    /**
     * Uses 0x04, the mixed WPA-PSK+WPA2-PSK code, and resolveSecurityType likewise sends 0x04 for
     * a lone WPA-PSK-CCMP field.
     */
    WPA_PSK_AES {
        @Override
        public String getName() {
            return "WPA-PSK-CCMP";
        }

        @Override
        public String getCipherName() {
            return "AES";
        }

        @Override
        public byte getCode() {
            return 0x04;
        }
    },
    /**
     * Shares code 0x02 with WPA_PSK_TKIP, and resolveSecurityType treats the two names alike.
     */
    WPA_PSK_AES_TKIP {
        @Override
        public String getName() {
            return "WPA-PSK-CCMP+TKIP";
        }

        @Override
        public String getCipherName() {
            return null;
        }

        @Override
        public byte getCode() {
            return 0x02;
        }
    },
    /**
     * Shares 0x04 with the mixed variant.
     */
    WPA2_PSK_TKIP {
        @Override
        public String getName() {
            return "WPA2-PSK-TKIP";
        }

        @Override
        public String getCipherName() {
            return "TKIP";
        }

        @Override
        public byte getCode() {
            return 0x04;
        }
    },
    WPA2_PSK_AES {
        @Override
        public String getName() {
            return "WPA2-PSK-CCMP";
        }

        @Override
        public String getCipherName() {
            return "AES";
        }

        @Override
        public byte getCode() {
            return 0x03;
        }
    },
    /**
     * Shares 0x03 with WPA2_PSK_AES.
     */
    WPA2_PSK_AES_TKIP {
        @Override
        public String getName() {
            return "WPA2-PSK-CCMP+TKIP";
        }

        @Override
        public String getCipherName() { return null; }

        @Override
        public byte getCode() {
            return 0x03;
        }
    },
    /**
     * resolveSecurityType returns this code when the fields mix WPA-PSK and WPA2-PSK, or when they
     * name a PSK variant it does not list.
     */
    WPA_PSK_TKIP_WPA2_PSK_AES {
        @Override
        public String getName() {
            return "WPA-PSK+WPA2-PSK";
        }

        @Override
        public String getCipherName() {
            return null;
        }

        @Override
        public byte getCode() {
            return 0x04;
        }

    };

    /**
     * Null for NONE; otherwise the exact string compared against a whole authentication field.
     */
    public abstract String getName();

    /**
     * "TKIP" or "AES" for single-cipher variants and null for all others.
     */
    public abstract String getCipherName();

    /**
     * Values run from 0x00 to 0x04 across the constants.
     */
    public abstract byte getCode();


}
