/*
 * Converts width/height/left/top boxes into RelativeLayout params: each value is multiplied by its
 * axis scale and divided by screenScale, with facX and facY added as extra scaled margin offsets.
 * The other methods feed a fixed size, caller sizes or a table row into that one conversion.
 */
package com.renlavex.magicschools.base.common;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * helpers for layout position and bounds
 */
public class LayoutHelper {

    // scales a width/height/left/top box into RelativeLayout params
    public static RelativeLayout.LayoutParams createLayoutParams(int width, int height,
                                                         int left, int top, float sx, float sy, int facX, int facY,
                                                         float screenScale) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Float.valueOf(width * sx
                / screenScale).intValue(), Float.valueOf(height * sy / screenScale)
                .intValue());
        // Offsets scale like the position: top 4, facY 10, sy 2 and screenScale 2 give 4*2/2 +
        // 10*2/2 = 14; intValue truncates, so 14.9 would become 14.
        params.topMargin = Float.valueOf(top * sy / screenScale + facY * sy
                / screenScale).intValue();
        params.leftMargin = Float.valueOf(left * sx / screenScale + facX * sx
                / screenScale).intValue();
        return params;
    }

    public void setPosition(View view, int left, int top, float sX,
                            float sY) {
        // Size is fixed at 82 by 34 before scaling, with no offset and screenScale 1.
        view.setLayoutParams(createLayoutParams(
                82, 34,
                left, top, sX, sY, 0, 0, 1));
    }

    public void setBounds(View view, int width, int height, int left, int top,
                          float sX, float sY) {
        view.setLayoutParams(createLayoutParams(width, height, left, top, sX,
                sY, 0, 0, 1));
    }

    /**
     * row indexes sourceBounds; a row out of range throws.
     */
    public void setTableBounds(View view, int row, int sourceBounds[][],
                               float sX, float sY) {
        setTableBoundsScaled(view, row, sourceBounds, sX, sY, 0, 0, 1);
    }

    public void setTableBoundsScaled(View view, int row, int sourceBounds[][],
                                     float sX, float sY, int facX, int facY, float screenScale) {
        // Each row is read as width, height, left, top; a row shorter than four entries throws.
        view.setLayoutParams(createLayoutParams(sourceBounds[row][0],
                sourceBounds[row][1], sourceBounds[row][2],
                sourceBounds[row][3], sX, sY, facX, facY, screenScale));
    }
}
