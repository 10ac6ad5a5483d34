/*
 * Dialog that collects one short word and hands it back through the caller's Handler. The tag
 * given to the constructor picks the prompt title and comes back as Message.what, so one Handler
 * can tell a hobby from a label. Confirm sends the text and closes the dialog; cancel closes it
 * without sending anything.
 */
package com.ixranex.ixranex.model.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixranex.ixranex.R;

public class AddHobbyOrLabelDialog extends Dialog {

	/**
	 * Kept so the click listeners can show their validation toasts.
	 */
	private Context context;
	private Handler handler;
	private TextView cancel;
	private TextView confirm;
	private EditText contentET;
	private View view;
	private int tag;
	private TextView title;

	public AddHobbyOrLabelDialog(Context context, Handler handler, int tag) {
		super(context, R.style.MyDialog);
		view = View.inflate(context, R.layout.activity_add_hobby_label_dialog,
				null);
		setContentView(view);
		this.context = context;
		this.handler = handler;
		this.tag = tag;
		initViews();

	}

	private void initViews() {
		contentET = view.findViewById(R.id.et);
		cancel = view.findViewById(R.id.btn_cancel);
		confirm = view.findViewById(R.id.btn_confirm);
		title = view.findViewById(R.id.title);
		// tag 1: hobby, tag 0: label
		if (tag == ModifyInfoActivity.ADD_HOBBY) {
			title.setText("请输入您的爱好");
		} else if (tag == ModifyInfoActivity.ADD_LABEL) {
			title.setText("请输入您的标签");
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = contentET.getText().toString();
				// The text is not trimmed, so spaces count as input; the length check accepts
				// eight characters and rejects nine.
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(context, "输入不能为空", Toast.LENGTH_SHORT).show();
				} else if (content.length() > 8) {
					Toast.makeText(context, "不能超过八个字符", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The message is only queued; dismiss runs right away, before the Handler
					// processes it on its own thread.
					Message message = handler.obtainMessage();
					message.what = tag;
					message.obj = content;
					handler.sendMessage(message);
					dismiss();

				}
			}

		});

	}

}
