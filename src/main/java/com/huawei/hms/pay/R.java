package com.huawei.hms.pay;

/**
 * Resource identifier class
 * Used to provide all resource ID definitions in modules
 */
public final class R {
    private R() {
    }

    /**
     * Color value definition
     */
    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 0x7f040032;

        public static final int emui_color_gray_10 = 0x7f040033;

        public static final int emui_color_gray_7 = 0x7f040034;
    }

    /**
     * id definition
     */
    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 0x7f0700b1;
    }

    /**
     * layout definition
     */
    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 0x7f0a001c;
    }

    /**
     * String definition
     */
    public static final class string {
        private string() {
        }

        public static final int hms_apk_not_installed_hints = 0x7f0d00f0;

        public static final int hms_bindfaildlg_message = 0x7f0d00f1;

        public static final int hms_bindfaildlg_title = 0x7f0d00f2;

        public static final int hms_confirm = 0x7f0d00f3;

        public static final int hms_is_spoof = 0x7f0d00f8;

        public static final int hms_spoof_hints = 0x7f0d00f9;
    }

    /**
     * style definition
     */
    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 0x7f0e00a4;
    }
}
