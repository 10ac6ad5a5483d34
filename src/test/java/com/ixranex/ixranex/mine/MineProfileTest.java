/*
 * Edits the demo user's profile through ModifyInfoActivity, opened from the logged-in home, and
 * checks that the changes reach both the stored user row and UserLogin.current(). The nickname and
 * constellation sub-screens are started for a result: forResult launches the requested screen,
 * lets a lambda act on it, and feeds its result back to the editor. The avatar tests drive the
 * source dialog, the picker and the crop intents by hand, and write the crop output file
 * themselves before the upload runs.
 */
package com.ixranex.ixranex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ixranex.ixranex.R;
import com.ixranex.ixranex.model.mine.activity.ConstellationsActivity;
import com.ixranex.ixranex.model.mine.activity.ModifyInfoActivity;
import com.ixranex.ixranex.model.mine.activity.ModifyNicknameActivity;
import com.ixranex.ixranex.user.UserLogin;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing the own profile: nickname, gender, constellation, hobbies and labels, and the avatar upload. */
public class MineProfileTest extends MineTestCase {

	/**
	 * The cast assumes the edit button on home starts ModifyInfoActivity; any other screen fails
	 * here.
	 */
	private static ModifyInfoActivity openEditor() throws Exception {
		Activity home = loggedInHome();
		click(home, R.id.imbtn_bianji);
		return (ModifyInfoActivity) follow(home);
	}

	/**
	 * Its method declares no checked exceptions, so the actions passed to forResult cannot throw
	 * any.
	 */
	interface Use {
		void on(Activity screen);
	}

	/** Runs the screen `from` started for a result until it finishes, and hands its result back. */
	private static void forResult(Activity from, Class<? extends Activity> type, Use use) throws Exception {
		ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		Activity screen = launch(type, request.intent);
		use.on(screen);
		idle();
		// The screen must have finished by itself after the action; otherwise it has no result to
		// hand back.
		assertTrue(screen.isFinishing());
		// The result is delivered under the original request intent, so the editor matches it to
		// its own request code.
		shadowOf(from).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	@Test
	public void editedProfileIsSavedAndKept() throws Exception {
		final ModifyInfoActivity info = openEditor();
		assertEquals("小林", text(info, R.id.info_nickname));
		assertEquals("白羊座", text(info, R.id.info_constellation));
		assertTrue(((RadioButton) info.findViewById(R.id.btn_0)).isChecked());

		click(info, R.id.nickname_layout);
		forResult(info, ModifyNicknameActivity.class, nick -> {
			((EditText) nick.findViewById(R.id.nickname)).setText("林林");
			click(nick, R.id.save);
		});
		click(info, R.id.info_constellation);
		// Position 2 of the constellation list gives the value checked below; the new nickname and
		// constellation exist only on screen until the save.
		forResult(info, ConstellationsActivity.class, xz -> ((ListView) xz.findViewById(R.id.lv_xingzuo)).performItemClick(null, 2, 2));
		assertEquals("林林", text(info, R.id.info_nickname));
		assertEquals("双子座", text(info, R.id.info_constellation));
		// btn_1 switches the gender, which the save stores as 2.
		click(info, R.id.btn_1);

		// a hobby through the "+" cell and its dialog; the label 宅 removed
		ViewGroup hobbies = (ViewGroup) info.findViewById(R.id.info_hobby);
		// Child 2 is the add cell that follows the two seeded hobbies; confirming the dialog adds
		// a third hobby, so the grid has four children, the add cell included.
		hobbies.getChildAt(2).findViewById(R.id.item_name).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et)).setText("跑步");
		add.findViewById(R.id.btn_confirm).performClick();
		idle();
		assertEquals(4, hobbies.getChildCount());
		((ViewGroup) info.findViewById(R.id.info_label)).getChildAt(0).findViewById(R.id.icon_del).performClick();

		// Nothing is stored before right_tv is tapped; the save sends all the edits at once and
		// updates the in-memory current user too.
		click(info, R.id.right_tv);
		waitFor("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject user = mServer.mDb.byId("users", 1);
		assertEquals("林林", user.get("name").getAsString());
		assertEquals(2, user.get("gender").getAsInt());
		assertEquals("双子座", user.get("constellation").getAsString());
		assertEquals("[\"美食\",\"旅游\",\"跑步\"]", user.get("interest").toString());
		assertEquals(0, user.get("label").getAsJsonArray().size());
		assertEquals("林林", UserLogin.current().getName());
		assertEquals(3, UserLogin.current().getInterest().size());
	}

	/** Starts the dialog's source, answers it, answers the crop with a file of the given bytes. */
	private static void pickAndCrop(ModifyInfoActivity info, int source, byte[] cropped) throws Exception {
		// The photo button opens a dialog whose source button starts a picker for a result; an OK
		// answer carrying a content URI then makes the editor start the crop intent.
		click(info, R.id.mine_photo);
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		idle();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/1"));
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		idle();
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop output goes to the file named in EXTRA_OUTPUT, so the test creates that file
		// with the given bytes before answering the crop.
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		stream.write(cropped);
		stream.close();
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		idle();
	}

	@Test
	public void avatarFromTheCameraIsUploadedAndKept() throws Exception {
		ModifyInfoActivity info = openEditor();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A real 4 by 4 PNG, so the upload carries valid image bytes.
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		pickAndCrop(info, R.id.photograph, png.toByteArray());
		waitFor("avatar", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = mServer.mDb.byId("users", 1).get("avatar").getAsString();
		assertTrue(avatar, avatar.startsWith("http://203.0.113.1/upfile/files/"));
		assertEquals(avatar, UserLogin.current().getAvatar());
		// The loading dialog shown for the upload must be closed after a success as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The server refuses the (empty) crop from the gallery: the loading dialog closes and the user is told. */
	@Test
	public void refusedUploadClosesTheLoadingDialog() throws Exception {
		ModifyInfoActivity info = openEditor();
		pickAndCrop(info, R.id.album, new byte[0]);
		waitFor("upload answer", () -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the refusal, the stored avatar is not replaced.
		assertEquals("", mServer.mDb.byId("users", 1).get("avatar").getAsString());
	}
}
