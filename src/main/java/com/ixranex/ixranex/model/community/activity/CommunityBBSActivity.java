/*
 * Shows the forum as three swipeable tabs, all, latest and followed, with a post button in the
 * header. onCreate sets the layout before initHeader and the view lookups, because both read views
 * from it. It also finds the pager and the tab strip before onInitTabConfig hands them to
 * TabActionBar and TabAdapter. Tabs appear in the order they are added, each with its own text
 * layout and background.
 */
package com.ixranex.ixranex.model.community.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSAllFragment;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSCurrentFragment;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSFocusFragment;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.activities.BaseActivity;
import com.ixranex.ixranex.util.tab.ScrollingTabView;
import com.ixranex.ixranex.util.tab.TabActionBar;
import com.ixranex.ixranex.util.tab.TabAdapter;

/**
 * 社区论坛：全部 / 最新 / 关注 三个帖子列表，右上角发帖
 */
public class CommunityBBSActivity extends BaseActivity {
	private ScrollingTabView mTabView;
	private ViewPager mViewPager;
	private TabAdapter mTabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_community_bbs);
		initHeader();
		mViewPager = findViewById(R.id.community_bbs_viewpager);
		mTabView = findViewById(R.id.community_bbs_tab_container);
		onInitTabConfig();
	}

	private void initHeader() {
		setBackHeader(R.string.community_bbs);
		// Reuses the header's right-hand text view as the post button; it is made visible here.
		TextView post = findViewById(R.id.header_rignt_text);
		post.setText(R.string.bbs_post);
		post.setVisibility(View.VISIBLE);
		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the new-post screen through UISkip.
				UISkip.toBBSPostActivity(CommunityBBSActivity.this);
			}
		});
	}

	private void onInitTabConfig() {
		TabActionBar tabsActionBar = new TabActionBar(this, mTabView);
		mTabAdapter = new TabAdapter(this, mViewPager, tabsActionBar, null);
		// The order of the addTab calls sets each tab's position: all first, then latest, then
		// followed. This matches the left, center and right background drawables.
		mTabAdapter.addTab(tabsActionBar.newTab()
				.setCustomView(LayoutInflater.from(this).inflate(R.layout.tab_bbs_left_text, null))
				.setmTabbgDrawableId(R.drawable.tab_bbs_seletor_left), CommunityBBSAllFragment.class, null);
		mTabAdapter.addTab(tabsActionBar.newTab()
				.setCustomView(LayoutInflater.from(this).inflate(R.layout.tab_bbs_center_text, null))
				.setmTabbgDrawableId(R.drawable.tab_bbs_selector_center), CommunityBBSCurrentFragment.class, null);
		mTabAdapter.addTab(tabsActionBar.newTab()
				.setCustomView(LayoutInflater.from(this).inflate(R.layout.tab_bbs_right_text, null))
				.setmTabbgDrawableId(R.drawable.tab_bbs_selector_right), CommunityBBSFocusFragment.class, null);
	}
}
