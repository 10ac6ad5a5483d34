/*
 * Shows the cart as an editable list in which each row's DishUpdateView changes a product's
 * quantity and calls back onChange. onChange reloads the item count, the two-decimal total and the
 * rows from the ShopCar singleton, so ShopCar stays the one source of the data. The commit button
 * routes users without stored user info to first-order verification and all others to the order
 * confirmation screen.
 */
package com.ixranex.ixranex.model.nearby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixranex.ixranex.IxranexApplication;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.adapter.CommonAdapter;
import com.ixranex.ixranex.util.adapter.ViewHolder;
import com.ixranex.ixranex.util.fragment.CommonFragment;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;
import com.ixranex.ixranex.util.view.DishUpdateView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * (确认订单) 页面fragment
 *
 */
public class NearbyAffirmProductFragment extends CommonFragment implements View.OnClickListener, ProductAmountChangeListener {

		private LinearLayout    mLlBottom;
		private TextView        mTvCommit;
		private TextView        mTvProductCount;
		private TextView        mTvTotalMoney;

		private CommonAdapter<Product> mAdapter;
		private ListView mListView;

		/**
		 * Holds this fragment so the anonymous adapter, where this means the adapter, can register
		 * the fragment as every row's amount listener.
		 */
		private NearbyAffirmProductFragment mFragment;

		private ArrayList<Product> mDatas = new ArrayList<Product>();

		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

				// Set here, before onViewCreated builds the adapter that reads it.
				mFragment = this;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
				outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
				super.onSaveInstanceState(outState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return inflater.inflate(R.layout.fragment_nearby_affirm_product, container, false);
		}

		@Override
		public void onDestroy() {
				super.onDestroy();
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
				super.onViewCreated(view, savedInstanceState);
				initHeader();
				initViews(view);
		}

		private void initHeader() {
				setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
				setTitleText(R.string.nearby_affirm_product);
		}

		private void initViews(View view) {
				ArrayList<Product> list = (ArrayList<Product>)ShopCar.getShopCar().getShopDishList();
				if (list != null) {
						// Rows added here are cleared and reloaded by the onChange call at the end
						// of initViews, so a rebuilt view does not list items twice.
						mDatas.addAll(list);
				}

				mLlBottom = view.findViewById(R.id.nearby_affirm_product_bottom_linear);

				mTvCommit = view.findViewById(R.id.nearby_affirm_product_commit);
				mTvCommit.setOnClickListener(this);

				mTvProductCount = view.findViewById(R.id.nearby_affirm_product_count);
				mTvTotalMoney = view.findViewById(R.id.nearby_affirm_product_total_money);

				mListView = view.findViewById(R.id.nearby_affirm_product_listview);

				mAdapter = new CommonAdapter<Product>(getActivity(), mDatas, R.layout.item_affirm_product) {

						@Override
						public void convert(ViewHolder holder, Product item, int position) {
							holder.setText(R.id.affirm_product_item_name, item.getmName());
							holder.setText(R.id.affirm_product_item_price, "￥" + Utility.dot2(item.getmPrice()));
							holder.setText(R.id.affirm_product_item_total_money, "￥" + Utility.dot2(item.getmPrice() * item.getmAmount()));

							// Each bind hands the current item and this fragment to the row's
							// DishUpdateView, since a ListView may reuse one row view for another
							// product.
							DishUpdateView du = (DishUpdateView)holder.getView(R.id.affirm_product_item_update_view);
							du.setClickable(true);
							du.onAttachView(item);
							du.setOnProductAmountChangeListener(mFragment);

						}

				};

				mListView.setAdapter(mAdapter);

				// Fills the count and total and reloads mDatas once the views and adapter exist.
				onChange();

		}

		@Override
		public void requestData() {
		}

		@Override
		public void onClick(View v) {
				switch(v.getId()) {

						// 提交
						case R.id.nearby_affirm_product_commit :
								// Missing user info sends the user to the first-order verification
								// screen; otherwise they go to the order confirmation screen.
								if (IxranexApplication.getInstance().getUserInfo(getActivity()) == null) {
										UISkip.toFirstOrderVerifyActivity(getActivity());
								} else {
										UISkip.toNearbyAffirmOrderActivity(getActivity());
								}
								break;
				}
		}

		@Override
		public void onChange() {
				mTvProductCount.setText(ShopCar.getShopCar().getShopAmountSum() + "");

				// Always two fraction digits in the default locale; for example a total of 1234.5
				// shows as the money prefix plus "1,234.50" where the locale groups digits with
				// commas.
				NumberFormat priceFormat = NumberFormat.getNumberInstance();
				priceFormat.setMinimumFractionDigits(2);
				priceFormat.setMaximumFractionDigits(2);
				mTvTotalMoney.setText(getString(R.string.money) + priceFormat.format(ShopCar.getShopCar().getTotalPrice()));

				// 刷新ListView
				mDatas.clear();

				ArrayList<Product> list = (ArrayList<Product>)ShopCar.getShopCar().getShopDishList();
				if (list != null) {
						mDatas.addAll(list);
				}

				// The null check skips the refresh if onChange is called before the adapter
				// exists.
				if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
				}
		}

		@Override
		public void onMyChange() {
		}

}
