package com.ixranex.ixranex.model.mine.activity;

import android.os.Bundle;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.fragment.MyOrderFragment;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class MyOrderActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        getSupportFragmentManager().beginTransaction().add(R.id.order_content, new MyOrderFragment()).commit();
    }
}
