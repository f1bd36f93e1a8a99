/*
 * Software stack blur for bitmaps, used by RoundedTransform when RenderScript is unavailable or
 * fails. blur runs a horizontal pass that writes per-channel arrays, then a vertical pass that
 * reads them and writes the pixels back. Both passes slide a ring buffer of the last 2r+1 samples,
 * so each output pixel costs the same work whatever the radius.
 */
package cn.zendenor.uutuijian.image;

import android.graphics.Bitmap;

public class ImageBlur {
    /**
     * 图片模糊函数
     * 先对每一行做横向模糊,再对每一列做纵向模糊
     * 求平均值用查找表代替除法,提升速度
     * 用一个长度为卷积核大小的栈,沿行列滑动计算加权平均值
     *
     * @param bitmap  源图片
     * @param radius  模糊半径
     * @param canReuseInBitmap 是否在原图上进行
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        //拿到新的图片
        Bitmap mBitmap = bitmap;
        // With canReuseInBitmap true, the given bitmap is written in place and must be mutable for
        // setPixels; otherwise a mutable copy is blurred and the input is left unchanged.
        if(!canReuseInBitmap) mBitmap = bitmap.copy(bitmap.getConfig(), true);
        //半径必须大于0
        if(radius < 1) return null;
        //图片基础信息
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        //用来获取图片的数组
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int wm = w - 1, hm = h - 1, wh = w * h, div = radius * 2 + 1;
        //保存像素中RGB三通道信息
        int[] rPixels = new int[wh], gPixels = new int[wh], bPixels = new int[wh];
        int p, rr, gg, bb, yp, yi, yw;
        int[] vmin = new int[Math.max(w, h)];
        // Weights rise from 1 at the kernel edge to r+1 at the centre and sum to (r+1)^2. For
        // radius 2, div is 5, the weights are 1,2,3,2,1, d is 3 and divsum is 9. A weighted sum is
        // at most 255*divsum, so it always falls inside the 256*divsum table.
        int d = div + 1 >> 1;
        int divsum = d * d;
        int dv[] = new int[256 * divsum];
        //除法查找表
        for(int i = 0; i < 256 * divsum; i++) dv[i] = (i / divsum);
        //保存每次模糊核函数计算到的行列数据
        int[][] kernalCaches = new int[div][3];
        yw = yi = 0;
        int r1 = radius + 1;
        //开始横轴模糊
        for(int y = 0; y < h; y++){
            rr = gg = bb = 0;
            int r_ = 0, g_ = 0, b_ = 0, rOut = 0, gOut = 0, bOut = 0;
            //初始化栈及加权和
            for(int i = -radius; i <= radius; i++){
                // Samples before the row start reuse the first pixel, and samples past the end
                // reuse the last, so edges are clamped rather than wrapped.
                p = pixels[yi + Math.min(wm, Math.max(i, 0))];
                int[] cache = kernalCaches[i + radius];
                cache[0] = (p & 0x00ff0000) >> 16;
                cache[1] = (p & 0x0000ff00) >> 8;
                cache[2] = (p & 0x000000ff);
                int rb = r1 - Math.abs(i);
                rr += cache[0] * rb;
                gg += cache[1] * rb;
                bb += cache[2] * rb;
                // rOut sums the centre and left half and r_ the right half; each step subtracts
                // rOut and adds r_, which shifts every weight by one.
                if(i > 0){
                    r_ += cache[0];
                    g_ += cache[1];
                    b_ += cache[2];
                }else{
                    rOut += cache[0];
                    gOut += cache[1];
                    bOut += cache[2];
                }
            }
            //栈指针从半径处开始
            int capPos = radius;
            for(int x = 0; x < w; x++){
                //查找表取得平均值
                rPixels[yi] = dv[rr];gPixels[yi] = dv[gg];bPixels[yi] = dv[bb];
                //开始滑动
                rr -= rOut;gg -= gOut;bb -= bOut;
                //开始挪动栈头
                int[] caches = kernalCaches[((capPos - radius) + div) % div];
                //栈用于中和2r个像素中最早的值
                int rr2 = caches[0];int gg2 = caches[1];int bb2 = caches[2];
                rOut -= rr2;gOut -= gg2;bOut -= bb2;
                // The clamped column of each entering pixel is the same on every row, so it is
                // computed on the first row and reused.
                if(y == 0)vmin[x] = Math.min(x + radius + 1, wm);
                //将一个新的值从2r+1的下一行像素压入栈中
                p = pixels[yw + vmin[x]];
                caches[0] = (p & 0x00ff0000) >> 16;
                caches[1] = (p & 0x0000ff00) >> 8;
                caches[2] = (p & 0x000000ff);
                r_ += caches[0];g_ += caches[1]; b_ += caches[2];
                rr += r_; gg += g_;bb += b_;
                capPos ++;
                capPos %= div;
                //这里更新栈底所对应的坐标的值
                caches = kernalCaches[(capPos) % div];
                rr2 = caches[0];gg2 = caches[1];bb2 = caches[2];
                rOut += rr2;gOut += gg2;bOut += bb2;
                r_ -= rr2;g_ -= gg2;b_ -= bb2;
                yi ++;
            }
            yw += w;
        }
        //开始纵轴模糊
        for(int x = 0; x < w; x++){
            rr = gg = bb = 0;
            int r_ = 0, g_ = 0, b_ = 0, rOut = 0, gOut = 0, bOut = 0;
            yp = -radius * w;
            //初始化栈及加权和
            for(int i= -radius; i<= radius; i++){
                yi = Math.max(0, yp) + x;
                int[] cache = kernalCaches[i + radius];
                cache[0] = rPixels[yi];cache[1] = gPixels[yi];cache[2] = bPixels[yi];
                int rbs = r1 - Math.abs(i);
                rr += rPixels[yi] * rbs;
                gg += gPixels[yi] * rbs;
                bb += bPixels[yi] * rbs;
                if(i > 0) {
                    r_ += cache[0]; g_ += cache[1];b_ += cache[2];
                }else{
                    rOut += cache[0];gOut += cache[1];bOut += cache[2];
                }
                // The row offset stops advancing once i reaches hm, which clamps the bottom edge
                // for images shorter than the kernel.
                if(i < hm) yp += w;
            }
            //栈指针从半径处开始
            yi = x;
            int capPos = radius;
            for(int y = 0; y < h; y++){
                //保留原透明度,写回RGB(ARGB共用一个INT)
                pixels[yi] = 0xff000000 & pixels[yi] | (dv[rr] << 16) | (dv[gg] << 8) | dv[bb];
                //开始滑动
                rr -= rOut;gg -= gOut; bb -= bOut;
                //开始挪动栈头
                int[] cache = kernalCaches[((capPos - radius) + div) % div];
                //栈用于中和2r个像素中最早的值
                int rr2 = cache[0];int gg2 = cache[1];int bb2 = cache[2];
                rOut -= rr2;gOut -= gg2;bOut -= bb2;
                // Here vmin holds a row offset already multiplied by w, so yp is the index of the
                // entering pixel in this column.
                if(x == 0)vmin[y] = Math.min(y + r1, hm) * w;
                //将一个新的值从2r+1的下一行像素压入栈中
                yp = x + vmin[y];
                cache[0] = rPixels[yp];cache[1] = gPixels[yp];cache[2] = bPixels[yp];
                r_ += cache[0];g_ += cache[1]; b_ += cache[2];
                rr += r_; gg += g_;bb += b_;
                capPos ++;
                capPos %= div;
                //这里更新栈底所对应的坐标的值
                cache = kernalCaches[capPos];
                rr2 = cache[0];gg2 = cache[1];bb2 = cache[2];
                rOut += rr2;gOut += gg2;bOut += bb2;
                r_ -= rr2;g_ -= gg2;b_ -= bb2;
                yi += w;
            }
        }
        mBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return mBitmap;
    }
}
