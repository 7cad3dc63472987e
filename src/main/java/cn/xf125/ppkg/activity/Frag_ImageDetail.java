/*
 * Displays one image from a URL in full screen, with zoom and pan added by PhotoViewAttacher.
 * newInstance stores the URL in the fragment arguments, onCreate reads it back, onCreateView
 * builds the image view, attacher and listeners, and onActivityCreated starts the load through
 * Universal Image Loader while a progress bar is shown. Tapping anywhere finishes the host
 * activity. A long press opens a menu that can save the shown bitmap to the phone.
 */
package cn.xf125.ppkg.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.xf125.ppkg.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import me.albenia.util.FileUtils;
import me.albenia.util.MenuDialog;
import me.albenia.util.MenuDialog.DialogItem;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

public class Frag_ImageDetail extends Fragment {

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;

	private PhotoViewAttacher mAttacher;

	/**
	 * Keeps the URL in the arguments Bundle rather than a constructor parameter, so the framework
	 * can re-create the fragment with its empty constructor and still find the URL.
	 */
	public static Frag_ImageDetail newInstance(String imageUrl) {
		final Frag_ImageDetail f = new Frag_ImageDetail();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public Frag_ImageDetail() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mImageUrl is null when the fragment was created without arguments.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_image_detail, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher wraps the ImageView to add zooming, panning and the tap and long-press
		// callbacks set below.
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
			// A tap on the photo and a tap outside it both close the host activity.
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}

			public void onOutsidePhotoTap() {
				getActivity().finish();
			}
		});

		mAttacher.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showImageMenu(mAttacher.getImageView());
				// Returning true marks the long press as handled.
				return true;
			}
		});

		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	private void showImageMenu(final ImageView imgView) {
		List<DialogItem> items = new ArrayList<MenuDialog.DialogItem>();

		items.add(new DialogItem(getActivity().getString(R.string.save)) {
			@Override
			public void onClick() {
				// Saves only once a drawable is shown; the drawable is cast to BitmapDrawable to
				// get the Bitmap handed to FileUtils.saveImage.
				if (imgView.getDrawable() != null) {
					Drawable d = imgView.getDrawable();

					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					FileUtils.saveImage(getActivity(), bmp);
					Toast.makeText(getActivity(), "图片已成功保存到手机", Toast.LENGTH_LONG)
							.show();

				}
			}

		});
		// The Cancel item has an empty handler.
		items.add(new DialogItem(getActivity().getString(R.string.cancel)) {
			@Override
			public void onClick() {

			}
		});
		PopupWindow popWindow = MenuDialog.getPopMenu(getActivity(), items);

		// Shows the menu centered over the image view, with no offset.
		popWindow.showAtLocation(imgView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so mImageView and progressBar already exist when the listener
		// callbacks use them.
		ImageLoader.getInstance().displayImage(mImageUrl, mImageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Maps the loader's failure type to a Chinese message, which is shown as a
						// short toast before the progress bar is hidden.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// update() makes the attacher recompute its zoom and position for the
						// newly loaded drawable.
						mAttacher.update();
					}
				});
	}

}
