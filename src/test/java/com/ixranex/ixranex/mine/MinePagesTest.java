/*
 * Exercises the mine tab's sub-pages against the server's store (mServer.mDb). Each test seeds or
 * edits stored rows, launches or follows into an activity, waits for the asynchronous lists to
 * fill, then taps rows and buttons and checks both the screen and the stored rows. Every test runs
 * logged in as the demo user through the @Before hook, and the demo user's stored rows carry
 * principal 1. The order helpers build and read order rows, while rows, waitRows and tab locate
 * the ListViews the waits poll. Offline pulls and empty load-mores check that a failed or empty
 * page leaves the list as it was and stops its refresh state.
 */
package com.ixranex.ixranex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.activity.CommunityBBSPostInfoActivity;
import com.ixranex.ixranex.model.home.activity.PayActivity;
import com.ixranex.ixranex.model.mine.activity.AddCommentActivity;
import com.ixranex.ixranex.model.mine.activity.MineHomeActivity;
import com.ixranex.ixranex.model.mine.activity.MineOrderActivity;
import com.ixranex.ixranex.model.mine.activity.MyAttentionActivity;
import com.ixranex.ixranex.model.mine.activity.MyCollectionActivity;
import com.ixranex.ixranex.model.mine.activity.MyOrderActivity;
import com.ixranex.ixranex.model.mine.activity.MyReplyActivity;
import com.ixranex.ixranex.model.mine.activity.MyShouCangActivity;
import com.ixranex.ixranex.model.mine.activity.MyorHerPostActivity;
import com.ixranex.ixranex.model.mine.activity.NeighborhoodCircleActivity;
import com.ixranex.ixranex.model.mine.activity.OrderDetailActivity;
import com.ixranex.ixranex.model.mine.activity.PrivateLetterActivity;
import com.ixranex.ixranex.model.mine.activity.ReplytoMeActivity;
import com.ixranex.ixranex.model.mine.activity.ReturnsActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreChangedActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreMallActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreProductInfoActivity;
import com.ixranex.ixranex.model.mine.activity.YuYueInfoActivity;
import com.ixranex.ixranex.model.mine.activity.YuYueListActivity;
import com.ixranex.ixranex.user.UserLogin;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import host.AppTestCase;

/** The mine tab's own pages: orders, review, favourites, the neighbourhood circle, letters, score mall, appointments. */
public class MinePagesTest extends AppTestCase {

	/**
	 * Every page here loads the logged-in user's own data, so each test needs a session; the score
	 * mall test logs out at its end to see the refusal.
	 */
	@Before
	public void logIn() throws Exception {
		UserLogin.logIn("13800000000", "123456");
	}

	/** The demo user's orders are the test's own: the seed's two go. */
	private void ownOrdersOnly() {
		// Empties the stored order table, so list sizes in the order tests count only the orders
		// that test inserts itself.
		mServer.mDb.all("orders").clear();
	}

	/** An order of the demo user as OrderApi stores it: one line of 2 x 农家小青菜 at 3.5, fee 5. */
	private JsonObject order(int status, String no) {
		// The stored total 12.0 is 2 x 3.5 plus the fee 5.0, and the list and detail tests assert
		// exactly these figures, so changing price, amount or fee here means changing those
		// expectations too. The address is a deep copy of stored address 1, so later edits to the
		// order cannot reach the seeded address.
		JsonObject line = new JsonObject();
		line.addProperty("productId", "101");
		line.addProperty("name", "农家小青菜");
		line.addProperty("icon", "");
		line.addProperty("unit", "份");
		line.addProperty("price", 3.5);
		line.addProperty("amount", 2);
		JsonArray lines = new JsonArray();
		lines.add(line);
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", no);
		o.addProperty("principal", "1");
		o.addProperty("system", 2);
		o.add("lines", lines);
		o.addProperty("totalNum", 2);
		o.addProperty("fee", 5.0);
		o.addProperty("cardValue", 0);
		o.addProperty("total", 12.0);
		o.addProperty("status", status);
		o.addProperty("payType", 1);
		o.add("address", mServer.mDb.byId("addresses", 1).deepCopy());
		o.addProperty("createTime", "2015-06-20 10:00:00");
		return mServer.mDb.insert("orders", o);
	}

