// Stand-in for the BackgroundLibrary's DrawableCreator: builds a GradientDrawable from the setters called.
package com.noober.background.drawable;

import android.graphics.drawable.GradientDrawable;

public class DrawableCreator {
    public static class Builder {
        private float bottomLeft, bottomRight, topLeft, topRight;
        private Integer solidColor;

        /** The library's order: bottom-left, bottom-right, top-left, top-right. */
        public Builder setCornersRadius(float cornersBottomLeftRadius, float cornersBottomRightRadius,
                                        float cornersTopLeftRadius, float cornersTopRightRadius) {
            bottomLeft = cornersBottomLeftRadius;
            bottomRight = cornersBottomRightRadius;
            topLeft = cornersTopLeftRadius;
            topRight = cornersTopRightRadius;
            return this;
        }

        public Builder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft});
            if (solidColor != null) {
                drawable.setColor(solidColor);
            }
            return drawable;
        }
    }
}
