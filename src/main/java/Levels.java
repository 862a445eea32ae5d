public final class Levels {
    public static int[] titleIds = new int[35];
    public static int[] titleTextIds = titleIds;
    public static int[] slots = new int[10];
    public static int[] stageButtons = slots;
    public static int[][][] shapes = new int[30][][];
}
