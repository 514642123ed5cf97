/*
 * Shows fragment pages in a ViewPager with matching tabs under a toolbar. The adapter is created
 * empty in onCreate and filled through addPage, so pages can only be added after onCreate.
 * onPostCreate then attaches the adapter to the pager and links the tabs to it. Pages added later
 * need refreshPages so that the pager and tabs pick up the changed list.
 */
package org.fentaro.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.fentaro.R;
import org.fentaro.app.Theme;

public class TabbedPagerActivity extends BaseActivity {

	private PageAdapter adapter;
	private TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tabbed_pager);
		configureActionBar();

		// Created here rather than in onPostCreate, so addPage calls made between the two have an
		// adapter to go into.
		adapter = new PageAdapter(getSupportFragmentManager(), getResources());
	}

	public void addPage(PageAdapter.Page page) {
		adapter.addPage(page);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		ViewPager viewPager = findViewById(R.id.container);
		viewPager.setAdapter(adapter);

		tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectPage(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// The headline font is applied here and again in refreshPages, because the tab views are
		// repopulated from the adapter.
		Theme.applyFont(tabLayout, Theme.headline(this));

		selectPage(tabLayout.getSelectedTabPosition());
	}

	private void configureActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeActionContentDescription(R.string.action_back);
		}
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void refreshPages() {
		adapter.notifyDataSetChanged();
		// The font is reapplied because the tabs are rebuilt from the adapter after the data
		// change.
		Theme.applyFont(tabLayout, Theme.headline(this));
	}

	private void selectPage(int i) {
	}

	public static class PageAdapter extends FragmentPagerAdapter {

		private final List<Page> pages = new ArrayList<>();
		private final Resources resources;

		PageAdapter(FragmentManager fm, Resources resources) {
			super(fm);
			this.resources = resources;
		}

		void addPage(Page page) {
			pages.add(page);
		}

		@Override
		public Fragment getItem(int position) {
			return pages.get(position).createFragment();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Page page = pages.get(position);
			// A non-empty title string wins. Otherwise the resource id is used, which is 0 for
			// pages built with the string constructor.
			if (!TextUtils.isEmpty(page.title)) {
				return page.title;
			} else {
				return resources.getString(page.titleResourceId);
			}
		}

		String getAnalyticsState(int position) {
			return pages.get(position).analyticsState;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every item as gone makes notifyDataSetChanged treat all positions as
			// changed, not just count changes.
			return POSITION_NONE;
		}

		/**
		 * Subclasses supply createFragment. Each page carries either a title resource id or a
		 * title string, plus an analytics state.
		 */
		abstract static class Page {

			int titleResourceId;
			String title;
			String analyticsState;

			Page(int titleResourceId, String analyticsState) {
				this.titleResourceId = titleResourceId;
				this.analyticsState = analyticsState;
			}

			Page(String title, String analyticsState) {
				this.title = title;
				this.analyticsState = analyticsState;
			}

			abstract Fragment createFragment();
		}
	}
}
