/*
 * Mixes small helpers with a local shopping cart. Every cart call reads the whole JSON list,
 * changes it and writes it back with commit. All cart methods are static synchronized on Utility,
 * so one call's read-modify-write can't interleave with another's in this process. An entry is
 * identified by mId together with mCategoryId, and the lists returned are fresh copies parsed from
 * JSON.
 */
package com.ixranex.ixranex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.bean.Product;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用工具，以及本地购物车。
 * 购物车按商品分类（mCategoryId：101抢购、111/112生鲜、121/122/123周边）存放，
 * 以JSON保存在SharedPreferences里，退出应用后仍在。
 */
public class Utility {

	private static final String SHOP_CAR_FILE = "shop_car";
	private static final String SHOP_CAR_KEY = "products";

	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 抢购开始时间等服务器时间的格式 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 读取屏幕宽高和密度 */
	public static void getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Fills the static Constant fields, so code that reads SCREEN_WIDTH and the others needs
		// this to run first.
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		Constant.SCREEN_DENSITY = dm.density;
	}

	/** 是否已登录：存有用户编号 */
	public static boolean isLogin(Context context) {
		return IxranexApplication.getInstance().getUserInfo(context) != null;
	}

	/** 是否是11位手机号 */
	public static boolean isPhone(String phone) {
		// Trimmed input must be 11 digits: 1, then a digit from 3 to 9, then nine more.
		// 12345678901 fails on its second digit.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** SD卡是否可用 */
	public static boolean isSDCardExist(Activity activity) {
		return StorageUtil.checkSDCardStatus();
	}

	/** 保留两位小数 */
	public static String dot2(double d) {
		// Locale.CHINA fixes '.' as the decimal separator; 3 becomes "3.00".
		return String.format(Locale.CHINA, "%.2f", d);
	}

	/** 把服务器时间（yyyy-MM-dd HH:mm:ss）转成日期，格式不对返回null */
	public static Date string2Date(String s) {
		if (TextUtils.isEmpty(s)) {
			return null;
		}
		try {
			// A new SimpleDateFormat is made per call because the class isn't thread-safe. parse
			// reads from the start and ignores any text after a matching prefix.
			return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 打开拨号界面 */
	public static void call(Activity activity, String tel) {
		if (TextUtils.isEmpty(tel)) {
			return;
		}
		// ACTION_DIAL only opens the dialer with the number filled in; nothing is called.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		activity.startActivity(intent);
	}

	// ---------------------------- 购物车 ----------------------------

	private static SharedPreferences shopCar(Context context) {
		return context.getSharedPreferences(SHOP_CAR_FILE, Context.MODE_PRIVATE);
	}

	private static ArrayList<Product> readAll(Context context) {
		String json = shopCar(context).getString(SHOP_CAR_KEY, null);
		ArrayList<Product> list = null;
		// A missing key gives an empty list; malformed JSON isn't caught and throws from Gson.
		if (!TextUtils.isEmpty(json)) {
			list = new Gson().fromJson(json, new TypeToken<ArrayList<Product>>() {
			}.getType());
		}
		return list == null ? new ArrayList<Product>() : list;
	}

	private static void writeAll(Context context, ArrayList<Product> list) {
		shopCar(context).edit().putString(SHOP_CAR_KEY, new Gson().toJson(list)).commit();
	}

	/** 同一分类下的同一商品 */
	private static boolean same(Product a, Product b) {
		return TextUtils.equals(a.getmId(), b.getmId()) && a.getmCategoryId() == b.getmCategoryId();
	}

	/**
	 * 加入购物车：车里已有同一商品时数量累加，否则新加一项；数量为0时按1件加入。
	 * 加入后p的数量是车里该商品的总数量。
	 */
	public static synchronized void saveProduct(Context context, Product p) {
		ArrayList<Product> list = readAll(context);
		// Example: adding 3 with 2 already in the cart gives 5, and p, with all its other fields,
		// replaces the stored entry.
		int amount = p.getmAmount() > 0 ? p.getmAmount() : 1;
		int index = -1;
		for (int i = 0; i < list.size(); i++) {
			if (same(list.get(i), p)) {
				index = i;
				amount += list.get(i).getmAmount();
				break;
			}
		}
		p.setmAmount(amount);
		if (index >= 0) {
			list.set(index, p);
		} else {
			list.add(p);
		}
		writeAll(context, list);
	}

	/**
	 * 购物车里某商品的数量加delta（p的数量已由调用者改好），减到0时移出购物车
	 */
	public static synchronized void saveProduct(Context context, Product p, int delta) {
		ArrayList<Product> list = readAll(context);
		for (int i = 0; i < list.size(); i++) {
			Product stored = list.get(i);
			if (same(stored, p)) {
				// The stored amount changes, not p's. From 1, a delta of -1 reaches 0 and removes
				// the entry; returning right away means the loop never continues past the removal.
				int amount = stored.getmAmount() + delta;
				if (amount > 0) {
					stored.setmAmount(amount);
				} else {
					list.remove(i);
				}
				writeAll(context, list);
				return;
			}
		}
		// An item not yet in the cart is added, with p's own amount, only when the amount grows.
		if (delta > 0 && p.getmAmount() > 0) {
			list.add(p);
			writeAll(context, list);
		}
	}

	/** 从购物车移除该商品（p本身不变） */
	public static synchronized void deleteProduct(Context context, Product p) {
		ArrayList<Product> list = readAll(context);
		// Walks backwards so removing one match doesn't skip the next, and every duplicate entry
		// is removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (same(list.get(i), p)) {
				list.remove(i);
			}
		}
		writeAll(context, list);
	}

	/** 购物车里某一分类的商品 */
	public static synchronized ArrayList<Product> getProductList(Context context, int type) {
		ArrayList<Product> result = new ArrayList<Product>();
		for (Product p : readAll(context)) {
			if (p.getmCategoryId() == type) {
				result.add(p);
			}
		}
		return result;
	}

	/** 购物车里编号为productId的商品 */
	public static synchronized ArrayList<Product> getProductList(Context context, String productId) {
		ArrayList<Product> result = new ArrayList<Product>();
		for (Product p : readAll(context)) {
			// Matches by id across all categories, unlike the int overload.
			if (TextUtils.equals(p.getmId(), productId)) {
				result.add(p);
			}
		}
		return result;
	}

	/** 购物车里勾选状态为isCheck（1勾选，0未勾选）的商品 */
	public static synchronized ArrayList<Product> getProducts(Context context, int isCheck) {
		ArrayList<Product> result = new ArrayList<Product>();
		for (Product p : readAll(context)) {
			if (p.ismIsCheck() == isCheck) {
				result.add(p);
			}
		}
		return result;
	}

	/** 购物车里某一分类的商品件数 */
	public static synchronized int getShopCarProductCount(Context context, int type) {
		int count = 0;
		for (Product p : getProductList(context, type)) {
			// Counts pieces, not entries: entries of 2 and 3 give 5.
			count += p.getmAmount();
		}
		return count;
	}
}
