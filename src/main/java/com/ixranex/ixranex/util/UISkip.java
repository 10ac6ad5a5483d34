/*
 * Gathers static helpers that open the app's screens with explicit Intents, so callers pass ids
 * and flags as arguments instead of building Intents themselves. Each helper sets the target
 * Activity class, copies its arguments into extras under IntentBundleKey names, and starts it from
 * the given Context, Activity or Fragment. Helpers that take a Fragment resolve the class against
 * its host Activity and start for a result, so the answer returns to that fragment under a request
 * code defined on a fragment class. No state is kept between calls, and the receiving screen must
 * read each extra with the key and type written here.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.bean.BBSPost;
import com.ixranex.ixranex.bean.Reply;
import com.ixranex.ixranex.bean.User;
import com.ixranex.ixranex.model.community.activity.CUserInfoActivity;
import com.ixranex.ixranex.model.community.activity.CommunityBBSActivity;
import com.ixranex.ixranex.model.community.activity.CommunityBBSPostActivity;
import com.ixranex.ixranex.model.community.activity.CommunityBBSPostInfoActivity;
import com.ixranex.ixranex.model.community.activity.CommunityBBSReplyActivity;
import com.ixranex.ixranex.model.community.activity.CommunityExpressActivity;
import com.ixranex.ixranex.model.community.activity.CommunityPackageCollectActivity;
import com.ixranex.ixranex.model.community.activity.CommunityServiceActivity;
import com.ixranex.ixranex.model.community.activity.ServiceIntroActivity;
import com.ixranex.ixranex.model.community.fragment.CommunityBBSPostFragment;
import com.ixranex.ixranex.model.community.fragment.CommunityHomeFragment;
import com.ixranex.ixranex.model.fresh.activity.FreshProductInfoActivity;
import com.ixranex.ixranex.model.home.activity.EvaListActivity;
import com.ixranex.ixranex.model.home.activity.ImgAndTextInfoActivity;
import com.ixranex.ixranex.model.home.activity.SelectCityActivity;
import com.ixranex.ixranex.model.home.activity.SelectCommunityActivity;
import com.ixranex.ixranex.model.home.activity.ShopCarActivity;
import com.ixranex.ixranex.model.home.activity.TallyOrderActivity;
import com.ixranex.ixranex.model.home.fragment.TallyOrderFragment;
import com.ixranex.ixranex.model.mine.activity.AddressManagerActivity;
import com.ixranex.ixranex.model.mine.activity.ModifyInfoActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreMallActivity;
import com.ixranex.ixranex.model.mine.activity.ScoreProductInfoActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyAffirmOrderNotFirstActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyAffirmProductActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyFirstOrderVerifyActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyFirstOrderVerifySetInfoActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbyProductListActivity;
import com.ixranex.ixranex.model.nearby.activity.NearbySearchInStoreResultActivity;
import com.ixranex.ixranex.model.sale.activity.SaleProductInfoActivity;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.pic_selector.imgloader.ImgLoaderActivity;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * All members are static and the class has no fields, so any screen can call the helpers without
 * an instance.
 */
public class UISkip {