	/**
	 * A null from data(lv) counts as zero rows, so a wait can poll a list before its first load
	 * has set any data.
	 */
	private static int rows(ListView lv) {
		return data(lv) == null ? 0 : data(lv).getCount();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/**
	 * Reads the class of the next intent the activity started; the shadow hands each started
	 * intent out once, so a second call sees the next one.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Polls until the list holds exactly n rows, not at least n, so a list with extra rows from a
	 * duplicate load keeps the wait going.
	 */
	private static ListView waitRows(final Activity a, final int id, final int n) throws Exception {
		waitFor(n + " rows", () -> rows(list(a, id)) == n);
		return list(a, id);
	}

	/**
	 * Reads the status from the store, so checks see what the server did and not only what the row
	 * shows.
	 */
	private int status(String no) {
		return mServer.mDb.first("orders", "orderNo", no).get("status").getAsInt();
	}

	/** The order list of tab i of MineOrderActivity (全部, 待付款, 待发货, 配送中, 待评价). */
	private static ListView tab(Activity a, int i) {
		// The five tabs are children of one container, in order, and each holds its own list under
		// the same id, so the child index picks the tab; this needs all five tab views to be
		// attached at once.
		ViewGroup container = (ViewGroup) a.findViewById(R.id.mine_order_fragment_container);
		return (ListView) container.getChildAt(i).findViewById(R.id.mine_order_xlist);
	}

	@Test
	public void ordersByStatusArePaidCancelledDeletedAndCallTheService() throws Exception {
		// Two orders with status 0, one with 6 and one with 14: the wait shows status 0 in the
		// unpaid tab (two rows), 6 in the fourth tab (one row), and none in the to-review tab.
		ownOrdersOnly();
		order(0, "A0");
		order(6, "A6");
		order(14, "A14");
		order(0, "B0");
		// The city phone number is set on the app-wide system object before launch, because the
		// second button of the status-6 row dials it below.
		com.ixranex.ixranex.bean.System.getAppSystem().setmCityTel("0571-88886666");
		final Activity a = launch(MineOrderActivity.class, null);
		final ListView all = tab(a, 0);
		// All three lists load on their own, so a single wait covers them together.
		waitFor("all and unpaid", () -> rows(all) == 4 && rows(tab(a, 1)) == 2 && rows(tab(a, 3)) == 1);
		assertEquals(0, rows(tab(a, 4)));
		// An offline pull must end the refresh without dropping rows, and a load-more past the
		// only page adds nothing, leaving four rows.
		offline(() -> pull(all));
		assertFalse(refreshing(all));
		listener(all).onLoadMore();
		waitFor("no more", () -> answered());
		assertEquals(4, rows(all));
		// Row 0 is B0, the last order inserted, so the list runs newest first; its money field
		// shows the stored 12.0 total.
		View b0 = row(all, 0);
		assertEquals("待付款", text(b0, R.id.mine_order_item_state));
		assertEquals("生鲜购", text(b0, R.id.mine_order_item_class));
		assertEquals("￥12.0", text(b0, R.id.mine_order_item_money));

		// On an unpaid row the second button starts payment and carries the order number; the
		// first button cancels.
		click(b0, R.id.mine_order_button_2);
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("B0", pay.getStringExtra(IntentBundleKey.ORDER_SN));

		// cancelled from 全部 it stays, shown as cancelled
		click(b0, R.id.mine_order_button_1);
		// The wait needs both the stored status 14 and the redrawn row text, so an update that
		// changed only one of them keeps it waiting.
		waitFor("cancelled", () -> status("B0") == 14 && "已取消".equals(text(row(all, 0), R.id.mine_order_item_state)));
		assertEquals(4, rows(all));

		// The rows are B0, A14, A6, A0 at this point; row 2 is the status-6 order, whose second
		// button dials the number set above.
		click(row(all, 2), R.id.mine_order_button_2);
		assertEquals("tel:0571-88886666", shadowOf(a).getNextStartedActivity().getData().toString());

		// Row 1 is the cancelled A14, whose second button deletes it from the store and drops it
		// from the list.
		click(row(all, 1), R.id.mine_order_button_2);
		waitFor("deleted", () -> rows(all) == 3);
		assertEquals("刪除成功", toast());
		assertNull(mServer.mDb.first("orders", "orderNo", "A14"));

		// cancelled from 待付款 it leaves that tab, the last one too
		final ListView unpaid = tab(a, 1);
		// Row 1 of the unpaid tab is A0, so that tab still holds two rows here; after A0's cancel
		// the wait expects none at all.
		click(row(unpaid, 1), R.id.mine_order_button_1);
		waitFor("A0 cancelled", () -> status("A0") == 14 && rows(unpaid) == 0);
	}

	@Test
	public void currentOrdersLoadByPageACancelShowsAndARefusalIsToasted() throws Exception {
		ownOrdersOnly();
		// Twelve unpaid orders make one full page of ten plus a short page of two; H1, with status
		// 13, shows only in the history tab.
		for (int i = 0; i < 12; i++) {
			order(0, "C" + i);
		}
		order(13, "H1");
		MyOrderActivity a = launch(MyOrderActivity.class, null);
		final XListView lv = (XListView) waitRows(a, R.id.my_order_lv, 10);
		lv.setPullRefreshNow();
		// A load-more that fails offline must stop the refreshing state; the online retry then
		// appends the remaining two rows.
		offline(() -> listener(lv).onLoadMore());
		assertFalse(refreshing(lv));
		listener(lv).onLoadMore();
		waitFor("the short last page", () -> rows(lv) == 12);
		// A page shorter than ten disables further pull-loading.
		assertFalse(lv.getEnablePullLoad());

		// Row 0 is C11, the newest order. Its cancel keeps the order in the current list with a
		// cancelled state, and its button is relabelled for deletion.
		click(row(lv, 0), R.id.order_item_del);
		waitFor("cancelled", () -> status("C11") == 14 && "已取消".equals(text(row(lv, 0), R.id.order_item_order_state)));
		assertEquals(12, rows(lv));
		assertEquals("刪除订单", text(row(lv, 0), R.id.order_item_del));

		// C10's stored status is changed behind the list, so the row still offers a cancel, but
		// the server refuses it and the refusal is toasted.
		mServer.mDb.first("orders", "orderNo", "C10").addProperty("status", 6);
		click(row(lv, 1), R.id.order_item_del);
		waitFor("the refusal", () -> "订单已不能取消".equals(toast()));

		// The history request is started and the current tab chosen again before the answer
		// arrives; after the answer, the current list must still hold its 12 rows.
		a.findViewById(R.id.my_order_history).performClick();
		click(a, R.id.my_order_current);// before the history arrives: each tab keeps its own
		waitFor("history", () -> answered());
		assertEquals(12, rows(lv));
		// Going back to history shows its loaded rows without another wait: the reviewed H1 first,
		// then C11, which its cancel moved there.
		click(a, R.id.my_order_history);
		assertEquals(2, rows(lv));
		assertEquals("已评价", text(row(lv, 0), R.id.order_item_order_state));
		assertEquals("已取消", text(row(lv, 1), R.id.order_item_order_state));
	}

	@Test
	public void detailShowsTheOrderItsReviewButtonReviewsAndItsDeleteReachesTheList() throws Exception {
		// Statuses 11, 12 and 14 all land in the history tab, with the newest, X1, first.
		ownOrdersOnly();
		order(11, "Y1");
		order(12, "R1");
		order(14, "X1");
		MyOrderActivity a = launch(MyOrderActivity.class, null);
		click(a, R.id.my_order_history);
		final ListView lv = waitRows(a, R.id.my_order_lv, 3);
		click(row(lv, 0), R.id.layout);
		// The row opens the detail for a result with request code 257; the test launches that
		// intent itself and later hands the detail's result back by hand.
		ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(257, opened.requestCode);
		final OrderDetailActivity d = launch(OrderDetailActivity.class, opened.intent);
		waitFor("the detail", () -> "X1".equals(text(d, R.id.order_detail_number)));
		String shown = screenText(d);
		// The expected texts come from the row order() built: unit price 3.5, quantity 2, the fee
		// 5.0, a card value of 0 and the total 12.0.
		for (String s : new String[] { "订单详情", "生鲜购", "农家小青菜", "￥3.5", "X2", "总计:2份", "已取消", "林先生", "13800000000",
				"西湖花园3幢2单元501", "￥5.0", "￥0.0", "￥12.0", "删除订单" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// Deleting from the detail removes the stored row and sets an OK result; passing that
		// result back to the list drops the row without a new load.
		click(d, R.id.order_detail_del);
		waitFor("deleted", () -> mServer.mDb.first("orders", "orderNo", "X1") == null && shadowOf(d).getResultIntent() != null);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		shadowOf(a).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
		assertEquals(2, rows(lv));
		// The adapter count must equal the ListView's own count, so the list was notified of the
		// removal and its data did not just change underneath it.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertEquals("待评价", text(row(lv, 0), R.id.order_item_order_state));
		// a row of an order with no action, bound over one with its buttons, keeps none of them
		View recycled = data(lv).getView(1, row(lv, 0), lv);
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.order_item_del).getVisibility());
		assertEquals(View.INVISIBLE, recycled.findViewById(R.id.order_item_pay).getVisibility());

		// A second delete of the same order reaches the server after the row is gone and is
		// answered with the not-found toast.
		click(d, R.id.order_detail_del);
		waitFor("already gone", () -> "订单不存在".equals(toast()));

		// 删除 before the detail is known does nothing
		final OrderDetailActivity none = launch(OrderDetailActivity.class, new Intent().putExtra("order_num", "NONE"));
		// The wait only makes sure the unknown order's request has been answered; the click after
		// it must not finish the activity.
		waitFor("no detail", () -> answered());
		click(none, R.id.order_detail_del);
		assertFalse(none.isFinishing());

		final OrderDetailActivity r = launch(OrderDetailActivity.class, new Intent().putExtra("order_num", "R1"));
		// At status 12 the detail shows the review button, which starts AddCommentActivity flagged
		// as coming from the detail.
		waitFor("the received order", () -> "去评价".equals(text(r, R.id.order_detail_pay)));
		click(r, R.id.order_detail_pay);
		Intent review = shadowOf(r).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), review.getComponent().getClassName());
		assertTrue(review.getBooleanExtra("isdetail", false));

