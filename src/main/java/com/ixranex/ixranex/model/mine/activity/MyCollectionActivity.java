/*
 * Hosts two collection lists, merchants and goods, as fragments stacked in one container, and
 * switches between them by hiding one and showing the other. initData must run before
 * changeFragment, because changeFragment uses both fragment fields. After recreation, initData
 * takes the fragments the manager restored by tag instead of adding duplicates. The two buttons
 * restyle themselves as a segmented control and call changeFragment with 0 or 1.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.fragment.GoodsFragment;
import com.ixranex.ixranex.model.mine.fragment.SellerFragment;
import com.ixranex.ixranex.model.user.activity.RegistOrLoginActivity;
import com.ixranex.ixranex.util.activities.BaseActivity;

/**
 * 我的收藏页面
 */
public class MyCollectionActivity extends BaseActivity{

    @ViewInject(R.id.seller)
    Button seller;

    @ViewInject(R.id.product)
    Button product;

    private SellerFragment sellerFragment;

    private GoodsFragment goodsFragment;

    /**
     * Static, so the class stored by launchRegistOrLoginActivity outlives any single instance of
     * this activity.
     */
    private static Class targetActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ViewUtils.inject(this);

        initData();
        //默认是商户fragment
        changeFragment(0);
    }

    private void initData(){
        sellerFragment = (SellerFragment) getSupportFragmentManager().findFragmentByTag("seller");
        goodsFragment = (GoodsFragment) getSupportFragmentManager().findFragmentByTag("goods");
        if (sellerFragment != null && goodsFragment != null) {
            return;// 重建时沿用恢复的两个fragment，不再另加
        }
        sellerFragment = new SellerFragment();
        goodsFragment = new GoodsFragment();

        // Both fragments go into R.id.content in one transaction; which one is visible is settled
        // by the separate changeFragment call that follows.
        getSupportFragmentManager().beginTransaction().add(R.id.content, sellerFragment, "seller").add(R.id.content, goodsFragment, "goods").commit();
    }

    @OnClick(R.id.seller)
    public void sellerBtn(View view){
        changeFragment(0);
        // The selected side gets the white shape and header-coloured text, and the other side gets
        // the transparent shape and white text; productBtn mirrors this.
        seller.setBackgroundResource(R.drawable.shape_white_left_radius);
        product.setBackgroundResource(R.drawable.shape_trans_right_radius);
        seller.setTextColor(getResources().getColor(R.color.bg_header));
        product.setTextColor(Color.WHITE);
    }

    @OnClick(R.id.product)
    public void productBtn(View view){
        seller.setBackgroundResource(R.drawable.shape_trans_left_radius);
        product.setBackgroundResource(R.drawable.shape_white_right_radius);
        seller.setTextColor(Color.WHITE);
        product.setTextColor(getResources().getColor(R.color.bg_header));
        changeFragment(1);
    }

    /**
     * Any type other than 0 or 1 builds a transaction but commits nothing, leaving the visible
     * fragment as it was.
     */
    private void changeFragment(int type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (type == 0) {
            fragmentTransaction.hide(goodsFragment).show(sellerFragment).commit();
        } else if (type == 1) {
            fragmentTransaction.hide(sellerFragment).show(goodsFragment).commit();
        }
    }

    @OnClick(R.id.back)
    public void back(View view){
        finish();
    }

    /**
     * Records the destination class, then opens RegistOrLoginActivity from the caller's context.
     */
    public static void launchRegistOrLoginActivity(Activity fromActivity, Class toActivity){
        targetActivity = toActivity;
        Intent intent = new Intent(fromActivity,RegistOrLoginActivity.class);
        fromActivity.startActivity(intent);
    }
}
