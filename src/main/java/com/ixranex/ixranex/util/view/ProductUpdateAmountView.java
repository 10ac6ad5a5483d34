/*
 * Quantity control for a cart product that shows either a single add-only button or a group with
 * plus, count and minus. onAttachView binds the view to ShopCar's own Product instance when an
 * equal one exists, and init then picks the layout from that product's amount. Every click passes
 * the product to ShopCar.updateDish, re-reads the amount and calls onChange on the registered
 * listener. When the view is not clickable, the count is taken from the original cart list and
 * shown read-only.
 */
package com.ixranex.ixranex.util.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;

import java.util.List;

public class ProductUpdateAmountView extends LinearLayout implements OnClickListener {
    public interface ShopCallBack {
        void onSuccess();

        void onFail(String errorInfo);

        void login();
    }
    private Context mContext;
    private Product mProduct;
    private int mUserId;
    /**
     * Holds the amount that init last read.
     */
    private int num;


    private ProductAmountChangeListener mAmountChangeListener;
    private ShopCallBack mCallBack;

    private boolean isWithDialog;
    private boolean isClickable;

    private Dialog mDialog;


    private TextView mNumText;
    private ImageButton mAddIcon;
    private ImageButton mMinusIcon;
    private ImageButton mAddOnlyIcon;
    private LinearLayout mLlAddMinus;


    public ProductUpdateAmountView(Context context) {
        this(context, null);
    }

    public ProductUpdateAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductUpdateAmountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductUpdateAmountView);
        isWithDialog = a.getBoolean(R.styleable.ProductUpdateAmountView_withDialogView, false);
        // clickable defaults to false here, so the view starts read-only unless the attribute or
        // setClickable(true) is applied before onAttachView.
        isClickable = a.getBoolean(R.styleable.ProductUpdateAmountView_clickable, false);
        a.recycle();

        LayoutInflater infater = LayoutInflater.from(context);
        LinearLayout converView = (LinearLayout) infater.inflate(R.layout.view_product_update_amount, null);
        mAddIcon = converView.findViewById(R.id.view_product_update_amount_ib_add);
        mAddIcon.setOnClickListener(this);
        mMinusIcon = converView.findViewById(R.id.view_product_update_amount_ib_minus);
        mMinusIcon.setOnClickListener(this);
        mAddOnlyIcon = converView.findViewById(R.id.view_product_update_amount_ib_add_only);
        mAddOnlyIcon.setOnClickListener(this);
        mNumText = converView.findViewById(R.id.view_product_update_amount_tv_num);
        mLlAddMinus = converView.findViewById(R.id.view_product_update_amount_ll_add_and_minus);
        removeAllViews();
        addView(converView);
    }

    @Override
    public void setClickable(boolean clickable) {
        isClickable = clickable;
    }


    public void setOnProductAmountChangeListener(ProductAmountChangeListener listener) {
        mAmountChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onAttachView(Product p) {
        List<Product> shopList = ShopCar.getShopCar().getShopDishList();
        // With both the current and the original cart lists empty, any amount left on the passed
        // product is reset to 0 before display.
        if (((shopList == null || shopList.size() == 0))
                && (ShopCar.getShopCar().getOriginShopDishList() == null || ShopCar.getShopCar().getOriginShopDishList().size() == 0)) {
            p.setmAmount(0);
        }

        // Binding the cart's own instance means updateDish and init work on the object the cart
        // holds, not on the caller's copy.
        if (shopList != null && shopList.contains(p)) {
            mProduct = shopList.get(shopList.indexOf(p));
        } else {
            mProduct = p;
        }

        init();

        // Read-only mode rebinds mProduct to the original-list instance and shows its amount as,
        // for example, "x2", with plus and minus hidden.
        if (!isClickable) {
            List<Product> originShopList = ShopCar.getShopCar().getOriginShopDishList();
            if (originShopList != null && originShopList.contains(p)) {
                mProduct = originShopList.get(originShopList.indexOf(p));
            } else {
                mProduct = p;
            }
            mNumText.setText("x" + mProduct.getmAmount());
            mNumText.setBackgroundDrawable(null);
            mAddIcon.setVisibility(View.INVISIBLE);
            mMinusIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void init() {
        num = mProduct.getmAmount();
        // An amount above zero shows the plus, count and minus group, so 2 shows "2"; zero or less
        // shows only the add-only button.
        if (null != mNumText && num > 0) {
            mAddOnlyIcon.setVisibility(GONE);
            mLlAddMinus.setVisibility(VISIBLE);
            mNumText.setText(String.valueOf(num));
        } else {
            mLlAddMinus.setVisibility(GONE);
            mAddOnlyIcon.setVisibility(VISIBLE);
        }
        mNumText.setBackgroundResource(R.color.background_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_product_update_amount_ib_add:
                // The displayed count comes from init re-reading mProduct afterwards, so it
                // reflects whatever updateDish did to that instance.
                ShopCar.getShopCar().updateDish(mProduct, true);
                init();
                // Only onChange is called in this view; onMyChange is never fired here.
                if (mAmountChangeListener != null) {
                    mAmountChangeListener.onChange();
                }
                break;
            case R.id.view_product_update_amount_ib_minus:
                // Both branches call updateDish with false; at one or fewer the add-only button is
                // shown at once, and init then lays out the view again from the new amount.
                if (mProduct.getmAmount() <= 1) {
                    ShopCar.getShopCar().updateDish(mProduct, false);
                    mLlAddMinus.setVisibility(GONE);
                    mAddOnlyIcon.setVisibility(VISIBLE);
                } else {
                    ShopCar.getShopCar().updateDish(mProduct, false);
                }
                init();
                if (mAmountChangeListener != null) {
                    mAmountChangeListener.onChange();
                }
                break;
            case R.id.view_product_update_amount_ib_add_only:
                // Makes the same ShopCar call as the plus button, but swaps the add-only button
                // for the group before init runs.
                ShopCar.getShopCar().updateDish(mProduct, true);
                mAddOnlyIcon.setVisibility(GONE);
                mLlAddMinus.setVisibility(VISIBLE);
                init();
                if (mAmountChangeListener != null) {
                    mAmountChangeListener.onChange();
                }
                break;
            default:
                break;
        }
    }
}
