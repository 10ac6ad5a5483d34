/*
 * Shows the introduction of one home service, such as cleaning, repairs or moving, picked by the
 * FLAG intent extra. The flag selects the local title and fallback image in initHeader, the type
 * query value in requestData, and whether the commit button offers a phone call in onClick; the
 * header's right text forwards the same flag to the booking screen. The success listener swaps in
 * the server image when its URL looks usable and shows the intro text with simple HTML tags
 * removed. An unknown flag leaves title and image unset and sends no type value.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.bean.Intro;
import com.ixranex.ixranex.model.community.parser.IntroParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.UISkip;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 服务介绍
 */
public class ServiceIntroFragment extends CommonFragment implements View.OnClickListener{

    /**
     * Each flag's value is also the type string sent in requestData; for example 0x0002 here is
     * sent as "2".
     */
    public static final int SERVICE_FLAG_NURSE = 0x0002;

    /**清洁*/
    public static final int SERVICE_FLAG_CLEAN = 0x0005;

    /**打包搬家*/
    public static final int SERVICE_FLAG_PACKAGE_MOVE = 0x0006;

    /**家电维修*/
    public static final int SERVICE_FLAG_APPLIANCE_REPAIR = 0x0001;

    /**管道疏通*/
    public static final int SERVICE_FLAG_MAINTAIN = 0x0003;

    /**开锁*/
    public static final int SERVICE_FLAG_UNLOCK = 0x0004;

    /**镖局*/
    public static final int SERVICE_FLAG_PACKAGE_BIAO_JU = 0x0007;

    /**服务标记*/
    private int mFlag;

    /**
     * Shows the drawable set in initHeader until a usable remote image is loaded into it.
     */
    private ImageView mIvImg;
    private TextView mTvIntro;
    /**
     * Click target handled by onClick; what a click does depends on mFlag.
     */
    private TextView mTvCommit;

