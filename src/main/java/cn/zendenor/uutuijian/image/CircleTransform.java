/*
 * Picasso transformation that crops a bitmap to its centred square, paints it as a circle and,
 * when edgeWidth is above 0, rings it with a stroke. edgeColor is a color resource id, resolved
 * through the application's resources.
 */
package cn.zendenor.uutuijian.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.zendenor.uutuijian.dispatch.AppContext;

import com.squareup.picasso.Transformation;

/**
 * custom transform according to the picasso image framework
 */
public class CircleTransform implements Transformation {
    private int edgeWidth = 0;
    private int edgeColor = android.R.color.darker_gray;
    public CircleTransform(int width,int color){
        this.edgeWidth = width;
        this.edgeColor = color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // For a 200x100 source, size is 100, x is 50 and y is 0, so the middle square is kept.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso expects the input recycled when a different bitmap is returned; if createBitmap
        // returned the source itself, it must stay alive for the shader.
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;

        // The image circle is shrunk by edgeWidth; the stroke, centred at r - edgeWidth/2 with
        // width edgeWidth, fills the band out to r.
        canvas.drawCircle(r, r, r - edgeWidth, paint);
        if(edgeWidth > 0){
            Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setColor(AppContext.application.getResources().getColor(edgeColor));
            edgePaint.setStrokeWidth(edgeWidth);
            canvas.drawCircle(r, r, r - edgeWidth/2 , edgePaint);
        }

        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Both settings are in the key, so Picasso caches differently styled results apart.
        return "CircleImageTransformation(edgeWidth"+edgeWidth+"edgeColor="+edgeColor+")";
    }
}
