/*
 * Screen for entering a new nickname. save() returns a non-empty name to the caller under
 * "nickname" with RESULT_OK, which ModifyInfoActivity reads under MODIFY_NICKNAME. Back finishes
 * without setting a result, so the caller receives RESULT_CANCELED and ignores it.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.util.activities.BaseActivity;

public class ModifyNicknameActivity extends BaseActivity {
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.nickname)
	EditText nicknameEt;
	@ViewInject(R.id.del)
	ImageView del;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		ViewUtils.inject(this);
		title.setText("修改昵称");
	}
	@OnClick(R.id.del)
	public void clearEt(View v){
		// Returns early when the field is already empty, so the text is not set again needlessly.
		if(TextUtils.isEmpty(nicknameEt.getText().toString())){
			return;
		}
		nicknameEt.setText("");
	}
	@OnClick(R.id.save)
	public void save(View v){
		String nickname = nicknameEt.getText().toString();
		// An empty name shows a toast and keeps the screen open; only a non-empty one is returned
		// to the caller.
		if(TextUtils.isEmpty(nickname)){
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
		}else{
			Intent data = new Intent();
			data.putExtra("nickname", nickname);
			setResult(RESULT_OK,data);
			finish();
		}
		
	}
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
}