		// With the store emptied, a refresh must bring the list down to zero rows and not keep the
		// old ones.
		mServer.mDb.all("orders").clear();
		listener(lv).onRefresh();
		waitFor("none left", () -> rows(lv) == 0);
	}

	@Test
	public void aReviewIsRefusedEmptyAndBecomesTheProductsEvaluation() throws Exception {
		// the seed's order 待评价, reached by taps from the mine tab's 我的订单; its icon is a bare file name
		mServer.mDb.byId("orders", 2).getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("icon", "suancaiyu.jpg");
		Activity home = launch(MineHomeActivity.class, null);
		click(home, R.id.lay_order);
		final Activity a = follow(home);
		ListView toReview = tab(a, 4);
		waitFor("the order to review", () -> rows(tab(a, 4)) == 1);
		click(row(toReview, 0), R.id.mine_order_button_2);
		final Activity c = launch(AddCommentActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals("西湖小厨", text(c, R.id.shop_name));
		// Submitting with no text is refused with a prompt toast, and the screen stays open for
		// the rating and text set next.
		click(c, R.id.btn_comment);
		assertEquals("请输入评价内容", toast());
		((RatingBar) c.findViewById(R.id.star)).setRating(4);
		((EditText) c.findViewById(R.id.comment_content)).setText("很新鲜");
		click(c, R.id.btn_comment);
		waitFor("the review", () -> c.isFinishing());
		assertEquals("评论成功", toast());
		// The stored comment carries the product id from the order's line, the star rating 4 and
		// principal 1, and the order itself moves to status 13.
		JsonObject comment = mServer.mDb.first("comments", "content", "很新鲜");
		assertEquals(206, comment.get("productId").getAsInt());
		assertEquals(4, comment.get("score").getAsInt());
		assertEquals(1, comment.get("principal").getAsInt());
		assertEquals(13, mServer.mDb.byId("orders", 2).get("status").getAsInt());
	}

	@Test
	public void favouritesListAndTheCollectionPageRemovesBySwipe() throws Exception {
		// One product favourite (type 2, target 101) and one store favourite (type 1, target 1)
		// for principal 1; the first page lists only the product one.
		JsonObject product = new JsonObject();
		product.addProperty("principal", 1);
		product.addProperty("targetId", 101);
		product.addProperty("type", 2);
		mServer.mDb.insert("collects", product);
		JsonObject seller = new JsonObject();
		seller.addProperty("principal", 1);
		seller.addProperty("targetId", 1);
		seller.addProperty("type", 1);
		mServer.mDb.insert("collects", seller);

		Activity s = launch(MyShouCangActivity.class, null);
		ListView lv = waitRows(s, R.id.shou_cang_xlist, 1);
		assertEquals("农家小青菜", text(row(lv, 0), R.id.nearby_product_list_item_name));
		click(s, R.id.header_rignt_text);
		final Activity c = follow(s);
		assertEquals(MyCollectionActivity.class, c.getClass());
		ListView sellers = waitRows(c, R.id.seller_lv, 1);
		assertEquals("西湖小厨", text(row(sellers, 0), R.id.seller_item_tv_name));
		((ViewGroup) ((ViewGroup) row(sellers, 0)).getChildAt(1)).getChildAt(0).performClick();
		waitFor("store removed", () -> rows(sellers) == 0);
		assertTrue(mServer.mDb.where("collects", "type", 1).isEmpty());
		// The product tab loads the same way, and its removal deletes the type-2 favourite.
		click(c, R.id.product);
		ListView goods = waitRows(c, R.id.goods_lv, 1);
		ViewGroup swiped = (ViewGroup) row(goods, 0);
		assertEquals("农家小青菜", text(swiped, R.id.goods_item_tv_name));
		((ViewGroup) swiped.getChildAt(1)).getChildAt(0).performClick();
		waitFor("removed", () -> rows(goods) == 0);
		assertTrue(mServer.mDb.where("collects", "type", 2).isEmpty());

		// recreated, the page keeps its two fragments, as each order tab keeps one
		Activity again = Robolectric.buildActivity(MyCollectionActivity.class).setup().recreate().get();
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.content)).getChildCount());
		Activity orders = Robolectric.buildActivity(MineOrderActivity.class).setup().recreate().get();
		// idle lets pending fragment work run before the containers are counted.
		idle();
		assertEquals(1, ((ViewGroup) orders.findViewById(android.R.id.content)).getChildCount());
		assertEquals(5, ((ViewGroup) orders.findViewById(R.id.mine_order_fragment_container)).getChildCount());
	}

	@Test
	public void followsShowTheirGender() throws Exception {
		Activity hub = launch(NeighborhoodCircleActivity.class, null);
		click(hub, R.id.myAttention);
		Activity f = follow(hub);
		assertEquals(MyAttentionActivity.class, f.getClass());
		// The gender is an icon, not text, so it is checked through the resource id the drawable
		// was created from.
		final XListView lv = (XListView) waitRows(f, R.id.my_attention_lv, 1);
		offline(() -> pull(lv));
		assertFalse(refreshing(lv));
		View row = row(lv, 0);
		assertEquals("阿美", text(row, R.id.item_attention_name));
		assertEquals("西湖花园", text(row, R.id.item_attention_communityName));
		ImageView sex = (ImageView) row.findViewById(R.id.item_attention_sex);
		assertEquals(R.drawable.female, shadowOf(sex.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theCircleOpensMyPostsMyRepliesAndRepliesToMeEachOnItsPost() throws Exception {
		Activity hub = launch(NeighborhoodCircleActivity.class, null);
		// The three entries are found under the hub's decor view, so one root serves all three
		// clicks, each followed by its own follow(hub).
		View root = hub.getWindow().getDecorView();

		click(root, R.id.lay_huifu_wode);
		Activity toMe = follow(hub);
		assertEquals(ReplytoMeActivity.class, toMe.getClass());
		View reply = row(waitRows(toMe, R.id.lv_huifu_wode, 1), 0);
		assertEquals("上午九点", text(reply, R.id.tv_huitie_neirong));
		assertEquals("阿美", text(reply, R.id.tv_huitie_name));
		// Tapping a reply opens the post it belongs to, passed as POST_ID 1.
		reply.performClick();
		Intent post = shadowOf(toMe).getNextStartedActivity();
		assertEquals(CommunityBBSPostInfoActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(1, post.getIntExtra(IntentBundleKey.POST_ID, -1));

		click(root, R.id.lay_wode_huitie);
		Activity mine = follow(hub);
		assertEquals(MyReplyActivity.class, mine.getClass());
		assertEquals("几点开始？", text(row(waitRows(mine, R.id.lv_wode_huitie, 1), 0), R.id.tv_huitie_neirong));

		click(root, R.id.lay_wode_fatie);
		Activity posts = follow(hub);
		assertEquals(MyorHerPostActivity.class, posts.getClass());
		View p = row(waitRows(posts, R.id.lv_wode_fatie, 1), 0);
		assertEquals("谁家的橘猫走丢了？在3幢楼下", text(p, R.id.post_item_tv_title));
		// The user's own post opens with its own id, 2, not the id of the post replied to above.
		p.performClick();
		assertEquals(2, shadowOf(posts).getNextStartedActivity().getIntExtra(IntentBundleKey.POST_ID, -1));
	}

	@Test
	public void lettersAreReadRepliedAndDeleted() throws Exception {
		Activity hub = launch(NeighborhoodCircleActivity.class, null);
		click(hub, R.id.mine_sixin);
		final Activity letters = follow(hub);
		assertEquals(PrivateLetterActivity.class, letters.getClass());
		View letter = row(waitRows(letters, R.id.lv_wode_sixin, 1), 0);
		assertEquals("阿美", text(letter, R.id.tv_nicheng));
		assertEquals("你好，猫找到了吗？", text(letter, R.id.tv_sixin_neirong));

		click(letter, R.id.imbtn_huifu);
		final Activity returns = follow(letters);
		assertEquals(ReturnsActivity.class, returns.getClass());
		// An empty reply is refused with a toast; with text, the screen finishes and stores a
		// reply linked to letter 1.
		click(returns, R.id.btn_tijiao);
		assertEquals("请填写你的私信内容", toast());
		((EditText) returns.findViewById(R.id.tv_sixin_neirong)).setText("找到了，谢谢");
		click(returns, R.id.btn_tijiao);
		waitFor("the reply", () -> returns.isFinishing());
		assertEquals("发表成功", toast());
		assertEquals(1, mServer.mDb.first("letterReplies", "content", "找到了，谢谢").get("letterId").getAsInt());

		Activity again = launch(PrivateLetterActivity.class, null);
		// Each letter row holds its own nested ListView of replies, read here from the first
		// letter row.
		ListView replies = (ListView) row(waitRows(again, R.id.lv_wode_sixin, 1), 0).findViewById(R.id.lv_huifu);
		assertEquals("小林：", text(row(replies, 0), R.id.tv_name));
		assertEquals("找到了，谢谢", text(row(replies, 0), R.id.tv_neirong));

		// Deleting the letter removes its replies as well, and the list, now empty, shows the
		// no-records toast.
		click(row(list(again, R.id.lv_wode_sixin), 0), R.id.imbtn_shanchu);
		waitFor("deleted", () -> mServer.mDb.all("letters").isEmpty() && "暂无记录".equals(toast()));
		assertTrue(mServer.mDb.all("letterReplies").isEmpty());
	}

	@Test
	public void scoreMallExchangesForPointsRefusesTooFewAndListsTheExchangeNumber() throws Exception {
		final Activity mall = launch(ScoreMallActivity.class, null);
		// Four products fill one page, so the offline pull and the empty load-more both leave four
		// rows.
		final XListView lv = (XListView) waitRows(mall, R.id.score_mall_xlist, 4);
		offline(() -> pull(lv));
		assertFalse(refreshing(lv));
		listener(lv).onLoadMore();
		waitFor("no more", () -> answered());
		assertEquals(4, rows(lv));
		// The balance loads apart from the list, so it is awaited on its own: 200 points.
		waitFor("the balance", () -> "可用喵币：200".equals(text(mall, R.id.score_mall_tv_total_score)));
		assertEquals("喵币兑换：100", text(row(lv, 0), R.id.score_mall_item_score));
		// Position 1 is the first product row, whose exchange costs 100, so the stored score drops
		// from 200 to 100.
		lv.performItemClick(null, 1, 1);
		final Activity info = follow(mall);
		assertEquals(ScoreProductInfoActivity.class, info.getClass());
		waitFor("the product", () -> "不锈钢保温杯".equals(text(info, R.id.score_product_info_name)));
		click(info, R.id.score_product_info_exchange);
		waitFor("exchanged", () -> "兑换成功".equals(toast()));
		assertEquals(100, mServer.mDb.byId("users", 1).get("score").getAsInt());

		// Product 3 costs more than the remaining 100, so the server refuses and the stored score
		// stays at 100.
		final Activity dear = launch(ScoreProductInfoActivity.class,
				new Intent().putExtra(IntentBundleKey.PRODUCT_ID, 3));
		waitFor("the dear one", () -> "智能电饭煲".equals(text(dear, R.id.score_product_info_name)));
		click(dear, R.id.score_product_info_exchange);
		waitFor("refused", () -> "积分不足".equals(toast()));
		assertEquals(100, mServer.mDb.byId("users", 1).get("score").getAsInt());

		click(mall, R.id.header_rignt_text);
		Activity changed = follow(mall);
		assertEquals(ScoreChangedActivity.class, changed.getClass());
		// The newest exchange comes first, with the number the server generated for swap 2; the
		// seeded swap with its fixed number follows.
		View newest = row(waitRows(changed, R.id.score_changed_list, 2), 0);
		assertEquals("不锈钢保温杯", text(newest, R.id.score_changed_item_name));
		assertEquals("兑换编号:" + mServer.mDb.byId("swaps", 2).get("swapno").getAsString(),
				text(newest, R.id.score_changed_item_sn));
		assertEquals("兑换编号:DH201506100001", text(row(list(changed, R.id.score_changed_list), 1), R.id.score_changed_item_sn));

		// After logout the mall still loads its four products, but its login-only part is answered
		// with the login prompt.
		IxranexApplication.getInstance().loginOut(app());
		waitRows(launch(ScoreMallActivity.class, null), R.id.score_mall_xlist, 4);
		assertEquals("请先登录", toast());
	}

	@Test
	public void appointmentsListBookingsAndRatedBillsWithTheirDetail() throws Exception {
		// One booking of type 5 and one rated bill; the list merges both, with the bill in row 0
		// and the booking in row 1.
		JsonObject booking = new JsonObject();
		booking.addProperty("customerId", 1);
		booking.addProperty("type", 5);
		booking.addProperty("location", "西湖花园3幢");
		booking.addProperty("mobile", "13800000000");
		booking.addProperty("description", "擦窗");
		booking.addProperty("appointmentTime", "2015-06-21 09:00");
		booking.addProperty("createTime", "2015-06-20 08:00:00");
		booking.addProperty("status", 0);
		mServer.mDb.insert("bookings", booking);
		JsonObject bill = new JsonObject();
		bill.addProperty("principal", "1");
		bill.addProperty("lineServerId", 2);
		bill.addProperty("lineServerName", "钱江家政服务");
		bill.addProperty("totalFee", 80.0);
		bill.addProperty("cardId", "1");
		bill.addProperty("cardValue", 5);
		bill.addProperty("payType", 1);
		bill.addProperty("status", 0);
		bill.addProperty("createTime", "2015-06-22 10:00:00");
		bill.addProperty("cashNo", "C201506221000000001");
		bill.addProperty("star", 4.0);
		bill.addProperty("content", "很专业");
		mServer.mDb.insert("bills", bill);

		Activity l = launch(YuYueListActivity.class, null);
		final ListView lv = waitRows(l, R.id.yu_yue_list_xlist, 2);
		offline(() -> listener(lv).onRefresh());
		listener(lv).onLoadMore();
		waitFor("no more", () -> answered());
		assertEquals(2, rows(lv));
		assertEquals("钱江家政服务", text(row(lv, 0), R.id.yu_yue_item_name));
		// The bill's payType 1 is rendered as the label in parentheses after the total.
		assertEquals("￥80.0(支付宝支付)", text(row(lv, 0), R.id.yu_yue_item_money_pay_way));
		assertEquals("家政保洁", text(row(lv, 1), R.id.yu_yue_item_name));
		assertEquals("2015-06-21 09:00", text(row(lv, 1), R.id.yu_yue_item_time));
		// Position 1 opens the detail of the first row, the bill, so the detail shows its company,
		// cash number, creation time, total and review text.
		lv.performItemClick(null, 1, 1);
		Activity info = follow(l);
		assertEquals(YuYueInfoActivity.class, info.getClass());
		String shown = screenText(info);
		for (String s : new String[] { "服务公司:钱江家政服务", "服务编号:C201506221000000001", "服务时间：2015-06-22 10:00:00", "￥80.0",
				"很专业" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// The bill's star value 4.0 appears on the rating bar.
		assertEquals(4f, ((RatingBar) info.findViewById(R.id.cyu_yue_info_bar)).getRating(), 0.01);

		// Emptying both tables and refreshing must clear the merged list.
		mServer.mDb.all("bookings").clear();
		mServer.mDb.all("bills").clear();
		listener(lv).onRefresh();
		waitFor("none left", () -> rows(lv) == 0);
	}
}