    /**
     * App-wide System object cached in onCreate; requestData reads the city id from it, while
     * contact reads the phone through a fresh getAppSystem call.
     */
    private com.ixranex.ixranex.bean.System mSystem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // -1 matches none of the service flags, so a missing extra falls through to the default
        // branch of every switch.
        mFlag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, -1);
        mSystem = com.ixranex.ixranex.bean.System.getAppSystem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_service_intro, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first because initHeader writes into mIvImg, which would otherwise
        // still be null.
        initViews(view);
        initHeader();
        startReqTask(this);
    }

    private void initHeader(){
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        // Also called again from the success listener when the server image is unusable, restoring
        // the local drawable and setting the same title again.
        switch (mFlag) {
        case SERVICE_FLAG_NURSE:
            setTitleText(R.string.community_nurse);
            mIvImg.setImageResource(R.drawable.icon_intro_ganxi);
            break;
        case SERVICE_FLAG_CLEAN:
            setTitleText(R.string.service_clean);
            mIvImg.setImageResource(R.drawable.icon_intro_baojie);
            break;
        case SERVICE_FLAG_APPLIANCE_REPAIR:
            setTitleText("家电维修");
            mIvImg.setImageResource(R.drawable.icon_intro_jiadian);
            break;
        case SERVICE_FLAG_MAINTAIN:
            setTitleText("管道疏通");
            mIvImg.setImageResource(R.drawable.icon_intro_guandao);
            break;
        case SERVICE_FLAG_PACKAGE_MOVE:
            setTitleText("搬家服务");
            mIvImg.setImageResource(R.drawable.icon_intro_banjia);
            break;
        case SERVICE_FLAG_UNLOCK:
            setTitleText("开锁服务");
            mIvImg.setImageResource(R.drawable.icon_intro_kaisuo);
            break;
        case SERVICE_FLAG_PACKAGE_BIAO_JU:
            setTitleText("镖局");
            mIvImg.setImageResource(R.drawable.icon_intro_baojie);
            break;

        default:
            break;
        }
    }

    private void initViews(View view){
        mIvImg = view.findViewById(R.id.intro_img);
        mTvIntro = view.findViewById(R.id.intro_intro);
        mTvCommit = view.findViewById(R.id.intro_commit);
        mTvCommit.setOnClickListener(this);
        // The booking form takes the same service flags as this introduction.
        setRightText(R.string.commit_now, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UISkip.toServiceActivity(getActivity(), mFlag);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Six of the services open the call dialog; the escort flag and unknown flags make the
        // button do nothing.
        switch (mFlag) {
        case SERVICE_FLAG_NURSE:
        case SERVICE_FLAG_CLEAN:
        case SERVICE_FLAG_APPLIANCE_REPAIR:
        case SERVICE_FLAG_MAINTAIN:
        case SERVICE_FLAG_PACKAGE_MOVE:
        case SERVICE_FLAG_UNLOCK:
            contact();
            break;
        case SERVICE_FLAG_PACKAGE_BIAO_JU:
            break;

        default:
            break;
        }
    }

    /**
     * The number is the city telephone of the app System, read when the button is pressed and
     * shown in the confirmation message before dialling.
     */
    private void contact(){
        final String phone = com.ixranex.ixranex.bean.System.getAppSystem().getmCityTel();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确认拨打电话  " + phone + "  ？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android needs the CALL_PHONE permission; the negative button only dismisses the
                // dialog.
                Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                getActivity().startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void requestData()
    {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        url.setmBaseUrl("http://203.0.113.10/api/system/introduction");
        // cityId comes from the System object cached in onCreate, not from a new getAppSystem
        // call.
        url.setmGetParamPrefix("cityId").setmGetParamValues(mSystem.getmCityId()+"");
        // Each case sends its flag's numeric value as type, e.g. SERVICE_FLAG_UNLOCK (0x0004)
        // sends "4"; the default case sends cityId alone.
        switch (mFlag) {
        case SERVICE_FLAG_NURSE:
            url.setmGetParamPrefix("type").setmGetParamValues("2");
            break;
        case SERVICE_FLAG_CLEAN:
            url.setmGetParamPrefix("type").setmGetParamValues("5");
            break;
        case SERVICE_FLAG_APPLIANCE_REPAIR:
            url.setmGetParamPrefix("type").setmGetParamValues("1");
            break;
        case SERVICE_FLAG_MAINTAIN:
            url.setmGetParamPrefix("type").setmGetParamValues("3");
            break;
        case SERVICE_FLAG_UNLOCK:
            url.setmGetParamPrefix("type").setmGetParamValues("4");
            break;
        case SERVICE_FLAG_PACKAGE_MOVE:
            url.setmGetParamPrefix("type").setmGetParamValues("6");
            break;
        case SERVICE_FLAG_PACKAGE_BIAO_JU:
            url.setmGetParamPrefix("type").setmGetParamValues("7");
            break;

        default:
            break;
        }

        param.setmHttpURL(url);
        param.setmParserClassName(IntroParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object) {
                // Here the attach check comes before the done message, so a detached fragment
                // sends no loading message at all.
                if(getActivity() == null || isDetached()){
                    return;
                }
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);
                if (object instanceof Intro) {
                    Intro intro = (Intro) object;
                    if(intro != null){
                        // An empty value, the literal text "null" or anything not starting with
                        // "http" keeps the local image, so a relative path from the server is
                        // never passed to ImageLoader.
                        if(TextUtils.isEmpty(intro.getmImg()) || intro.getmImg().equals("null") || !intro.getmImg().startsWith("http")){
                            initHeader();
                        }else{
                            ImageLoader.getInstance().displayImage(intro.getmImg(), mIvImg);
                        }
                        // Example of the cleanup below: "<p>A</p><p>B</p>" becomes "<p>A\nB</p>"
                        // after the first replacement and "A\nB" after the rest; the paragraph
                        // pair must be replaced before the single tags are dropped, or the break
                        // between paragraphs would be lost. "<br/>" is removed with no newline,
                        // while "<br>" becomes one.
                        String s = intro.getmIntro();
                        // An empty or null intro skips the cleanup and reaches setText unchanged.
                        if(!TextUtils.isEmpty(s)){
                            // strip simple HTML markup from the intro text
                            s = s.replace("</p><p>", "\n").replace("<p>", "").replace("<br/>", "").replace("<br>", "\n").replace("&nbsp;", "").replace("</p>", "").trim();
                        }
                        mTvIntro.setText(s);
                    }
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(getActivity() == null || isDetached()){
                    return;
                }
                // Logs, reports failure through mLoadHandler and shows a short toast, all only
                // while the fragment is still attached.
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                SmartToast.makeText(getActivity(), R.string.error_for_request,
                        Toast.LENGTH_SHORT).show();
            }
        };
    }
}
