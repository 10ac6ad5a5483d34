/*
 * Binds each BBSPost to a recycled row showing the poster's icon, name, community, content,
 * creation time, and reply and praise counts. Posts with images get a fresh CommonAdapter on the
 * row's grid, and each image opens PostInfoImgClickListener with the full list and its index.
 * Replies are rebuilt as TextViews whose text is colored by spans. Each reply view carries an
 * OnReplyListener that is given this adapter and the fragment, so reply handling can refresh the
 * list. Tapping the poster area opens that poster's user info by id.
 */
package com.ixranex.ixranex.model.community.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.model.community.listener.OnReplyListener;
import com.ixranex.ixranex.model.community.listener.PostInfoImgClickListener;
import com.ixranex.ixranex.model.mine.wight.CircularImage;
import com.ixranex.ixranex.util.ImageLoaderUtil;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.view.MyGridView;

import java.util.ArrayList;

/**
 * 帖子信息的Adapter
 */
public class PostInfoAdapter extends BaseAdapter {

	private ArrayList<BBSPost> mArrayList;
	private Activity mContext;
	/**
	 * Same object as this adapter, passed to each OnReplyListener so reply handling can act on the
	 * list's adapter.
	 */
	private PostInfoAdapter mAdapter;
	private Fragment mFragment;

