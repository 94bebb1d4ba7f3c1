/*
 * Serves a fixed list of fragments to a ViewPager, with titles taken by position from a parallel
 * array; FragmentPagerAdapter keeps the fragments it has created in the FragmentManager.
 */
package com.briterix.musicbox.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

	private List fragments;
	private String[] titles;

	public MyPagerAdapter(FragmentManager fm, List fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
 
	
	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	
	@Override
	public Fragment getItem(int position) {
		// An empty list gives null here, but getCount is then 0, so the pager asks for no item.
		return (fragments == null || fragments.size() == 0) ? null : (Fragment) fragments.get(position);
	}

	
	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title gives an empty string; for example, with two titles, position 2 shows
		// "". titles must not be null.
		return titles.length > position ? titles[position] : "";
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
