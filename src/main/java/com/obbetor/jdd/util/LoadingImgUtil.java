/*
 * Wraps Glide to load an image string into an ImageView, always bound to AppContext.getInstance(),
 * so requests follow the application's lifetime rather than a screen's. The methods differ only in
 * the drawable shown while loading and on failure, and one adds a rounding transform. Each sets
 * DiskCacheStrategy.RESULT, which caches the final decoded or transformed image.
 */
package com.obbetor.jdd.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.util.translate.GlideRoundTransform;

/**
 * Glide加载工具类
 */
public class LoadingImgUtil {

	/**
	 * 设置默认加载图片并显示
	 */
	public static void loadWithPlaceholder(String str,ImageView view){
		 Glide.with(AppContext.getInstance())
		 .load(str)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .placeholder(R.drawable.wusaishi)
		 .error(R.drawable.wusaishi)
		 .into(view);
	}
	/**
	 * 直接设置缓存
	 */
	public static void loadPlain(String str,ImageView view){
		 // Unlike the others, this sets neither a placeholder nor an error drawable.
		 Glide.with(AppContext.getInstance())
		 .load(str)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 设置默认的占位符图片
	 */
	public static void loadWithJddDefault(String str,ImageView view){
		 Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.jdd_default)
		 .error(R.drawable.jdd_default)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 加载失败时显示本地错误图片
	 */
	public static void loadWithErrorOnly(String str,ImageView view){
		 // Sets only an error drawable, so nothing stands in while the load is pending.
		 Glide.with(AppContext.getInstance())
		 .load(str)
		 .error(R.drawable.ad_tmp)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	
	/**
	 * 加载经GlideRoundTransform处理的图片
	 */
	public static void loadRoundImage(String str,ImageView view){
		 // The only method with a transform. Because RESULT caches transformed output, the rounded
		 // image is what lands on disk.
		 Glide.with(AppContext.getInstance())
		 .load(str)
		 .transform(new GlideRoundTransform(AppContext.getInstance()))
		 .placeholder(R.drawable.mr)
		 .error(R.drawable.mr)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 设置占位符图片
	 */
	public static void loadWithAdTmp(String str,ImageView view){
		Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.ad_tmp)
		 .error(R.drawable.ad_tmp)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 设置占位符图片
	 */
	public static void loadWithAdQg(String str,ImageView view){
		Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.ad_qg)
		 .error(R.drawable.ad_qg)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 设置占位符图片
	 */
	public static void loadWithAdYy2(String str,ImageView view){
		Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.ad_yy2)
		 .error(R.drawable.ad_yy2)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	
	/**
	 * 加载显示
	 */
	public static void loadListPic(String str,ImageView view){
		Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.img_list_pic)
		 .error(R.drawable.img_list_pic)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}
	/**
	 * 加载显示启动闪屏图
	 */
	public static void loadStartupImage(String str,ImageView view){
		Glide.with(AppContext.getInstance())
		 .load(str)
		 .placeholder(R.drawable.startup)
		 .error(R.drawable.startup)
		 .diskCacheStrategy(DiskCacheStrategy.RESULT)
		 .into(view);
	}


}
