/*
 * Horizontal quantity stepper for one Product or one Score, built from the shop_product_amount
 * layout. A host attaches one of them, and then initDish or the Score form of onAttachView shows
 * the count, hiding the number, minus button and side images when it is zero. Plus and minus
 * clicks change the attached object's count, optionally persist a product change through Utility,
 * then redraw and notify the registered ProductAmountChangeListener. With withDialogView set,
 * removing the last unit goes through a confirmation dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixranex.ixranex.R;
import com.ixranex.ixranex.bean.Product;
import com.ixranex.ixranex.bean.Score;
import com.ixranex.ixranex.bizz.shopcar.ShopCar;
import com.ixranex.ixranex.util.AlertDialogUtils;
import com.ixranex.ixranex.util.Utility;
import com.ixranex.ixranex.util.iface.ProductAmountChangeListener;

import java.util.List;

public class DishUpdateView extends LinearLayout implements OnClickListener {

    Context mContext;
    private Product mDish;
    private Score mScore;
    /**
     * When true, plus and minus on a product also call Utility.saveProduct with a delta of +1 or
     * -1; only the two- and three-argument onAttachView set it.
     */
    private boolean shopCar ;


    private ProductAmountChangeListener mAmountChangeListener;

    /**
     * Read only by onAttachView(Score), so it must be set before that call to take effect.
     */
    private boolean mClickable;

    private Dialog mDialog;


    /**
     * Confirms removal of the last unit: a Score takes precedence over a Product, the item is
     * passed to ShopCar with false, and the dialog opened by onClick is dismissed.
     */
    private OnClickListener mConfirmDeleteListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mScore != null) {
                ShopCar.getShopCar().updateScore(mScore, false);
            } else if (mDish != null) {
                ShopCar.getShopCar().updateDish(mDish, false);
            }
            mDialog.dismiss();
        }
    };

    private OnClickListener mCancelDeleteListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    };
    TextView mNumText;
    ImageButton mAddIcon;
    ImageButton mMinusIcon;
    private boolean mIsWithDialog;
    private ImageView mIv1;
    private ImageView mIv2;


    public DishUpdateView(Context context) {
        this(context, null);
    }

    public DishUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DishUpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        // Attributes come from the ProductUpdateAmountView styleable; here clickable defaults to
        // true, unlike ProductUpdateAmountView, where it defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductUpdateAmountView);
        mIsWithDialog = a.getBoolean(R.styleable.ProductUpdateAmountView_withDialogView, false);
        mClickable = a.getBoolean(R.styleable.ProductUpdateAmountView_clickable, true);
        a.recycle();

        LayoutInflater infater = LayoutInflater.from(context);
        LinearLayout converView = (LinearLayout) infater.inflate(R.layout.shop_product_amount, null);
        mAddIcon = converView.findViewById(R.id.imgbtn_product_add);
        mMinusIcon = converView.findViewById(R.id.imgbtn_product_minus);

        mIv1 = converView.findViewById(R.id.iv_product_1);
        mIv2 = converView.findViewById(R.id.iv_product_2);
        mNumText = converView.findViewById(R.id.txt_product_num);

        mAddIcon.setOnClickListener(this);
        mMinusIcon.setOnClickListener(this);
        removeAllViews();
        addView(converView);
    }

    /**
     * Only records the flag for the read-only display; View's own clickable state stays unchanged
     * because super is not called.
     */
    @Override
    public void setClickable(boolean clickable) {
        mClickable = clickable;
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

    public Product getProduct(){
        return mDish;
    }

    /**
     * Leaves shopCar at whatever value an earlier call set.
     */
    public void onAttachView(Product p) {
        mDish = p;
        initDish();
    }

    /**
     * myShopCar decides whether later plus and minus clicks on this product also persist the
     * change.
     */
    public void onAttachView(Product p, boolean myShopCar) {
        mDish = p;
        shopCar=myShopCar;
        initDish();
    }
    public void onAttachView(Product p, boolean myShopCar,int type) {
        mDish = p;
        shopCar=myShopCar;
        initDish();
    }

    /**
     * Shows the Product's amount when one is attached and otherwise the Score's number, so one of
     * the two must be set. A count of zero or less hides the number, minus button and both images
     * but keeps plus visible; for example, 0 leaves only plus, and 3 shows "3".
     */
    private void initDish() {
        mNumText.setVisibility(View.VISIBLE);
        mMinusIcon.setVisibility(View.VISIBLE);
        mAddIcon.setVisibility(View.VISIBLE);
        mIv1.setVisibility(View.VISIBLE);
        mIv2.setVisibility(View.VISIBLE);

        int num;
        if(mDish!=null) {
            num = mDish.getmAmount();
        } else {
            num = mScore.getmNum();
        }
        if (null != mNumText && num > 0) {
            mNumText.setText(String.valueOf(num));
        } else {
            mNumText.setVisibility(View.INVISIBLE);
            mMinusIcon.setVisibility(View.INVISIBLE);
            mIv1.setVisibility(View.INVISIBLE);
            mIv2.setVisibility(View.INVISIBLE);
        }
        mNumText.setBackgroundResource(R.color.background_gray);
    }
    /**
     * Uses the ShopCar list's own instance when an equal Score is present, so later count changes
     * act on the cart's copy rather than the caller's.
     */
    public void onAttachView(Score score) {
        List<Score> list = ShopCar.getShopCar().getShopScoreList();
        if (list != null && list.contains(score)) {
            mScore = list.get(list.indexOf(score));
        } else {
            mScore = score;
        }
        mNumText.setVisibility(View.VISIBLE);
        mMinusIcon.setVisibility(View.VISIBLE);
        mAddIcon.setVisibility(View.VISIBLE);
        mIv1.setVisibility(View.VISIBLE);
        mIv2.setVisibility(View.VISIBLE);
        int num = mScore.getmNum();
        if (null != mNumText && num > 0) {
            mNumText.setText(String.valueOf(num));
        } else {
            mNumText.setVisibility(View.INVISIBLE);
            mMinusIcon.setVisibility(View.INVISIBLE);
            mIv1.setVisibility(View.INVISIBLE);
            mIv2.setVisibility(View.INVISIBLE);
        }
        mNumText.setBackgroundResource(R.color.background_gray);

        // Read-only mode shows a count such as "x3" with no background and hides both buttons.
        if (!mClickable) {
            mNumText.setText("x" + mScore.getmNum());
            mNumText.setBackgroundDrawable(null);
            mAddIcon.setVisibility(View.INVISIBLE);
            mMinusIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_product_minus:
                if (mScore != null) {
                    // At one or fewer units a Score is removed only through the confirmation
                    // dialog, and without withDialogView the click leaves it unchanged; above one,
                    // the count drops locally with no ShopCar call.
                    if (mScore.getmNum() <= 1) {
                        if (mIsWithDialog) {
                            mDialog = AlertDialogUtils.displayMyAlertChoice(mContext, R.string.cancel,
                                    R.string.score_shop_del_confirm_message, R.string.confirm, mConfirmDeleteListener,
                                    R.string.cancel, mCancelDeleteListener);
                            mDialog.show();
                        }
                    } else {
                        mScore.setmNum(mScore.getmNum() - 1);
                    }
                }
                // Checked independently of the Score branch, so both run if both are attached.
                // Without the dialog the last unit is deleted at once through Utility and the
                // amount set to 0; above one, 3 becomes 2, and when shopCar is set saveProduct
                // records -1.
                if (mDish != null) {
                    if (mDish.getmAmount() <= 1) {
                        if (mIsWithDialog) {
                            mDialog = AlertDialogUtils.displayMyAlertChoice(mContext, R.string.cancel,
                                    R.string.dish_shop_del_confirm_message, R.string.confirm, mConfirmDeleteListener,
                                    R.string.cancel, mCancelDeleteListener);
                            mDialog.show();
                        } else {
                            Utility.deleteProduct(mContext,mDish);
                            mDish.setmAmount(0);
                        }
                    } else {
                        mDish.setmAmount(mDish.getmAmount() - 1);
                        if(shopCar) {
                            Utility.saveProduct(mContext, mDish, -1);
                        }
                    }
                }
                // Redraws from the updated count, so a product that reached 0 loses its number and
                // minus button here.
                initDish();
                break;
            case R.id.imgbtn_product_add:
                // A Score takes precedence; with neither attached, mDish is null and this branch
                // throws, so a host must attach something first.
                if (mScore != null) {
                    mScore.setmNum(mScore.getmNum() + 1);
                } else {
                    mDish.setmAmount(mDish.getmAmount() + 1);
                    if(shopCar) {
                        Utility.saveProduct(mContext, mDish, 1);
                    }
                }
                initDish();
                break;
            default:
                break;
        }
        // 数量变化后通知页面重算合计
        if (mAmountChangeListener != null) {
            mAmountChangeListener.onChange();
            mAmountChangeListener.onMyChange();
        }
    }

}
