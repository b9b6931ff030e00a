/*
 * Holds a shared table of fourteen layout boxes, rows 0 to 13, each stored as width, height, left,
 * top, the row layout that LayoutHelper.setTableBounds expects.
 */
package com.renlavex.magicschools.base.common;

public class ViewBounds {

    /**
     * Rows 9 and 10 hold the same values.
     */
    public final static int[][] bounds =
            // width height left top
            {{100, 100, 6, 4},

            {520, 450, 415, 36},

            {494, 206, 393, 20},

            {214, 115, 25, 22},

            {132, 72, 572, 14},

            {132, 72, 1080, 30},

            {120, 127, 552, 265},

            {214, 115, 10, 22},

            {109, 90, 1145, 10},

            {599, 188, 340, 0},

            {599, 188, 340, 0},

            {184, 107, 1059, 37},

            {172, 223, 10, 487},

            {132, 68, 1113, 620},
    };
}
