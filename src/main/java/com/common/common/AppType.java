package com.common.common;

/**
 * The kind of app the framework runs in. Callers compare a type with the stored type name
 * (AppType.SDK.equals(UserAppHelper.getAppTypeName())), so equals accepts the name as well.
 */
public final class AppType {

    public static final AppType APP = new AppType("APP");
    public static final AppType SDK = new AppType("SDK");
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");
    public static final AppType JS_GAME_APP = new AppType("JS_GAME_APP");
    public static final AppType GO_DOT_GAME_APP = new AppType("GO_DOT_GAME_APP");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof AppType) {
            return name.equals(((AppType) other).name);
        }
        return other instanceof String && name.equals(other);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
