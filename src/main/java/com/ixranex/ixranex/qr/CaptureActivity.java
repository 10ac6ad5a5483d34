/*
 * Scanner screen. On each resume it grabs one frame from CameraManager, shows it and runs ZXing
 * over its pixels. Decoded text goes to CapturePayActivity and the scanner closes; a frame with no
 * code leaves the screen open, showing that frame.
 */
package com.ixranex.ixranex.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixranex.camera.CameraManager;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.qr.activities.CapturePayActivity;
import com.ixranex.ixranex.util.IntentBundleKey;
import com.ixranex.ixranex.util.activities.BaseActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：从相机取一帧画面解码二维码、条形码，解出的文字交给支付页（CapturePayActivity）。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mo_scanner_main);
		mIvPreview = findViewById(R.id.mo_scanner_preview_view);
		findViewById(R.id.mo_scanner_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null frame leaves the preview unchanged, and nothing is decoded until the next resume.
		Bitmap mPicture = CameraManager.takePicture();
		if (mPicture == null) {
			return;
		}
		mIvPreview.setImageBitmap(mPicture);
		String mText = decode(mPicture);
		if (mText != null) {
			// 扫描结果交给支付页
			Intent intent = new Intent(this, CapturePayActivity.class);
			intent.putExtra(IntentBundleKey.CAPTURE_STRING, mText);
			startActivity(intent);
			// Finishing here keeps the scanner out of the back stack behind the pay page.
			finish();
		}
	}

	/**
	 * 解码一帧画面
	 * 
	 * @param bitmap
	 * @return 码中的文字，没有码时为null
	 */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel, so a 1920x1080 frame needs 2,073,600 ints, about 8 MB, allocated on
		// the main thread.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy on this single frame; CHARACTER_SET makes the
		// reader interpret byte data as UTF-8.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result mResult = new MultiFormatReader().decode(new BinaryBitmap(
					new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return mResult.getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		finish();
	}
}
