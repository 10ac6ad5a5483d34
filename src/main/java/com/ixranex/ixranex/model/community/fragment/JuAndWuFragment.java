/*
 * Shows the office details of the user's community, either the neighbourhood committee or the
 * property management, chosen by the FLAG intent extra read in onCreate. onViewCreated sets the
 * title and caption for that choice, binds the value views and hands the fragment to startReqTask.
 * requestData sends a GET keyed by the app-wide community id, and the success listener copies the
 * parsed JuAndWu fields into the four value views. Any flag other than JU is handled as WU
 * throughout.
 */
package com.ixranex.ixranex.model.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.community.bean.JuAndWu;
import com.ixranex.ixranex.model.community.parser.JuAndWuParser;
import com.ixranex.ixranex.net.HttpURL;
import com.ixranex.ixranex.net.RequestManager;
import com.ixranex.ixranex.net.RequestParam;
import com.ixranex.ixranex.util.AppLog;
import com.ixranex.ixranex.util.Constant;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.SmartToast;
import com.ixranex.ixranex.util.fragment.CommonFragment;

/**
 * 居委会/物业信息页面
 */
public class JuAndWuFragment extends CommonFragment {

    /**居委会标记*/
    public static final int JU = 17;
    /**物业标记*/
    public static final int WU = 18;

    /**标记*/
    private int flag;

    /**
     * Static caption whose text changes with the flag; the four views below it stay empty until a
     * response arrives.
     */
    private TextView mTvLabelTitle;
    private TextView mTvLabel;
    private TextView mTvWorkTime;
    private TextView mTvLocation;
    private TextView mTvPhone;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read once per creation; a missing extra falls back to JU, so an Activity started without
        // FLAG shows the committee page.
        flag = getActivity().getIntent().getIntExtra(IntentBundleKey.FLAG, JU);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ju_an_wu, container, false);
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
        // Header and views are set up before the request starts, so the response never finds
        // mTvLabel..mTvPhone unset.
        initHeader();
        initViews(view);
        startReqTask(this);
    }

    private void initHeader() {
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        // Only JU is tested, so WU and any unexpected value both get the property title.
        if(flag == JU){
            setTitleText("居委会");
        }else{
            setTitleText("物业");
        }
    }

    private void initViews(View view){
        mTvLabelTitle = view.findViewById(R.id.ju_an_wu_t1);
        mTvLabel = view.findViewById(R.id.ju_an_wu_tv_1);
        mTvWorkTime = view.findViewById(R.id.ju_an_wu_tv_2);
        mTvLocation = view.findViewById(R.id.ju_an_wu_tv_3);
        mTvPhone = view.findViewById(R.id.ju_an_wu_tv_4);
        if(flag == JU){
            mTvLabelTitle.setText("管辖小区：");
        }else{
            mTvLabelTitle.setText("物业名称：");
        }
    }

    @Override
    public void requestData()
    {
        RequestParam param = new RequestParam();
        HttpURL url = new HttpURL();
        // Both endpoints take the same communityId query value, read from the shared System object
        // each time a request is built.
        if(flag == JU){
            //居委会
            url.setmBaseUrl("http://203.0.113.10/api/community/juweihui");
            url.setmGetParamPrefix("communityId").setmGetParamValues(com.ixranex.ixranex.bean.System.getAppSystem().getmCommunityId()+"");
        }else{
            //物业
            url.setmBaseUrl("http://203.0.113.10/api/community/wuye");
            url.setmGetParamPrefix("communityId").setmGetParamValues(com.ixranex.ixranex.bean.System.getAppSystem().getmCommunityId()+"");
        }

        param.setmHttpURL(url);
        // The parser is named by class rather than passed as an instance, and the success listener
        // checks the result's type before use.
        param.setmParserClassName(JuAndWuParser.class.getName());
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(),
                createMyReqErrorListener(), param);
    }

    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {
            @Override
            public void onResponse(Object object)
            {
                // Removing any pending MSG_LOADING_DONE before sending keeps a single done message
                // queued; this runs even when the fragment is no longer attached, since the attach
                // check comes after it.
                mLoadHandler.removeMessages(MSG_LOADING_DONE);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_DONE);

                if(getActivity() == null || isDetached()){
                    return;
                }
                // A response of any other type leaves the four views as they were.
                if(object instanceof JuAndWu){
                    JuAndWu jw = (JuAndWu)object;
                    mTvLabel.setText(jw.getmLabel());
                    mTvWorkTime.setText(jw.getmWorkTime());
                    mTvLocation.setText(jw.getmLocation());
                    mTvPhone.setText(jw.getmPhone());
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if(getActivity() == null || isDetached()){
                    return;
                }
                AppLog.Loge(" data failed to load" + error.getMessage());
                mLoadHandler.removeMessages(MSG_LOADING_FAIL);
                mLoadHandler.sendEmptyMessage(MSG_LOADING_FAIL);
                SmartToast.makeText(getActivity(), R.string.error_for_request, Toast.LENGTH_SHORT).show();
            }
        };
    }

}
