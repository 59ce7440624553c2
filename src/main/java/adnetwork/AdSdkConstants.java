package adnetwork;

public class AdSdkConstants {
    public static int levelOne = 7;
    public static int levelTwo = 6;
    public static int levelThree = 4;

    public static String[] emptyStrings = new String[]{};
}
