package com.ixranex.ixranex.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.dialog.PostImgInfoDialog;
import com.ixranex.ixranex.model.community.activity.CommunityBBSReplyActivity;
import com.ixranex.ixranex.pic_selector.imgloader.ImgLoaderActivity;
import com.ixranex.ixranex.pic_selector.imgloader.MyAdapter;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.UISkip;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import host.AppTestCase;

/** The neighbourhood BBS: lists, post detail, praise, delete, replies, a user's page, follow, block, letters. */
public class BbsTest extends AppTestCase {
	static final String ME = "13800000000";//用户1 小林
	static final String OTHER = "13900000000";//用户2 阿美

	static void logIn(String mobile) throws Exception {
		UserLogin.logIn(mobile, OTHER.equals(mobile) ? "654321" : "123456");
		com.ixranex.ixranex.bean.System.getAppSystem().setmCommunityId(1);
	}

	/** Taps the item of the dialog last shown (the app's reply/delete and picture menus). */
	static void choose(int item) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
		idle();
	}

	/** The rows an XListView holds (its header and footer left out). */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static String rowTexts(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(list); i++) {
			sb.append(texts(row(list, i)));
		}
		return sb.toString();
	}

	/** Opens the BBS as the community home's entry does. */
	static Activity openBbs() throws Exception {
		Activity home = launch(Activity.class, null);
		UISkip.toBBSActivity(home);
		return follow(home);
	}

	static Activity openPost(int id) throws Exception {
		Activity from = launch(Activity.class, null);
		UISkip.toBBSPostInfoActivity(from, id);
		final Activity info = follow(from);
		waitFor("post " + id, () -> rows(list(info)) > 0);
		return info;
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.post_info_xlist);
	}

	@Test
	public void listsShowAllCommunityAndFollowedPostsPaged() throws Exception {
		logIn(ME);
		for (int i = 0; i < 10; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("customerId", 1);
			p.addProperty("communityId", 2);
			p.addProperty("content", "二手自行车" + i);
			p.add("image", new JsonArray());
			p.addProperty("authority", 0);
			p.add("praisers", new JsonArray());
			p.addProperty("createTime", "2015-06-06 10:00:00");
			mServer.mDb.insert("posts", p);
		}
		final Activity bbs = openBbs();
		final ListView all = (ListView) bbs.findViewById(R.id.community_bbs_all_xlist);
		waitFor("all, page 1", () -> rows(all) == 10);
		all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all).performClick();//底部"加载更多"
		waitFor("all, page 2", () -> rows(all) == 13);
		assertTrue(rowTexts(all).contains("钱江新城小区有车位出租"));

		final ListView current = (ListView) bbs.findViewById(R.id.community_bbs_current_xlist);
		waitFor("community 1", () -> rows(current) == 2);
		assertTrue(rowTexts(current).contains("谁家的橘猫走丢了？在3幢楼下"));
		assertFalse(rowTexts(current).contains("钱江"));

		for (View v : bbs.findViewById(R.id.community_bbs_tab_container).getTouchables()) {
			if (texts(v).contains("关注")) {
				v.performClick();
			}
		}
		waitFor("followed users' posts", () -> bbs.findViewById(R.id.community_bbs_focus_xlist) != null
				&& rows((ListView) bbs.findViewById(R.id.community_bbs_focus_xlist)) == 2);
		ListView focus = (ListView) bbs.findViewById(R.id.community_bbs_focus_xlist);
		assertTrue(rowTexts(focus).contains("钱江新城小区有车位出租"));
		assertFalse(rowTexts(focus).contains("橘猫"));
		mServer.mDb.remove("follows", 1);//不再关注阿美
		pull(focus);
		waitFor("no followed posts", () -> rows(focus) == 0);
	}

	/** Images on the device as MediaStore lists them to the picture picker. */
	public static class Media extends ContentProvider {
		static List<String> sPaths = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : sPaths) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static View addCell(Activity post) {
		GridView grid = (GridView) post.findViewById(R.id.post_bbs_grid);
		return grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.to_post_img_item_img);
	}

	static Activity openPostForm() throws Exception {
		Activity bbs = openBbs();
		click(bbs, R.id.header_rignt_text);
		return follow(bbs);
	}

	@Test
	public void writePostWithPicturesFromThePicker() throws Exception {
		logIn(ME);
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
		dir.mkdirs();
		Media.sPaths.clear();
		for (String name : new String[] { "a.png", "b.png", "c.png" }) {
			File f = new File(dir, name);
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Media.sPaths.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(Media.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyAdapter.mSelectedImage.clear();

		final Activity post = openPostForm();
		((EditText) post.findViewById(R.id.post_bbs_et)).setText("楼下花园的月季开了");
		click(post, R.id.post_bbs_current);
		addCell(post).performClick();
		idle();
		choose(1);//相册
		Intent pick = shadowOf(post).getNextStartedActivity();
		Activity picker = launch(ImgLoaderActivity.class, pick);
		GridView photos = (GridView) picker.findViewById(R.id.id_gridView);
		for (int i = 0; i < 2; i++) {
			photos.getAdapter().getView(i, null, photos).findViewById(R.id.id_item_image).performClick();
		}
		click(picker, R.id.btn_ok);
		shadowOf(post).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		assertEquals(3, ((GridView) post.findViewById(R.id.post_bbs_grid)).getAdapter().getCount());//两张图和添加格
		Media.sPaths.removeAll(MyAdapter.mSelectedImage);//相机拍下的是第三张
		for (Uri photo : new Uri[] { Uri.fromFile(new File(dir, "d.jpg")), Uri.parse("content://media/external/images/media/3") }) {
			addCell(post).performClick();
			idle();
			choose(0);//拍照
			shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
			shadowOf(post).getNextStartedActivity();//裁剪
		}
		assertEquals(4, ((GridView) post.findViewById(R.id.post_bbs_grid)).getAdapter().getCount());//三张图各一次

		click(post, R.id.header_rignt_text);
		waitFor("post sent", () -> post.isFinishing());
		assertEquals("发帖成功", toast());
		List<JsonObject> posts = mServer.mDb.all("posts");
		JsonObject saved = posts.get(posts.size() - 1);
		assertEquals("楼下花园的月季开了", saved.get("content").getAsString());
		assertEquals(1, saved.get("authority").getAsInt());
		assertEquals(3, saved.getAsJsonArray("image").size());

		final Activity info = follow(post);
		waitFor("the new post", () -> rows(list(info)) == 1);
		GridView pictures = (GridView) row(list(info), 0).findViewById(R.id.post_info_item_grid);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.post_grid_item_img).performClick();
		idle();
		Dialog big = ShadowDialog.getLatestDialog();
		assertTrue(big instanceof PostImgInfoDialog);
		assertTrue(texts(big.getWindow().getDecorView()).contains("2/3"));

		final Activity bbs = openBbs();
		waitFor("the new post in the list", () -> rowTexts((ListView) bbs.findViewById(R.id.community_bbs_all_xlist))
				.startsWith("[小林, 西湖花园, 楼下花园的月季开了"));
	}

	@Test
	public void emptyPostIsRefusedAndNoCardNoPicker() throws Exception {
		logIn(ME);
		Activity post = openPostForm();
		click(post, R.id.header_rignt_text);
		assertEquals("发帖内容为空", toast());
		assertEquals(3, mServer.mDb.all("posts").size());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		addCell(post).performClick();
		idle();
		assertEquals(post.getString(R.string.error_nosdcard),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void readPostThenTakeBackAndGivePraise() throws Exception {
		logIn(ME);
		Activity info = openPost(1);
		assertTrue(rowTexts(list(info)).contains("周末小区南门有跳蚤市场，欢迎大家来逛"));
		assertTrue(rowTexts(list(info)).contains("阿美回复小林：上午九点"));
		TextView praise = (TextView) info.findViewById(R.id.post_info_tv_parise);
		assertEquals("赞（1）", praise.getText().toString());//小林已赞过：详情按用户回答
		click(info, R.id.post_info_ll_praise);
		waitFor("praise taken back", () -> "取消点赞成功".equals(toast()));
		assertEquals("赞（0）", praise.getText().toString());
		assertEquals(0, mServer.mDb.byId("posts", 1).getAsJsonArray("praisers").size());
		click(info, R.id.post_info_ll_praise);
		waitFor("praised", () -> "点赞成功".equals(toast()));
		assertEquals("赞（1）", praise.getText().toString());
		offline(() -> pull(list(info)));
		assertFalse(refreshing(list(info)));//下拉刷新已收起
	}

	/** 阿美's reply to post 1 as the stand-in stores it: a floor (replyId 0), or an @-reply to 小林 under floor replyId. */
	JsonObject reply(String content, int replyId) {
		JsonObject r = new JsonObject();
		r.addProperty("topicId", 1);
		r.addProperty("topicCustomerId", 2);
		r.addProperty("customerId", 2);
		r.addProperty("communityId", 1);
		r.addProperty("content", content);
		r.addProperty("replyId", replyId);
		if (replyId > 0) {
			r.addProperty("at", 1);
		}
		return mServer.mDb.insert("replies", r);
	}

	@Test
	public void deletingAFloorKeepsThePost() throws Exception {
		logIn(ME);
		reply("欢迎欢迎", 0);
		Activity info = openPost(1);//第一楼的id与帖子的id同为1
		list(info).getOnItemLongClickListener().onItemLongClick(list(info), null, 2, 2);
		choose(1);//删除
		waitFor("floor deleted", () -> "删除成功".equals(toast()));
		assertNotNull(mServer.mDb.byId("posts", 1));
		assertNull(mServer.mDb.byId("replies", 1));
		assertNull(mServer.mDb.byId("replies", 2));//楼中回复随楼删除
		assertFalse(info.isFinishing());
		assertEquals(2, rows(list(info)));
		assertTrue(rowTexts(list(info)).contains("欢迎欢迎"));
		assertFalse(rowTexts(list(info)).contains("几点开始？"));
	}

	@Test
	public void onlyOnesOwnPostIsDeleted() throws Exception {
		logIn(ME);
		Activity bbs = openBbs();
		final ListView all = (ListView) bbs.findViewById(R.id.community_bbs_all_xlist);
		waitFor("all", () -> rows(all) == 3);
		all.getOnItemLongClickListener().onItemLongClick(all, null, 3, 3);//阿美的帖子
		choose(0);
		waitFor("refused", () -> "只能删除自己的帖子".equals(toast()));
		assertEquals(3, rows(all));

		final Activity info = openPost(2);
		list(info).getOnItemLongClickListener().onItemLongClick(list(info), null, 1, 1);
		choose(1);
		waitFor("post deleted", () -> info.isFinishing());
		assertNull(mServer.mDb.byId("posts", 2));
	}

	@Test
	public void deletingAnAtReplyAsItsWriter() throws Exception {
		logIn(OTHER);
		Activity info = openPost(1);
		((ViewGroup) row(list(info), 1).findViewById(R.id.post_info_item_ll_reply)).getChildAt(0).performClick();
		idle();
		choose(1);//删除
		waitFor("@-reply deleted", () -> "删除成功".equals(toast()));
		assertNull(mServer.mDb.byId("replies", 2));
	}

	/** The reply screen the detail asked for: types the text, sends it and hands the result back. */
	static void answer(Activity info, String text) throws Exception {
		Intent ask = shadowOf(info).getNextStartedActivity();
		final Activity reply = launch(CommunityBBSReplyActivity.class, ask);
		((EditText) reply.findViewById(R.id.reply_bbs_et)).setText(text);
		click(reply, R.id.reply_bbs_tv_commit);
		waitFor("reply sent", () -> reply.isFinishing());
		shadowOf(info).receiveResult(ask, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		idle();
	}

	JsonObject lastReply() {
		List<JsonObject> replies = mServer.mDb.all("replies");
		return replies.get(replies.size() - 1);
	}

	@Test
	public void replyToAPostAndAtAReply() throws Exception {
		logIn(ME);
		Activity info = openPost(1);
		click(info, R.id.post_info_ll_reply);
		answer(info, "我也去");
		assertEquals("提交成功", toast());
		assertEquals(2, lastReply().get("topicCustomerId").getAsInt());//楼主阿美的id
		assertEquals(0, lastReply().get("replyId").getAsInt());
		assertTrue(rowTexts(list(info)).contains("我也去"));

		((ViewGroup) row(list(info), 1).findViewById(R.id.post_info_item_ll_reply)).getChildAt(0).performClick();
		idle();
		choose(0);//回复
		answer(info, "好的，谢谢");
		assertEquals(1, lastReply().get("replyId").getAsInt());//记在第一楼下
		assertEquals(2, lastReply().get("at").getAsInt());
		assertTrue(texts(row(list(info), 1)).toString().contains("小林回复阿美：好的，谢谢"));//第一楼与帖子的id同为1：显示在楼下
	}

	/** Page 2 of the floors starts with a floor: it keeps its @-replies, and an @-reply to it is filed under it. */
	@Test
	public void secondPageFloorKeepsItsAtReplies() throws Exception {
		logIn(ME);
		int tenth = 0;
		for (int i = 2; i <= 12; i++) {//第一楼在种子里
			int id = reply("第" + i + "楼", 0).get("id").getAsInt();
			tenth = i == 10 ? id : tenth;
		}
		reply("收到", tenth);
		final Activity info = openPost(1);
		list(info).getAdapter().getView(list(info).getAdapter().getCount() - 1, null, list(info)).performClick();//加载更多
		waitFor("page 2", () -> rows(list(info)) == 13);
		assertTrue(texts(row(list(info), 10)).toString().contains("阿美回复小林：收到"));
		list(info).getOnItemLongClickListener().onItemLongClick(list(info), null, 11, 11);
		choose(0);//回复第10楼
		answer(info, "好的");
		assertEquals("提交成功", toast());
		assertEquals(tenth, lastReply().get("replyId").getAsInt());
		assertTrue(texts(row(list(info), 10)).toString().contains("小林回复阿美：好的"));
	}

	@Test
	public void emptyOrFailedReplyStaysOnTheForm() throws Exception {
		logIn(ME);
		Activity info = openPost(1);
		click(info, R.id.post_info_ll_reply);
		final Activity reply = launch(CommunityBBSReplyActivity.class, shadowOf(info).getNextStartedActivity());
		click(reply, R.id.reply_bbs_tv_commit);
		assertEquals(reply.getString(R.string.error_for_input_null), toast());
		mServer.mDb.remove("posts", 1);//帖子已被删除
		((EditText) reply.findViewById(R.id.reply_bbs_et)).setText("还有吗？");
		click(reply, R.id.reply_bbs_tv_commit);
		waitFor("refused", () -> "提交失败".equals(toast()));
		assertFalse(reply.isFinishing());
	}

	@Test
	public void usersPageFollowAndBlock() throws Exception {
		logIn(ME);
		Activity info = openPost(1);
		row(list(info), 0).findViewById(R.id.post_info_item_ll_poster_info).performClick();
		final Activity user = follow(info);
		waitFor("profile", () -> screenText(user).contains("昵称:\t阿美"));
		assertTrue(screenText(user).contains("性别:女"));
		click(user, R.id.cuser_info_ll_focus);//已关注：取消
		waitFor("unfollowed", () -> "取消关注".equals(toast()));
		assertNull(mServer.mDb.first("follows", "customerId", 1));
		click(user, R.id.cuser_info_ll_focus);
		waitFor("followed", () -> "关注成功".equals(toast()));
		assertEquals(2, mServer.mDb.first("follows", "customerId", 1).get("targetId").getAsInt());
		click(user, R.id.cuser_info_ll_shield);
		waitFor("blocked", () -> "屏蔽成功".equals(toast()));
		assertEquals(2, mServer.mDb.first("shields", "customerId", 1).get("targetId").getAsInt());
		click(user, R.id.cuser_info_ll_shield);
		waitFor("unblocked", () -> "取消屏蔽".equals(toast()));
		assertNull(mServer.mDb.first("shields", "customerId", 1));
	}

	@Test
	public void privateLetter() throws Exception {
		logIn(ME);
		Activity from = launch(Activity.class, null);
		UISkip.toCUserInfoActivity(from, 2);
		Activity user = follow(from);
		click(user, R.id.cuser_info_ll_letter);
		final Activity letter = follow(user);
		click(letter, R.id.header_rignt_text);
		assertEquals("请输入私信内容", toast());
		((EditText) letter.findViewById(R.id.cuser_letter_et)).setText("猫找到了，谢谢");
		JsonObject block = new JsonObject();
		block.addProperty("customerId", 2);
		block.addProperty("targetId", 1);
		mServer.mDb.insert("shields", block);
		click(letter, R.id.header_rignt_text);
		waitFor("refused", () -> "对方已屏蔽你".equals(toast()));
		mServer.mDb.remove("shields", block.get("id").getAsInt());
		click(letter, R.id.header_rignt_text);
		waitFor("sent", () -> letter.isFinishing());
		assertEquals("提交成功", toast());
		assertEquals("猫找到了，谢谢", mServer.mDb.first("letters", "masterId", 2).get("content").getAsString());
	}
}
