/*
 * Feeds a fixed list of preview drawables to a Gallery widget, with one 80x80 ImageView per
 * position, stretched to fill. Both item and id are the position itself, so a selected position
 * maps back to an entry of previewIds by index. getView builds a new ImageView on every call and
 * does not reuse the passed-in view.
 */
package com.melneria.snap.shot.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.melneria.snap.shot.R;

public final class PreviewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The order here fixes each position's meaning; preview_0 sits at index 25, between preview_25
	 * and preview_26, not first.
	 */
	private Integer[] previewIds = { R.drawable.preview_1, R.drawable.preview_2,
			R.drawable.preview_3, R.drawable.preview_4, R.drawable.preview_5,
			R.drawable.preview_6, R.drawable.preview_7, R.drawable.preview_8,
			R.drawable.preview_9, R.drawable.preview_10,
			R.drawable.preview_11, R.drawable.preview_12,
			R.drawable.preview_13, R.drawable.preview_14,
			R.drawable.preview_15, R.drawable.preview_16,
			R.drawable.preview_17, R.drawable.preview_18,
			R.drawable.preview_19, R.drawable.preview_20,
			R.drawable.preview_21, R.drawable.preview_22,
			R.drawable.preview_23, R.drawable.preview_24,
			R.drawable.preview_25, R.drawable.preview_0,
			R.drawable.preview_26, R.drawable.preview_27,
			R.drawable.preview_28, R.drawable.preview_29,
			R.drawable.preview_30, R.drawable.preview_31,
			R.drawable.preview_32, R.drawable.preview_33,
			R.drawable.preview_34, R.drawable.preview_35,
			R.drawable.preview_36, R.drawable.preview_37,
			R.drawable.preview_38, R.drawable.preview_39,
			R.drawable.preview_40, };

	public PreviewAdapter(Context context) {
		this.context = context;
	}

	@Override
	public final int getCount() {
		return previewIds.length;
	}

	@Override
	public final Object getItem(int pos) {
		// Returns the boxed position, not the drawable resource id; callers index previewIds
		// themselves.
		return pos;
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final View getView(int pos, View view, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(previewIds[pos]);
		// Gallery.LayoutParams takes pixels, so each thumbnail is 80 pixels square whatever the
		// screen density.
		imageView.setLayoutParams(new Gallery.LayoutParams(80, 80));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}
}
