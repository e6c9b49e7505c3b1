/*
 * Pager adapter that shows remote images first and then local Uris, one zoomable page each. Pages
 * 0 to imagecount-1 load FileEntity paths through HYStringUtils.getImageUrl, and later pages load
 * picUrls in order. Each page loads a screen-sized bitmap with Glide and shows a progress bar
 * while it loads. When a bitmap arrives, the page fills three angle labels from the static
 * ImageBrowserUriActivity.angles list and refreshes its PhotoViewAttacher. Tapping the photo
 * triggers the host activity's back press. Pages are added to the container in instantiateItem and
 * removed in destroyItem.
 */
package com.telriza.kit.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telriza.kit.R;
import com.telriza.kit.activity.ImageBrowserUriActivity;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.entity.PhotoEntitySimple;
import com.telriza.kit.tools.HYDisplayUtils;
import com.telriza.kit.tools.HYStringUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片浏览器的适配器
 */
public class ImageBrowserUriAdapter extends PagerAdapter {
	/**
	 * Local image Uris, shown after every remote image. Null counts as zero items.
	 */
	private List<Uri> picUrls;
	/**
	 * Remote images, shown first. Null counts as zero items.
	 */
	private ArrayList<FileEntity> imageUrls;
	private Context context;

	public ImageBrowserUriAdapter(Context context, List<Uri> picUrls, ArrayList<FileEntity> imageUrls) {
		this.context = context;
		this.picUrls = picUrls;
		this.imageUrls = imageUrls;

	}

	@Override
	public int getCount() {
		int imagecount = imageUrls == null ? 0 : imageUrls.size();
		int picscount = picUrls == null ? 0 : picUrls.size();
		// With 2 remote and 3 local images, the pager has 5 pages.
		return imagecount + picscount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.commitem_image_browser, null);
		int imagecount = imageUrls == null ? 0 : imageUrls.size();
		int picscount = picUrls == null ? 0 : picUrls.size();
		// The modulo maps any position into range; with 5 items, position 7 becomes 2.
		int pos = position % (imagecount + picscount);
		final ProgressBar pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
		final ImageView iv_image_browser = (ImageView) view.findViewById(R.id.iv_image_browser);
		final PhotoViewAttacher attacher = new PhotoViewAttacher(
				iv_image_browser);
		final TextView tv_fwangle = (TextView) view.findViewById(R.id.tv_fwangle);
		final TextView tv_fyangle = (TextView) view.findViewById(R.id.tv_fyangle);
		final TextView hgangle = (TextView) view.findViewById(R.id.hgangle);
		LinearLayout anglesLayout = (LinearLayout) view.findViewById(R.id.angles);
		// The cast needs the adapter's context to be an Activity; another Context type throws
		// ClassCastException.
		int width = HYDisplayUtils.getScreenWidthPixels((Activity) context);
		int height = HYDisplayUtils.getScreenHeightPixels((Activity) context);
		// With 2 remote and 3 local images, pos 3 falls through to the else branch and loads
		// picUrls.get(1).
		if (pos < imagecount) {
			FileEntity f = imageUrls.get(pos);
			// Only remote loads show the placeholder drawable while waiting.
			Glide.with(context)
					.load(HYStringUtils.getImageUrl(f.getOSS_PATH()))
					.asBitmap()
					.placeholder(R.mipmap.placeholder)
					.into(new SimpleTarget<Bitmap>(width, height) {

						@Override
						public void onLoadStarted(Drawable placeholder) {
							// 当开始加载的时候
							pb_loading.setVisibility(View.VISIBLE);
							iv_image_browser.setVisibility(View.GONE);
						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							// 当加载失败的时候
							pb_loading.setVisibility(View.GONE);
							iv_image_browser.setVisibility(View.VISIBLE);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							// 当加载完成的时候
							pb_loading.setVisibility(View.GONE);
							iv_image_browser.setVisibility(View.VISIBLE);
							iv_image_browser.setImageBitmap(resource);
							// angles is indexed by the raw pager position, not pos. With 3
							// entries, position 4 is skipped and the labels keep their layout
							// text.
							if(ImageBrowserUriActivity.angles != null){
								int size = ImageBrowserUriActivity.angles.size();
								if(size > 0 && size > position){
									PhotoEntitySimple entity = ImageBrowserUriActivity.angles.get(position);
									if(size-1 >= position){
										tv_fwangle.setText("方位角："+entity.getAzimuth());
										tv_fyangle.setText("俯仰角："+entity.getPitchAngle());
										hgangle.setText("横滚角："+entity.getRollAngle());
									}
								}
							}
							// The attacher is refreshed after the bitmap changes so zoom and pan
							// fit the new image size.
							attacher.update();
						}
					});
		} else {
			// Local Uris are loaded directly, without a placeholder.
			Glide.with(context)
					.load(picUrls.get(pos - imagecount))
					.asBitmap()
					.into(new SimpleTarget<Bitmap>(width, height) {

						@Override
						public void onLoadStarted(Drawable placeholder) {
							// 当开始加载的时候
							pb_loading.setVisibility(View.VISIBLE);
							iv_image_browser.setVisibility(View.GONE);
						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							// 当加载失败的时候
							pb_loading.setVisibility(View.GONE);
							iv_image_browser.setVisibility(View.VISIBLE);
						}

						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							// 当加载完成的时候
							pb_loading.setVisibility(View.GONE);
							iv_image_browser.setVisibility(View.VISIBLE);
							iv_image_browser.setImageBitmap(resource);
							// Fills the same angle labels from angles as the remote branch.
							if(ImageBrowserUriActivity.angles != null){
								int size = ImageBrowserUriActivity.angles.size();
								if( size > 0 && size > position){
									PhotoEntitySimple entity = ImageBrowserUriActivity.angles.get(position);
									if(size-1 >= position){
										tv_fwangle.setText("方位角："+entity.getAzimuth());
										tv_fyangle.setText("俯仰角："+entity.getPitchAngle());
										hgangle.setText("横滚角："+entity.getRollAngle());
									}
								}
							}
							attacher.update();
						}
					});
		}
		// A single tap on the photo closes the browser through the activity's back handling.
		attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				((Activity) context).onBackPressed();
			}
		});
		// The same view must be added here and returned, because isViewFromObject matches pages by
		// identity.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added and returned.
		container.removeView((View) object);
	}
}
