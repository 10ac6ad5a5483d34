/*
 * A dialog that shows a loading layout with the loading_dialog style applied.
 */
package com.ixranex.ixranex.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixranex.ixranex.R;

public class LoadingDialog extends Dialog {

	/** loading框 */
	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_layout,
				null);
		// The progress view is made visible here regardless of its state in the layout file.
		view.findViewById(R.id.loadingLayoutProgress).setVisibility(View.VISIBLE);
		setContentView(view);
	}

}
