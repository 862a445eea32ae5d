public final class Levels {
    // Text id of each game's name: the names start at 416.
    public static int[] titleIds = {
        416, 417, 418, 419, 420, 421, 422, 423, 424, 425, 426, 427, 428, 429, 430, 431, 432, 433,
        434, 435, 436, 437, 438, 439, 440, 441, 442, 443, 444, 445, 446, 447, 448, 449, 450
    };
    public static int[] titleTextIds = titleIds;
    public static int[] slots = new int[10];
    public static int[] stageButtons = slots;
    public static int[][][] shapes = new int[30][][];
}
