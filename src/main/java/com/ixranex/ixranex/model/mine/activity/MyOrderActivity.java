/*
 * Hosts MyOrderFragment in R.id.order_content, adding it only on first creation, and passes
 * activity results on to that fragment so the order list can react to the details screen.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.fragment.MyOrderFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class MyOrderActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        if (savedInstanceState == null) {// 重建时已恢复原有的fragment
            getSupportFragmentManager().beginTransaction().add(R.id.order_content, new MyOrderFragment()).commit();
        }
    }

    // 订单详情由列表的适配器以本Activity启动，结果交给列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // findFragmentById finds whichever fragment currently sits in order_content: the one added
        // above, or the one restored after recreation.
        getSupportFragmentManager().findFragmentById(R.id.order_content).onActivityResult(requestCode, resultCode, data);
    }
}
