/*
 * NetworkImageView that puts RSApplication.QINIU_DOMAIN in front of bare image keys and can also
 * hold a local bitmap that survives layout passes. setLocalImageBitmap pins a bitmap, and
 * setImageUrl clears it so that a later network image is not covered.
 */
package me.albenia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.xf125.ppkg.RSApplication;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片控件：图片的key放在七牛域名下显示；也可以显示本地图片
 */
public class CustomNetworkImageView extends NetworkImageView {

    private Bitmap mLocalBitmap;

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
	mLocalBitmap = bitmap;
	setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
	mLocalBitmap = null;
	// "a.jpg" becomes QINIU_DOMAIN + "a.jpg", while full http urls, null and empty strings pass
	// through unchanged.
	if (url != null && url.length() > 0 && !url.startsWith("http")) {
	    url = RSApplication.QINIU_DOMAIN + url;
	}
	super.setImageUrl(url, imageLoader);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	super.onLayout(changed, left, top, right, bottom);
	// 布局时网络图片会重新加载，本地图片要保留
	if (mLocalBitmap != null) {
	    setImageBitmap(mLocalBitmap);
	}
    }
}
