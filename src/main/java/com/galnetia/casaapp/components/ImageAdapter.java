/*
 * Supplies the pages of a ViewPager from a list of drawables. getCount follows the list's size,
 * and instantiateItem builds a fresh ImageView for a position and adds it to the pager.
 * destroyItem removes that view again. The page view itself serves as the key object for its page,
 * so isViewFromObject compares by identity.
 */
package com.galnetia.casaapp.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of the photo slide show: one full-screen ImageView per photo. A null photo (a path that
 * could not be decoded) gives an empty page.
 */
public class ImageAdapter extends PagerAdapter {
	
	Context context;
	ArrayList<Drawable> galleryList = new ArrayList<Drawable>();
	
	public ImageAdapter(Context context) {
		this.context = context;
	}
	
	public void setGalleryList(ArrayList<Drawable> galleryList) {
		this.galleryList = galleryList;
		// Tells the pager that the page count may have changed; without this call the pager keeps
		// using its old count against the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return galleryList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageDrawable(galleryList.get(position));
		container.addView(imageView, new ViewPager.LayoutParams());
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