	public PostInfoAdapter(Activity context,
			ArrayList<BBSPost> postInfoArrayList,
			Fragment fragment) {
		mContext = context;
		mArrayList = postInfoArrayList;
		mAdapter = this;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		return mArrayList != null ? mArrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list yields a new empty BBSPost rather than throwing.
		return mArrayList != null ? mArrayList.get(position) : new BBSPost();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_post_info, null);
			holder.mGridView = convertView
					.findViewById(R.id.post_info_item_grid);
			holder.mIcon = convertView
					.findViewById(R.id.post_info_item_iv_poster_icon);
			holder.mIvDashLine = convertView
					.findViewById(R.id.post_info_item_dash_line);
			holder.mLlReply = convertView
					.findViewById(R.id.post_info_item_ll_reply);
			holder.mTvCommunityName = convertView
					.findViewById(R.id.post_info_item_tv_community_name);
			holder.mTvContent = convertView
					.findViewById(R.id.post_info_item_tv_content);
			// Bound to the create-time view and set from getmCreateTime.
			holder.mTvCreateTime = convertView
					.findViewById(R.id.post_info_item_tv_create_time);
			holder.mTvReply = convertView
					.findViewById(R.id.post_info_item_tv_reply_num);
			holder.mTvZan = convertView
					.findViewById(R.id.post_info_item_tv_zan);
			holder.mTvPosterName = convertView
					.findViewById(R.id.post_info_item_tv_poster_name);
			holder.mLlPosterInfo = convertView
					.findViewById(R.id.post_info_item_ll_poster_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BBSPost bp = mArrayList.get(position);
		// A null entry makes getView return null instead of a row.
		if (bp == null) {
			convertView = null;
		} else {
			ImageLoader.getInstance().displayImage(bp.getmPosterIcon(),
					holder.mIcon, ImageLoaderUtil.mUserIconLoaderOptions);
			holder.mTvPosterName.setText(bp.getmPosterName());
			holder.mTvCommunityName.setText(bp.getmCommunityName());
			holder.mTvContent.setText(bp.getmContent());
			holder.mTvCreateTime.setText(bp.getmCreateTime());

			// Forced visible on every bind because the row may be recycled.
			holder.mTvReply.setVisibility(View.VISIBLE);
			holder.mTvZan.setVisibility(View.VISIBLE);
			holder.mTvReply.setText("回复\t" + bp.getmReplyNum());
			holder.mTvZan.setText("赞\t" + bp.getmPraiseNum());

			holder.mLlPosterInfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UISkip.toCUserInfoActivity(mContext, bp.getmPosterId());
				}
			});

			final ArrayList<String> imgList = bp.getmImageList();
			// Null or empty image lists hide the grid, so a recycled row shows no images from an
			// earlier post.
			if (imgList == null || imgList.size() == 0) {
				holder.mGridView.setVisibility(View.GONE);
			} else {
				holder.mGridView.setVisibility(View.VISIBLE);
				// A new adapter is built on each bind, tying the grid to this post's image list.
				CommonAdapter<String> adapter = new CommonAdapter<String>(
						mContext, imgList, R.layout.item_post_img) {

					@Override
					public void convert(com.ixranex.ixranex.util.adapter.ViewHolder helper, String item,
							final int pos) {
						// Each image's listener receives the shared list and that image's
						// position.
						helper.setImageResource(item, R.id.post_grid_item_img);
						helper.getView(R.id.post_grid_item_img)
								.setOnClickListener(
										new PostInfoImgClickListener(mContext,
												imgList, pos));
					}

				};
				holder.mGridView.setAdapter(adapter);
			}

			final ArrayList<Reply> list = bp.getmReplyList();
			if (list == null || list.size() == 0) {
				holder.mIvDashLine.setVisibility(View.GONE);
				holder.mLlReply.setVisibility(View.GONE);
			} else {
				holder.mIvDashLine.setVisibility(View.VISIBLE);
				holder.mLlReply.setVisibility(View.VISIBLE);
				// Clears replies added when this recycled row showed another post; without this
				// they would pile up.
				holder.mLlReply.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					Reply r = list.get(i);
					// Null replies are skipped, leaving no view for their index.
					if (r == null)
						continue;
					String replyerName = r.getmReplyerName();
					int replyerNameLength = replyerName.length();
					String atName = r.getmAtName();
					int atNameLength = atName.length();
					String content = r.getmContent();
					int contentLength = content.length();

					String reply = "回复";
					int replyLength = reply.length();

					String colon = "：";
					int colonLength = colon.length();

					// Text is the replier name, the literal 回复, the at-name, a full-width colon,
					// then the content. For replier Ann, at-name Bob and content hi, the lengths
					// are 3, 2, 3, 1 and 2, total 11.
					StringBuilder sb = new StringBuilder();
					sb.append(replyerName).append(reply).append(atName)
							.append(colon).append(content);
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							sb.toString());
					// Spans: green 0–3 for Ann, black 3–5 for the literal, green 5–8 for Bob, then
					// black 8–11 covering colon and content, ending at the full text length.
					ssb.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#33b67a")), 0,
							replyerNameLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					ssb.setSpan(
							new ForegroundColorSpan(Color.BLACK),
							replyerNameLength,
							replyerNameLength + replyLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(
							new ForegroundColorSpan(Color
									.parseColor("#33b67a")),
							replyerNameLength + replyLength,
							replyerNameLength + replyLength + atNameLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					ssb.setSpan(
							new ForegroundColorSpan(Color.BLACK),
							replyerNameLength + replyLength + atNameLength,
							replyerNameLength + replyLength + colonLength + atNameLength
									+ contentLength,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					TextView tv = (TextView) LayoutInflater.from(mContext)
							.inflate(R.layout.layout_post_reply, null);
					tv.setText(ssb);
					// The view id equals the reply's index in the list, so skipped nulls leave
					// gaps in the ids.
					tv.setId(i);
					holder.mLlReply.addView(tv);
					// Each reply's listener gets that reply, the whole reply list, this adapter
					// and the fragment.
					tv.setOnClickListener(new OnReplyListener(mContext, r,
							list, mAdapter, mFragment));
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private MyGridView mGridView;
		private CircularImage mIcon;
		private ImageView mIvDashLine;
		private LinearLayout mLlReply;
		private TextView mTvCommunityName;
		private TextView mTvContent;

		private TextView mTvCreateTime;
		private TextView mTvReply;
		private TextView mTvZan;

		private TextView mTvPosterName;
		private LinearLayout mLlPosterInfo;
	}
}
