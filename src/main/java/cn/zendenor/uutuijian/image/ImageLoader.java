/*
 * Process-wide wrapper over Picasso that loads images into ImageViews from URLs, resources or
 * files. Creating the single instance installs a Picasso singleton built with HttpDownloader, and
 * each display method then goes through Picasso.with, which returns that singleton. The circle and
 * crop variants add CircleTransform, with the default head icon as placeholder and error image.
 */
package cn.zendenor.uutuijian.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zendenor.uutuijian.R;
import cn.zendenor.uutuijian.dispatch.AppContext;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * image loader.
 * use picasso imageloader
 */

public class ImageLoader {
    private Context context;
    private static ImageLoader instance;
    private ImageLoader(Context context){
        this.context = context;
        //定制化picasso,使用自定义的下载器
        Picasso.setSingletonInstance(new Picasso.Builder(context).downloader(new HttpDownloader()).build());
    }
    /**
     * Double-checked locking creates the instance once, and it is always built from
     * AppContext.context whatever context is passed.
     */
    public static ImageLoader getInstance(Context context){
        if (instance == null){
            synchronized (ImageLoader.class){
                if(instance == null){
                    instance = new ImageLoader(AppContext.context);
                }
            }
        }
        return instance;
    }

    public void display(String url,ImageView target){
        Picasso.with(context).load(url).into(target);
    }
    public void displayFit(String url,ImageView target){
        Picasso.with(context).load(url).fit().into(target);
    }
    public void displayWithPlaceholder(String url,ImageView target,int placeholder){
        Picasso.with(context).load(url).placeholder(placeholder).error(placeholder).into(target);
    }
    public void displayResource(int resourceId,ImageView target){
        Picasso.with(context).load(resourceId).into(target);
    }
    public void displayFile(String filePath,ImageView target){
        Picasso.with(context).load(new File(filePath)).into(target);
    }

    /**
     * An empty or null url shows the default head icon, circled. Remote images are resized to
     * 100x100 before the transform, so the circle's diameter is 100.
     */
    public void displayCircle(String url,ImageView target,int edgeWidth,int edgeColor) {
        if(!TextUtils.isEmpty(url)){
            Picasso.with(context).load(url).resize(100,100)
                    .placeholder(R.drawable.def_head_icon).error(R.drawable.def_head_icon)
                    .transform(new CircleTransform(edgeWidth,edgeColor)).into(target);
        }else{
            displayResourceCircle(R.drawable.def_head_icon,target,edgeWidth,edgeColor);
        }
    }

    /**
     * Picasso applies resize and centerCrop before custom transformations, so the circle is cut
     * from the 400x600 crop and has a diameter of 400.
     */
    public void displayCropped(String url,ImageView target, int edgeWidth,int edgeColor){
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).resize(400, 600)
                    .placeholder(R.drawable.def_head_icon).error(R.drawable.def_head_icon)
                    .transform(new CircleTransform(edgeWidth, edgeColor)).centerCrop().into(target);
        }else{
            displayResourceCircle(R.drawable.def_head_icon,target,edgeWidth,edgeColor);
        }
    }

    public void displayFileCropped(String filePath,ImageView target,int edgeWidth,int edgeColor){
        Picasso.with(context).load(new File(filePath)).resize(400, 600)
                .placeholder(R.drawable.def_head_icon).error(R.drawable.def_head_icon)
                .transform(new CircleTransform(edgeWidth,edgeColor)).centerCrop().into(target);
    }

    /**
     * Placeholder and error use the same default icon, so a failed load still shows it.
     */
    public void displayResourceCircle(int resourceId,ImageView target,int edgeWidth,int edgeColor){
        Picasso.with(context).load(resourceId).transform(new CircleTransform(edgeWidth,edgeColor))
                .placeholder(R.drawable.def_head_icon)
                .error(R.drawable.def_head_icon)
                .into(target);
    }
    public void displayFileCircle(String filePath,ImageView target,int edgeWidth,int edgeColor){
        Picasso.with(context).load(new File(filePath))
                .transform(new CircleTransform(edgeWidth,edgeColor))
                .placeholder(R.drawable.def_head_icon)
                .error(R.drawable.def_head_icon)
                .into(target);
    }
}
