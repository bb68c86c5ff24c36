/*
 * Crops a bitmap to a centered square and draws it as an anti-aliased circle on a new bitmap,
 * optionally inside a white ring; Picasso passes each loaded bitmap to transform and caches
 * results under key.
 */
package com.galvafen.sdk.common.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso 圆形裁剪，可带白色描边。
 */
public class CircleTransform implements Transformation {

    private final int borderPx;

    /**
     * @param withBorder 是否描边
     * @param borderPx   描边宽度（像素）
     */
    public CircleTransform(boolean withBorder, int borderPx) {
        // When withBorder is false the given width is dropped, so the circle fills the square and
        // key reads border=0.
        this.borderPx = withBorder ? borderPx : 0;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centered crop: a 300x200 source gives size 200 starting at x=50, y=0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        if (squared != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float radius = size / 2f;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius - borderPx, paint);

        if (borderPx > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStrokeWidth(borderPx);
            // A stroke is centered on its path, so at radius minus half the width it covers
            // exactly the ring the image left bare; size 200, border 4: image radius 96, stroke
            // from 96 to 100.
            canvas.drawCircle(radius, radius, radius - borderPx / 2f, borderPaint);
        }
        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle(border=" + borderPx + ")";
    }
}
