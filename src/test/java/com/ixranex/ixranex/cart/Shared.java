/*
 * Helpers shared by the cart tests: they clear app statics between tests, set the app's System
 * from a city row, and write address and coupon rows into the test server's database. qrPicture
 * renders text as a QR PNG file that CameraManager can hand to the capture screen. All members are
 * static, and the private constructor keeps the class from being created.
 */
package com.ixranex.ixranex.cart;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixranex.camera.CameraManager;
import com.ixranex.ixranex.util.ListenerManager;
import com.ixranex.paysdk.PayService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Set-up shared by the cart tests: app statics, the city's fees, and rows the mine screens would have made. */
final class Shared {

	private Shared() {
	}

	/** Pay listeners of earlier tests' screens, a paid answer or a camera picture left over, are dropped. */
	static void reset(StubServer server) {
		// Drops the ListenerManager instance through reflection, so listeners registered by
		// earlier screens go with it.
		ReflectionHelpers.setStaticField(ListenerManager.class, "mInstance", null);
		// The next payment answers unpaid unless a test sets it paid.
		PayService.setNextResultPaid(false);
		CameraManager.setPicture(null);
	}

	/** The app's System as the community tab's /system leaves it for that city (community 1). */
	static void cityOf(StubServer server, int cityId) {
		// Copies the city row's three delivery fees into the app-wide System; the community is
		// always 1, whatever the city.
		JsonObject city = server.mDb.byId("cities", cityId);
		com.ixranex.ixranex.bean.System s = com.ixranex.ixranex.bean.System.getAppSystem();
		s.setmCityId(cityId);
		s.setmCommunityId(1);
		s.setmNearbyDeliver(city.get("surroundingFee").getAsDouble());
		s.setmFreshDeliver(city.get("freshDeliver").getAsDouble());
		s.setmSaleDeliver(city.get("specailDeliver").getAsDouble());
	}

	/** An address of the user (made default: the user's others are not); answers its id. */
	static int address(StubServer server, String principal, boolean defaulted) {
		// Every existing address of that principal loses its default flag, even when the new row
		// is not the default. customerId is stored as a number and read as text for this match.
		for (JsonObject a : server.mDb.all("addresses")) {
			if (a.has("customerId") && principal.equals(a.get("customerId").getAsString())) {
				a.addProperty("defaulted", false);
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("customerId", Integer.parseInt(principal));
		// Principal "1" gets the name that the tally tests wait for.
		row.addProperty("name", "1".equals(principal) ? "小林" : "阿美");
		row.addProperty("mobile", "13800000000");
		row.addProperty("location", "西湖区湖滨路18号");
		row.addProperty("communityId", 1);
		row.addProperty("communityName", "西湖花园");
		row.addProperty("cityId", 1);
		row.addProperty("cityName", "杭州市");
		row.addProperty("defaulted", defaulted);
		// insert gives the row its id, and that id is returned.
		return server.mDb.insert("addresses", row).get("id").getAsInt();
	}

	/** A cash coupon of the user. */
	static JsonObject coupon(StubServer server, String principal, double value, double startPrice) {
		JsonObject row = new JsonObject();
		// The card number ends with the current coupon count, so each call makes a distinct one.
		row.addProperty("cardno", "CART" + server.mDb.all("coupons").size());
		row.addProperty("principal", principal);
		row.addProperty("value", value);
		row.addProperty("startPrice", startPrice);
		row.addProperty("startTime", "2015-01-01");
		row.addProperty("endTime", "2099-12-31");
		row.addProperty("description", "全场通用");
		row.addProperty("used", false);
		return server.mDb.insert("coupons", row);
	}

	/** A picture of the QR code of that text, as the camera would see it. */
	static String qrPicture(String text) throws Exception {
		// Encodes at 240 by 240 with UTF-8, so the Chinese merchant names survive the trip through
		// the decoder.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		// Fills row by row: pixel (x, y) goes to index y × width + x, opaque black where the
		// matrix bit is set and opaque white elsewhere.
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		// Writes a PNG to a temp file that is deleted when the JVM exits; the returned path is
		// what CameraManager.setPicture takes.
		File file = File.createTempFile("cart-qr", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
