/*
 * Keeps one application object that starts the image loader, map SDK, screen-size lookup and push
 * service on launch. It also stores the logged-in user's profile as separate preference entries.
 * setUserInfo writes the entries, getUserInfo rebuilds a UserInfo from them, and loginOut blanks
 * them all. A non-empty user id is what marks a user as logged in. Interest and label lists are
 * saved as one comma-joined string and split back when read.
 */
package com.ixranex.ixranex;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixranex.ixranex.model.user.bean.UserInfo;
import com.ixranex.ixranex.util.PreferenceUtils;
import com.ixranex.ixranex.util.Utility;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.Arrays;

public class IxranexApplication extends Application {
	private static IxranexApplication instance;

	/**
	 * Builds the object on the first call and returns the same one afterwards. The lock keeps two
	 * concurrent first calls from each creating one.
	 */
	public static synchronized IxranexApplication getInstance() {
		if (instance == null) {
			instance = new IxranexApplication();
		}
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Libraries are set up here, before any activity is created, so every screen can use them.
		init();
	}

	private void init() {
		initImageLoader();
		// The map SDK gets the application context rather than this object, so it holds no
		// activity-scoped reference.
		SDKInitializer.initialize(getApplicationContext());
		Utility.getScreenSize(getApplicationContext());
		JPushInterface.init(this);
	}
	
	private void initImageLoader() {
		// Memory cache is 5 MiB (5242880 = 5 × 1024 × 1024 bytes) and disk cache is 50 MiB
		// (52428800), capped at 100 files. Loader threads run at priority 3 (5 − 2) so they yield
		// to UI work.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new LruMemoryCache(5242880))
				.memoryCacheSize(5242880)
				.diskCacheSize(52428800)
				.diskCacheFileCount(100)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Strings default to "" and ints to -1 when no entry exists, so -1 means never stored.
	 */
	public UserInfo getUserInfo(Context mContext) {
		UserInfo userInfo = new UserInfo();
		userInfo.setAvatar(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_AVATAR, ""));
		userInfo.setCommunityId(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_COMMUNITYID, ""));
		userInfo.setCommunityName(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_COMMUNITYNAME, ""));
		userInfo.setConstellation(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_CONSTELLATION, ""));
		userInfo.setCreateTime(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_CREATETIME, ""));
		userInfo.setGender(PreferenceUtils.getPrefInt(mContext,
				PreferenceUtils.USER_GENDER, -1));
		userInfo.setId(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_ID, ""));
		// A stored "a,b," comes back as [a, b] because String.split drops trailing empty pieces,
		// while a missing entry ("") yields a one-element list holding "".
		userInfo.setInterest(String2List(PreferenceUtils.getPrefString(
				mContext, PreferenceUtils.USER_INTEREST, "")));
		userInfo.setLabel(String2List(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_LABEL, "")));
		userInfo.setMobile(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_MOBILE, ""));
		userInfo.setName(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.USER_NAME, ""));
		userInfo.setPassword(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.PASS_WORD, ""));
		userInfo.setPushKey(PreferenceUtils.getPrefString(mContext,
				PreferenceUtils.JPUSH_ID, ""));
		userInfo.setScore(PreferenceUtils.getPrefInt(mContext,
				PreferenceUtils.USER_SCORE, -1));
		userInfo.setStatus(PreferenceUtils.getPrefInt(mContext,
				PreferenceUtils.USER_STATUS, -1));
		// The id is the login marker: with no stored id, null is returned no matter what else is
		// stored.
		if (TextUtils.isEmpty(userInfo.getId())) {
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * Every scalar field is overwritten, even when the bean holds an empty value.
	 */
	public void setUserInfo(Context mContext, UserInfo userInfo) {
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_ID,
				userInfo.getId());
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_AVATAR,
				userInfo.getAvatar());
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_COMMUNITYID, userInfo.getCommunityId());
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_COMMUNITYNAME, userInfo.getCommunityName());
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_CONSTELLATION, userInfo.getConstellation());
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_CREATETIME, userInfo.getCreateTime());
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_MOBILE,
				userInfo.getMobile());
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_NAME,
				userInfo.getName());
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.PASS_WORD,
				userInfo.getPassword());
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.JPUSH_ID,
				userInfo.getPushKey());
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_GENDER,
				userInfo.getGender());
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_SCORE,
				userInfo.getScore());
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_STATUS,
				userInfo.getStatus());
		// The list entries are only written when the list is non-null; otherwise the previously
		// stored value stays in place.
		if (userInfo.getInterest() != null) {
			PreferenceUtils.setPrefString(mContext,
					PreferenceUtils.USER_INTEREST,
					List2String(userInfo.getInterest()));
		}
		if (userInfo.getLabel() != null) {
			PreferenceUtils.setPrefString(mContext,
					PreferenceUtils.USER_LABEL,
					List2String(userInfo.getLabel()));
		}
	}

	/**
	 * Clearing USER_ID alone makes getUserInfo return null afterwards. The ints are reset to 0
	 * rather than the -1 read default, but getUserInfo never exposes them once the id is empty.
	 */
	public void loginOut(Context mContext) {
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_ID, "");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_AVATAR, "");
		PreferenceUtils
				.setPrefString(mContext, PreferenceUtils.USER_COMMUNITYID, "");
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_COMMUNITYNAME, "");
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_CONSTELLATION, "");
		PreferenceUtils.setPrefString(mContext,
				PreferenceUtils.USER_CREATETIME, "");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_MOBILE, "");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_NAME, "");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.PASS_WORD, "");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.JPUSH_ID, "");
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_GENDER, 0);
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_SCORE, 0);
		PreferenceUtils.setPrefInt(mContext, PreferenceUtils.USER_STATUS, 0);
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_INTEREST,
				"");
		PreferenceUtils.setPrefString(mContext, PreferenceUtils.USER_LABEL, "");
	}

	/**
	 * Each element gets a trailing comma, so [a, b] becomes "a,b,". String2List undoes this.
	 */
	public String List2String(List<String> mDatas) {
		// 首先判断给定的List集合中是否有数据
		if (mDatas.size() != 0) {
			// 然后通过StringBuilder类来append数据
			StringBuilder sb = new StringBuilder();
			for (String str : mDatas) {
				sb.append(str + ",");
			}
			return sb.toString();

		}
		// An empty list gives null, not "".
		return null;
	}

	/**
	 * Splits on every comma and copies the pieces into a new, modifiable ArrayList.
	 */
	public ArrayList<String> String2List(String str) {
		String[] strs = str.split(",");
		return new ArrayList<String>(Arrays.asList(strs));
	}
}
