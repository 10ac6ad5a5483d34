/*
 * Keeps an in-memory cart, a single instance per process, holding the chosen products and points
 * items with their counts. updateDish and updateScore find an entry by id through equals, step its
 * count by one, and add or drop the entry. getTotalPrice and getShopAmountSum then read the
 * product list. The getters return the live lists, so callers see the cart state directly and can
 * change it.
 */
package com.ixranex.ixranex.bizz.shopcar;

import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的购物车（周边店铺选购用），保存选中的商品、积分商品及其数量
 */
public class ShopCar {

	private static ShopCar mShopCar;

	/** 选购的商品 */
	private ArrayList<Product> mShopDishList = new ArrayList<Product>();
	/** 原有的商品，没有代码向其中添加 */
	private ArrayList<Product> mOriginShopDishList = new ArrayList<Product>();
	/** 选购的积分商品 */
	private ArrayList<Score> mShopScoreList = new ArrayList<Score>();

	private ShopCar() {
	}

	/**
	 * Synchronized so that two threads asking at the same time cannot create two carts.
	 */
	public static synchronized ShopCar getShopCar() {
		if (mShopCar == null) {
			mShopCar = new ShopCar();
		}
		return mShopCar;
	}

	/**
	 * 商品数量加一或减一，减到0时移出购物车
	 * 
	 * @param p 商品
	 * @param add true 加一，false 减一
	 */
	public void updateDish(Product p, boolean add) {
		if (p == null) {
			return;
		}
		// Example: the cart holds id A with amount 2, and the caller passes another object with id
		// A and amount 0. indexOf finds the cart entry, an add makes it 3, and the caller's object
		// is then set to 3 below. If A is absent, the caller's own object is incremented and
		// stored, so the cart then shares that object.
		int index = mShopDishList.indexOf(p);
		Product dish = index == -1 ? p : mShopDishList.get(index);
		if (add) {
			dish.setmAmount(dish.getmAmount() + 1);
			if (index == -1) {
				mShopDishList.add(dish);
			}
		} else {
			if (dish.getmAmount() > 0) {
				dish.setmAmount(dish.getmAmount() - 1);
			}
			// A decrement never adds a product that is not in the cart; it only lowers that
			// object's own amount if the amount is positive.
			if (dish.getmAmount() <= 0 && index != -1) {
				mShopDishList.remove(index);
			}
		}
		// 调用方持有的是另一个相同商品的对象时，同步其数量
		if (dish != p) {
			p.setmAmount(dish.getmAmount());
		}
	}

	/**
	 * 积分商品数量加一或减一，减到0时移出购物车
	 * 
	 * @param s 积分商品
	 * @param add true 加一，false 减一
	 */
	public void updateScore(Score s, boolean add) {
		if (s == null) {
			return;
		}
		int index = mShopScoreList.indexOf(s);
		Score score = index == -1 ? s : mShopScoreList.get(index);
		if (add) {
			score.setmNum(score.getmNum() + 1);
			if (index == -1) {
				mShopScoreList.add(score);
			}
		} else {
			if (score.getmNum() > 0) {
				score.setmNum(score.getmNum() - 1);
			}
			if (score.getmNum() <= 0 && index != -1) {
				mShopScoreList.remove(index);
			}
		}
		// When the cart holds a different object with the same id, the caller's object is given
		// the cart's count so that both show the same number.
		if (score != s) {
			s.setmNum(score.getmNum());
		}
	}

	/**
	 * 把商品移出购物车
	 */
	public void removeDish(Product p) {
		if (p != null) {
			mShopDishList.remove(p);
		}
	}

	public List<Product> getShopDishList() {
		return mShopDishList;
	}

	public List<Product> getOriginShopDishList() {
		return mOriginShopDishList;
	}

	public List<Score> getShopScoreList() {
		return mShopScoreList;
	}

	/**
	 * 购物车中商品的总价
	 */
	public double getTotalPrice() {
		double total = 0;
		// Example: amounts 2 at 3.5 and 1 at 10 give 17.0. Points items in mShopScoreList are not
		// counted here.
		for (int i = 0; i < mShopDishList.size(); i++) {
			Product p = mShopDishList.get(i);
			total += p.getmPrice() * p.getmAmount();
		}
		return total;
	}

	/**
	 * 购物车中商品的总数量
	 */
	public int getShopAmountSum() {
		int sum = 0;
		for (int i = 0; i < mShopDishList.size(); i++) {
			sum += mShopDishList.get(i).getmAmount();
		}
		return sum;
	}

}
