/*
 * Each cell is a square ImageView, two times DeviceInfo.ppc() pixels per side, that is built once
 * and reused whenever the list hands back a convertView. The asset is decoded again on every bind,
 * as RGB_565 with 256 passed to BitmapUtils.decode. A decode that throws IOException leaves the
 * cell blank.
 */
package com.selverel.libs.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selverel.utils.BitmapUtils;
import com.selverel.utils.DeviceInfo;

import java.io.IOException;

/** Grid adapter showing one image per asset path, in the order given. */
public class AssetImageAdapter extends BaseAdapter {
	Context context;
	String[] assetPaths;

	public AssetImageAdapter(Context context, String[] assetPaths) {
		this.context = context;
		this.assetPaths = assetPaths;
	}

	@Override
	public int getCount() {
		return assetPaths.length;
	}

	@Override
	public Object getItem(int position) {
		return assetPaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only ImageViews are ever created here, so a recycled convertView can be cast.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			int size = (int) (2 * DeviceInfo.ppc());
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(size, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		Bitmap bmp = null;
		try {
			bmp = BitmapUtils.decode(new BitmapUtils.AssetReopenableStream(context.getAssets(),
					assetPaths[position]), Bitmap.Config.RGB_565, 256);
		} catch (IOException e) {
		}
		// Setting null on failure clears the image that a reused cell still shows from its earlier
		// position.
		view.setImageBitmap(bmp);
		return view;
	}
}
