public final class Levels {
    public static int[] titleIds = new int[35];
    public static int[] titleTextIds = titleIds;
    // The number pad of screen 13 in layout order, two rows of five.
    public static int[] slots = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0};
    public static int[] stageButtons = slots;
    public static int[][][] shapes = new int[30][][];
}
