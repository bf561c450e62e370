package com.garvilia.ftrwsqandroidhelper;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_action_search = 2131165351;
        public static final int ic_launcher = 2131165365;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755039;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 2131820553;

        private style() {
        }
    }
}
