/*
 * Picasso transformation that makes a darkened, downsampled, blurred copy of its input. It draws
 * the source scaled by 1/sampling through a darkening colour filter, blurs the result with
 * RenderScript where available or with ImageBlur otherwise, and then recycles the source.
 */
package cn.zendenor.uutuijian.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.squareup.picasso.Transformation;

/**
 * Custom transformation with blur.
 */
public class RoundedTransform implements Transformation{
    private Context context;
    private int radius, sampling;
    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    public RoundedTransform(Context context,int radius,int sampling){
        this.context = context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }
    @Override
    public Bitmap transform(Bitmap source) {
        // For a 400x600 source and sampling 2, the blurred bitmap is 200x300; a sampling of 0
        // throws ArithmeticException here.
        int width = source.getWidth()/sampling;
        int height = source.getHeight()/sampling;
        Bitmap blurImage  = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurImage );
        canvas.scale(1/(float)sampling,1/(float)sampling);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(0x90000000, PorterDuff.Mode.DARKEN));
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source,0,0,paint);
        // Older devices and any RenderScript failure fall back to the software blur, which writes
        // into blurImage in place because that bitmap is mutable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            try{
                blurImage = RenderScriptBlur.blur(context, blurImage, radius);
            }catch (RSRuntimeException e){
                blurImage = ImageBlur.blur(blurImage, radius, true);
            }
        }else{
            blurImage = ImageBlur.blur(blurImage, radius, true);
        }
        source.recycle();
        return blurImage ;
    }

    @Override
    public String key() {
        // Radius and sampling are in the key, so Picasso keeps differently blurred results apart.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
