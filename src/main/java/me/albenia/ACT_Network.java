/*
 * Base activity that gives each subclass a Volley request queue and a cached image loader, both
 * built in onCreate, so requests must wait until onCreate has run. GET and POST both go through
 * sendRequest, which checks connectivity, builds a CookieRequest, and routes the reply to the
 * callback's success, fail or error handler. Every request is tagged with TAG so that onStop can
 * cancel the pending ones.
 */
package me.albenia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import cn.xf125.ppkg.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import me.albenia.util.NetWorkUtil;

import org.json.JSONObject;

/**
 * Activity基类：带请求队列和图片加载器
 */
public class ACT_Network extends ACT_Base {

	protected RequestQueue mQueue;

	protected ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
			// Holds at most ten bitmaps, because LruCache counts entries when sizeOf is not
			// overridden; the least recently used bitmap is dropped first.
			private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
			}

			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}
		});
	}

	protected void sendGetRequest(String url, SimpleRequestCallback callback) {
		sendRequest(url, null, callback);
	}

	/** Sends formBody in a POST, so that values such as a password stay out of the URL. */
	protected void sendPostRequest(String url, String formBody, SimpleRequestCallback callback) {
		sendRequest(url, formBody, callback);
	}

	private void sendRequest(String url, String formBody, final SimpleRequestCallback callback) {
		// With no connection the error handler runs at once with an empty VolleyError, and nothing
		// is queued.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			callback.handleErrorResp(new VolleyError());
			return;
		}
		CookieRequest jsonRequest = new CookieRequest(url, formBody,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject result) {
						try {
							// Only the success flag is read here; the callback gets the raw JSON
							// text to parse into its own type, and unparseable JSON shows a toast
							// and goes to the error handler.
							BaseBo resp = new Gson().fromJson(result.toString(), BaseBo.class);
							if (resp.isSuccess()) {
								callback.handleSuccess(result.toString());
							} else {
								callback.handleFailResp(result.toString());
							}
						} catch (JsonSyntaxException e) {
							toast(R.string.json_error);
							callback.handleErrorResp(new VolleyError(e));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						callback.handleErrorResp(error);
					}
				});
		jsonRequest.setTag(TAG);
		mQueue.add(jsonRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag stops replies for this screen from reaching the listeners after it
		// stops.
		mQueue.cancelAll(TAG);
	}
}