	/**
	 * 评价列表，可按类型加载
	 * 
	 * @param context
	 * @param flag
	 *            加载那一种评价 1好 2中 3差评 其他全部加载
	 * @param id
	 *            是商品ID还是订单ID，哪个ID都传
	 */
	public static void toEvaListActivity(Activity context, int flag, String id) {
		Intent intent = new Intent();
		intent.setClass(context, EvaListActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		// ID is put as a String here, while other helpers put ID as an int. The receiver must use
		// the matching typed getter, or it gets the default value.
		intent.putExtra(IntentBundleKey.ID, id);
		context.startActivity(intent);
	}

	/**
	 * 跳转到收获地址管理界面
	 * 
	 * @param context
	 */
	public static void toAddressManagerActivity(CommonFragment context) {
		Intent intent = new Intent();
		// The target is resolved against the fragment's host Activity. getActivity() is null while
		// the fragment is detached, so call this only while the fragment is attached.
		intent.setClass(context.getActivity(), AddressManagerActivity.class);
		// The fragment starts the screen, so that fragment's onActivityResult receives the result
		// with request code TallyOrderFragment.REQUEST_CODE_ADDR.
		context.startActivityForResult(intent, TallyOrderFragment.REQUEST_CODE_ADDR);

	}

	/**
	 * 进入登录或者注册页
	 * 
	 * @param context
	 */
	public static void toLoginOrRegistActivity(Activity context) {
		Intent intent = new Intent();
		intent.setClass(context, RegistOrLoginActivity.class);
		context.startActivity(intent);

	}

	/**
	 * 跳转到社区列表
	 * 
	 * @param context
	 */
	public static void toSelectCommunityListActivity(Fragment context, int cityId) {
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), SelectCommunityActivity.class);
		// The city id goes in as an int extra under CITY_ID.
		intent.putExtra(IntentBundleKey.CITY_ID, cityId);
		// The image picker's CommunityBBSPostFragment.REQUEST_IMG_CODE has the same value. A fragment
		// that opens both cannot tell the results apart by code alone.
		context.startActivityForResult(intent, CommunityHomeFragment.REQ_CODE_SELECT_COMMUNITY);
	}
	
	/**
	 * 跳转到城市列表
	 * 
	 * @param context
	 */
	public static void toSelectCityListActivity(Fragment context) {
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), SelectCityActivity.class);
		// This request code differs from the community picker's, so a fragment that opens both
		// screens can tell the city result from the community result in onActivityResult.
		context.startActivityForResult(intent, CommunityHomeFragment.REQ_CODE_SELECT_CITY);
	}

	/**
	 * 购物车界面
	 * 
	 * @param context
	 */
	public static void toShopCarActivity(Context context, int type) {
		Intent intent = new Intent();
		intent.setClass(context, ShopCarActivity.class);
		// type is stored under FLAG, the same key other helpers use with other meanings; each
		// receiving screen defines what the value means.
		intent.putExtra(IntentBundleKey.FLAG, type);
		context.startActivity(intent);
	}

	/**
	 * 优惠闪购和店长推荐图文详情
	 * 
	 * @param context
	 * @param id
	 *            闪购和图文不主键唯一
	 * @param flag
	 *            区别是图文还是闪购
	 */
	public static void toImgTextInfoActivity(Context context, int id, int flag) {
		Intent intent = new Intent();
		intent.setClass(context, ImgAndTextInfoActivity.class);
		// Both values are ints. Per the javadoc the id alone is not unique, so the receiver needs
		// flag to interpret it.
		intent.putExtra(IntentBundleKey.ID, id);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);

	}

	/**
	 * 记账
	 * 
	 * @param context
	 * @param fromType
	 *            从哪来记账
	 * @param buyNow
	 *            是否立即购买
	 * @param productIds
	 */
	public static void toTallyOrderActivity(Context context, int fromType,
			boolean buyNow, String productIds) {
		Intent intent = new Intent();
		intent.setClass(context, TallyOrderActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, fromType);
		intent.putExtra(IntentBundleKey.BUY_NOW, buyNow);
		// productIds travels as a single String under PRODUCT_ID, whereas the product-detail
		// helpers put PRODUCT_ID as an int.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productIds);
		context.startActivity(intent);
	}

	/**
	 * 进入选择图片的界面
	 * 
	 * @param context
	 */
	public static void toImgLoaderActivity(CommonFragment context) {
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), ImgLoaderActivity.class);
		// The picked images come back to this fragment's onActivityResult under REQUEST_IMG_CODE.
		context.startActivityForResult(intent, CommunityBBSPostFragment.REQUEST_IMG_CODE);

	}

	/**
	 * 集体收货
	 *
	 * @param context 上下文
	 * @param communityId 集体收货的ID
	 */
	public static void toPackageCollectActivity(Context context, int communityId){
		Intent intent = new Intent();
		intent.setClass(context, CommunityPackageCollectActivity.class);
		// communityId goes in as an int extra under COMMUNITY_ID.
		intent.putExtra(IntentBundleKey.COMMUNITY_ID, communityId);
		context.startActivity(intent);
	}

	/**
	 * 快递界面
	 *
	 * @param context
	 */
	public static void toExpressActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CommunityExpressActivity.class);
		// The Context-based helpers add no Intent flags, so the Context should be an Activity. The
		// platform rejects startActivity from a non-Activity Context that lacks
		// FLAG_ACTIVITY_NEW_TASK.
		context.startActivity(intent);
	}

	public static void toIntroActivity(Context context, int flag){
		Intent intent = new Intent();
		intent.setClass(context, ServiceIntroActivity.class);
		// flag is passed through unchanged under FLAG; toServiceActivity writes the same key for a
		// different screen.
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}
	
	public static void toServiceActivity(Context context, int flag){
		Intent intent = new Intent();
		intent.setClass(context, CommunityServiceActivity.class);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivity(intent);
	}

	public static void toBBSActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CommunityBBSActivity.class);
		context.startActivity(intent);
	}

	public static void toBBSPostActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, CommunityBBSPostActivity.class);
		context.startActivity(intent);
	}

	public static void toCUserInfoActivity(Context context, int cuserId){
		// The logged-in user's id goes through Integer.valueOf and is unboxed for the comparison.
		// Example: cuserId 12 with a logged-in id of 12 opens ModifyInfoActivity, while any other
		// value opens CUserInfoActivity for cuserId.
		if(cuserId == Integer.valueOf(IxranexApplication.getInstance().getUserInfo
				(context).getId())){
			// ModifyInfoActivity receives no id extra.
			Intent intent  = new Intent(context, ModifyInfoActivity.class);
			context.startActivity(intent);
		}else {
			Intent intent = new Intent();
			intent.setClass(context, CUserInfoActivity.class);
			intent.putExtra(IntentBundleKey.ID, cuserId);
			context.startActivity(intent);
		}
	}

	public static void toBBSPostInfoActivity(Context context, int postId){
		Intent intent = new Intent();
		intent.setClass(context, CommunityBBSPostInfoActivity.class);
		intent.putExtra(IntentBundleKey.POST_ID, postId);
		context.startActivity(intent);
	}

	/**
	 * The caller chooses requestCode, and the Reply goes under REPLY. The overload below sends a
	 * BBSPost under BBSPOST instead, so each launch sets exactly one of the two keys.
	 */
	public static void toBBSPostReplyActivity(Fragment context, int flag, Reply reply, int requestCode){
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), CommunityBBSReplyActivity.class);
		intent.putExtra(IntentBundleKey.REPLY, reply);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Passing a bare null as the third argument is ambiguous between the two overloads and does
	 * not compile without a cast.
	 */
	public static void toBBSPostReplyActivity(Fragment context, int flag, BBSPost bbspost, int requestCode){
		Intent intent = new Intent();
		intent.setClass(context.getActivity(), CommunityBBSReplyActivity.class);
		intent.putExtra(IntentBundleKey.BBSPOST, bbspost);
		intent.putExtra(IntentBundleKey.FLAG, flag);
		context.startActivityForResult(intent, requestCode);
	}

	public static void toSaleProductInfoActivity(Context context, int productId, int from){
		Intent intent = new Intent();
		intent.setClass(context, SaleProductInfoActivity.class);
		// productId is an int extra, and from is stored under FLAG.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		intent.putExtra(IntentBundleKey.FLAG, from);
		context.startActivity(intent);
	}
	
	public static void toFreshProductInfoActivity(Context context, int productId, int from){
		Intent intent = new Intent();
		intent.setClass(context, FreshProductInfoActivity.class);
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		intent.putExtra(IntentBundleKey.FLAG, from);
		context.startActivity(intent);
	}
	
	
	public static void toNearbyProductListActivity(Context context, int storeId, String storeName){
		Intent intent = new Intent();
		intent.setClass(context, NearbyProductListActivity.class);
		// The store name is sent alongside the id under the separate keys STORE_ID and STORE_NAME.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		intent.putExtra(IntentBundleKey.STORE_NAME, storeName);
		context.startActivity(intent);
	}
	
	public static void toNearbySearchInStoreActivity(Context context, int storeId){
		Intent intent = new Intent();
		intent.setClass(context, NearbySearchInStoreResultActivity.class);
		// Only the store id is sent; no search-text extra is set here.
		intent.putExtra(IntentBundleKey.STORE_ID, storeId);
		context.startActivity(intent);
	}
	
	public static void toFirstOrderVerifyActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, NearbyFirstOrderVerifyActivity.class);
		context.startActivity(intent);
	}
	
	public static void toFirstOrderVerifySetInfoActivity(Context context, User user){
		Intent intent = new Intent();
		intent.setClass(context, NearbyFirstOrderVerifySetInfoActivity.class);
		// The User goes under the SERIALIZABLE key. putExtra accepts it only if User is
		// Serializable or Parcelable.
		intent.putExtra(IntentBundleKey.SERIALIZABLE, user);
		context.startActivity(intent);
	}
	
	public static void toNearbyAffirmProductActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, NearbyAffirmProductActivity.class);
		context.startActivity(intent);
	}
	
	public static void toNearbyAffirmOrderActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, NearbyAffirmOrderNotFirstActivity.class);
		context.startActivity(intent);
	}
	
	public static void toScoreMallActivity(Context context){
		Intent intent = new Intent();
		intent.setClass(context, ScoreMallActivity.class);
		context.startActivity(intent);
	}
	
	
	public static void toScoreProductInfoActivity(Context context, int productId){
		Intent intent = new Intent();
		intent.setClass(context, ScoreProductInfoActivity.class);
		// PRODUCT_ID is an int here, as in the sale and fresh helpers, but a String in
		// toTallyOrderActivity.
		intent.putExtra(IntentBundleKey.PRODUCT_ID, productId);
		context.startActivity(intent);
	}
	
	
	

}
