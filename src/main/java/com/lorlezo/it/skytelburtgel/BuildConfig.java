package com.lorlezo.it.skytelburtgel;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lorlezo.it.skytelburtgel";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 150224;
    public static final String VERSION_NAME = "150224";
}
