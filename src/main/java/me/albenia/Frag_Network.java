/*
 * Base fragment that sends GET requests through a Volley queue and routes each reply to a
 * SimpleRequestCallback. sendGetRequest checks the network, queues a CookieRequest tagged with the
 * class name, parses the JSON body as BaseBo to choose success or failure, and turns parse errors
 * and transport errors into handleErrorResp. onCreateView must run first, since it creates the
 * queue, and onStop cancels the requests still queued under the tag.
 */
package me.albenia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.xf125.ppkg.R;

import com.android.volley.Request;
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
 * Fragment基类
 * 
 */
public abstract class Frag_Network extends Fragment {

    protected String TAG = this.getClass().getSimpleName();

    protected RequestQueue mQueue;

    protected ImageLoader mImageLoader;
    
    private Activity mContext;

    /**
     * These toasts use the long duration, unlike the ones in the activity bases.
     */
    protected void toast(int pResId) {
	String text = getResources().getString(pResId);
	Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    protected void toast(String text) {
	Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// The queue is made once per fragment; a new image cache is created on every onCreateView.
	// The LruCache counts entries by default, so it holds at most 10 bitmaps.
	if (mQueue == null) {
	    mQueue = Volley.newRequestQueue(getActivity());
	}
	this.mContext = this.getActivity();
	mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
	    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
	            10);

	    @Override
	    public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);

	    }

	    @Override
	    public Bitmap getBitmap(String url) {
		return mCache.get(url);
	    }
	});
	return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    protected void sendGetRequest(String url, final SimpleRequestCallback callback) {
	if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
	    // With no network nothing is queued; the callback gets an empty VolleyError, which
	    // SimpleRequestCallback reports as a server error.
	    callback.handleErrorResp(new VolleyError());
	} else {
	    CookieRequest jsonRequet = new CookieRequest(Request.Method.GET, url, null,
		    new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
			    try {
				Gson gson = new Gson();
				// Only the status is read from this BaseBo; the callback receives the whole JSON
				// text instead.
				BaseBo resp = gson.fromJson(result.toString(),
					BaseBo.class);
				if (resp.isSuccess()) {
				    callback.handleSuccess(result.toString());
				} else {
				    callback.handleFailResp(result.toString());
				}
			    } catch (JsonSyntaxException e) {
				e.fillInStackTrace();
				// A malformed body gets a toast here and is then reported as an error, so a
				// SimpleRequestCallback also shows server_error.
				toast(R.string.json_error);
				callback.handleErrorResp(new VolleyError(e));
			    } catch (Exception e) {
				callback.handleErrorResp(new VolleyError(e));
			    }
			}
		    }, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			    callback.handleErrorResp(error);
			}
		    });
	    // The tag ties the request to this fragment class so onStop can cancel it.
	    jsonRequet.setTag(TAG);
	    mQueue.add(jsonRequet);
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	mQueue.cancelAll(TAG);
    }
}
