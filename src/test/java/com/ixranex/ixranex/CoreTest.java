package com.ixranex.ixranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.model.community.bean.Letter;
import com.ixranex.ixranex.model.community.parser.LetterParser;
import com.ixranex.ixranex.model.home.bean.req.ReqCommunity;
import com.ixranex.ixranex.model.home.parser.CommunityListParser;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import host.AppTestCase;

/** The core rules the screens rest on: requests from HttpURL pairs and a parser class, the user store, the cart store. */
public class CoreTest extends AppTestCase {

	/** The answer (or error) that reached the listeners, and the request as the queue holds it. */
	private static class Sent implements Response.Listener<Object>, Response.ErrorListener {
		Object mResult;
		VolleyError mError;
		Request<?> mRequest;

		@Override
		public void onResponse(Object result) {
			mResult = result;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mError = error;
		}
	}

	private static Sent send(HttpURL url, boolean post, String parser) {
		RequestParam param = new RequestParam();
		param.setmHttpURL(url);
		if (post) {
			param.setPostRequestMethod();
		}
		param.setmParserClassName(parser);
		final Sent sent = new Sent();
		RequestManager.getRequestData(app(), sent, sent, param);
		// the request stays in the queue until its answer is delivered on the (paused) main looper
		RequestQueue queue = ReflectionHelpers.getStaticField(RequestManager.class, "mRequestQueue");
		queue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				sent.mRequest = request;
				return false;
			}
		});
		return sent;
	}

	private static void answered(final Sent sent) throws Exception {
		waitFor("the answer", () -> sent.mResult != null || sent.mError != null);
	}

	@Test
	public void requestManagerSendsGetPairsInTheQueryPostPairsInTheBodyAndDeliversTheParsersResult() throws Exception {
		HttpURL get = new HttpURL();
		get.setmBaseUrl("http://203.0.113.10/api/system/communitys");
		get.setmGetParamPrefix("cityId").setmGetParamValues("1");
		get.setmGetParamPrefix("name").setmGetParamValues("滨江");
		Sent communities = send(get, false, CommunityListParser.class.getName());
		assertEquals(Request.Method.GET, communities.mRequest.getMethod());
		assertEquals("http://203.0.113.10/api/system/communitys?cityId=1&name=%E6%BB%A8%E6%B1%9F", communities.mRequest.getUrl());
		assertNull(communities.mRequest.getBody());
		answered(communities);
		ReqCommunity found = (ReqCommunity) communities.mResult;
		assertEquals(1, found.getmArrayList().size());
		assertEquals("滨江花苑", found.getmArrayList().get(0).getmName());

		HttpURL post = new HttpURL();
		post.setmBaseUrl("http://203.0.113.50/api/bbs/letter/new");
		post.setmGetParamPrefix("principal").setmGetParamValues("1");
		post.setmGetParamPrefix("masterId").setmGetParamValues("2");
		post.setmGetParamPrefix("content").setmGetParamValues("猫找到了");
		Sent letter = send(post, true, LetterParser.class.getName());
		assertEquals(Request.Method.POST, letter.mRequest.getMethod());
		assertEquals("http://203.0.113.50/api/bbs/letter/new", letter.mRequest.getUrl());
		assertEquals("principal=1&masterId=2&content=%E7%8C%AB%E6%89%BE%E5%88%B0%E4%BA%86",
				new String(letter.mRequest.getBody(), "UTF-8"));
		assertTrue(letter.mRequest.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
		answered(letter);
		assertEquals(0, ((Letter) letter.mResult).getCode());
		assertEquals("猫找到了", mServer.mDb.first("letters", "masterId", 2).get("content").getAsString());

		// no server: the error listener gets it, the listener nothing
		mServer.stop();
		Sent failed = send(get, false, CommunityListParser.class.getName());
		answered(failed);
		assertNull(failed.mResult);
	}

	@Test
	public void userStoreKeepsTheUserUntilLogout() {
		UserInfo user = new UserInfo();
		user.setId("7");
		user.setMobile("13700000000");
		user.setPassword("abc123");
		user.setName("小王");
		user.setAvatar("http://203.0.113.1/upfile/files/1_a.png");
		user.setGender(2);
		user.setConstellation("双子座");
		user.setInterest(new ArrayList<String>(Arrays.asList("美食", "旅游")));
		user.setLabel(new ArrayList<String>(Arrays.asList("宅")));
		user.setCommunityId("3");
		user.setCommunityName("滨江花苑");
		user.setCreateTime("2015-06-01 10:00:00");
		user.setPushKey("push-7");
		user.setScore(205);
		user.setStatus(1);
		IxranexApplication.getInstance().setUserInfo(app(), user);

		UserInfo kept = IxranexApplication.getInstance().getUserInfo(app());
		assertEquals(Arrays.asList("7", "13700000000", "abc123", "小王", "http://203.0.113.1/upfile/files/1_a.png", "双子座",
				"3", "滨江花苑", "2015-06-01 10:00:00", "push-7"),
				Arrays.asList(kept.getId(), kept.getMobile(), kept.getPassword(), kept.getName(), kept.getAvatar(),
						kept.getConstellation(), kept.getCommunityId(), kept.getCommunityName(), kept.getCreateTime(),
						kept.getPushKey()));
		assertEquals(Arrays.asList(2, 205, 1), Arrays.asList(kept.getGender(), kept.getScore(), kept.getStatus()));
		assertEquals(Arrays.asList("美食", "旅游"), kept.getInterest());
		assertEquals(Arrays.asList("宅"), kept.getLabel());

		IxranexApplication.getInstance().loginOut(app());
		assertNull(IxranexApplication.getInstance().getUserInfo(app()));
	}

	private static Product product(String id, int type, int amount, boolean checked) {
		Product p = new Product();
		p.setmId(id);
		p.setmName("商品" + id);
		p.setmPrice(10);
		p.setmAmount(amount);
		p.setmCategoryId(type);
		p.setmIsCheck(checked ? 1 : 0);
		return p;
	}

	@Test
	public void cartStoreAddsAmountsPerProductAndType() {
		Utility.saveProduct(app(), product("201", 123, 1, true));
		Utility.saveProduct(app(), product("201", 123, 2, true));
		Utility.saveProduct(app(), product("201", 121, 1, false));
		Utility.saveProduct(app(), product("212", 121, 4, true));
		assertEquals(1, Utility.getProductList(app(), 123).size());
		assertEquals(3, Utility.getProductList(app(), 123).get(0).getmAmount());
		assertEquals(3, Utility.getShopCarProductCount(app(), 123));
		assertEquals(5, Utility.getShopCarProductCount(app(), 121));
		assertEquals(2, Utility.getProductList(app(), "201").size());
		assertEquals(2, Utility.getProducts(app(), 1).size());

		Utility.deleteProduct(app(), product("201", 123, 0, true));
		assertEquals(0, Utility.getShopCarProductCount(app(), 123));
		assertEquals(1, Utility.getProductList(app(), "201").size());
		assertEquals(1, Utility.getProducts(app(), 1).size());
	}
}
