/*
 * Translates input codes through fixed pairs of ints, where column 0 is the code looked up and
 * column 1 the result, by a linear scan that returns the first match or -1.
 */
package com.talsavia.ptsdk.input.data;

public final class KeyMapping {
    private static int[][] buttonMap = { { 304, 96 }, { 305, 97 }, { 307, 99 }, { 308, 100 }, { 310, 102 }, { 311, 103 }, { 314, 4 }, { 315, 108 }, { 316, 3 }, { 317, 106 }, { 318, 107 } };
    private static int[][] axisMap = { { 0, 0 }, { 1, 1 }, { 3, 11 }, { 4, 14 }, { 2, 17 }, { 5, 18 }, { 16, 15 }, { 17, 16 } };
    private static int[][] othMap = { { 19, 19 }, { 20, 20 }, { 21, 21 }, { 22, 22 }, { 96, 96 }, { 97, 97 }, { 99, 99 }, { 100, 100 }, { 106, 106 }, { 107, 107 }, { 108, 108 }, { 4, 4 }, { 3, 3 } };
    private static int[][] trigMap = { { 0, 241 }, { 1, 241 }, { 11, 242 }, { 14, 242 }, { 17, 243 }, { 18, 244 }, { 15, 240 }, { 16, 240 }, { 12, 245 }, { 13, 245 } };

    /**
     * Scans buttonMap in order; for example, 305 matches the second pair and returns 97, while a
     * code absent from the table, such as 0, returns -1.
     */
    public static int mapButton(int code) {
        int[][] map = buttonMap;
        int count = map.length;
        int index = 0;
        while (index < count) {
            if (map[index][0] != code) {
                index += 1;
                continue;
            }
            return map[index][1];
        }
        return -1;
    }

    /**
     * Same scan over axisMap; for example, 3 returns 11 and 2 returns 17.
     */
    public static int mapAxis(int code) {
        int[][] map = axisMap;
        int count = map.length;
        int index = 0;
        while (index < count) {
            if (map[index][0] != code) {
                index += 1;
                continue;
            }
            return map[index][1];
        }
        return -1;
    }
}
