package cn.altetia.mall;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.altetia.mall";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 410;
    public static final String VERSION_NAME = "2.7.7";
    public static final String UTSVersion = "38334342313946";
    public static final String OAK = "YOUR_OAK";
}
