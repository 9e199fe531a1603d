package com.misarel.hei.base.ops;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int SpinKitView = 2131558592;

        private style() {
        }
    }

    public static final class layout {
        public static final int misarel_view_loading = 2131296288;

        private layout() {
        }
    }

    public static final class id {
        public static final int he_view_loading = 2131165293;

        private id() {
        }
    }

    public static final class attr {
        public static final int SpinKitViewStyle = 2130837504;

        private attr() {
        }
    }
}
