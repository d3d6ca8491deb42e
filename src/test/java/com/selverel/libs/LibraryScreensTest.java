/*
 * Drives the library's photo selection screen and model picker under Robolectric, with a Config
 * hook that answers each request code. Picker requests get adapters over app drawables, and every
 * other code is recorded in selectCodes and answered null. Each test calls hook, then openPicker,
 * starts the picker from the captured intent, and clicks gallery items. It then feeds the picker's
 * result back to the selection screen with receiveResult and checks what ActivityPasser holds. The
 * hook, model class and passer are static, so reset clears them after every test.
 */
package com.selverel.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selverel.TestSupport;
import com.selverel.libs.activities.Config;
import com.selverel.libs.activities.ModelPickerActivity;
import com.selverel.libs.activities.PhotoSelectActivity;
import com.selverel.libs.activities.R;
import com.selverel.utils.ActivityPasser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Job 19: the library's photo selection and model picker, driven through Config hooks. */
@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
	/**
	 * Every code the hook receives from a screen other than the picker, in arrival order, compared
	 * against the codes the selection screen should ask for.
	 */
	final List<Integer> selectCodes = new ArrayList<>();
	/**
	 * Positions passed to Models.deleteModel, in call order.
	 */
	final List<Integer> deleted = new ArrayList<>();
	/**
	 * The selection screen that openPicker started, kept so the picker's results can be delivered
	 * back to it.
	 */
	PhotoSelectActivity picked;

	/** A resource adapter over app drawables whose deleteModel drops the item and records it. */
	class Models extends ModelResourceAdapter {
		/**
		 * Gives the adapter the test context's resources first, then the drawable ids it lists.
		 */
		Models(int... ids) {
			setResources(TestSupport.context().getResources());
			setImages(ids);
		}

		/**
		 * Records the position, then copies every other id into a one-shorter array: for ids {A,
		 * B} and position 1, rest gets {A}. The position must be in range, because an out-of-range
		 * one overruns rest, and an empty array makes the new length -1 and throws.
		 */
		@Override
		public void deleteModel(int position) {
			deleted.add(position);
			int[] rest = new int[imageIDs.length - 1];
			for (int i = 0, j = 0; i < imageIDs.length; i++)
				if (i != position)
					rest[j++] = imageIDs[i];
			imageIDs = rest;
		}
	}

	/**
	 * Without this, a hook or passer value left by one test would answer or satisfy the checks of
	 * the next.
	 */
	@After
	public void reset() {
		Config.setHook(null);
		PhotoSelectActivity.setModelActivityClass(null);
		ActivityPasser.clear();
	}

	/** Hands in the adapters; GET_LAYOUT and MODEL_SELECT get null, the default paths. */
	void hook(Models privateModels) {
		// Two public drawables, so position 1 exists in the public gallery.
		int pub1 = com.selverel.hairmixer.R.drawable.btn_model, pub2 = com.selverel.hairmixer.R.drawable.btn_camera;
		// The picker gets a fresh two-item adapter for GET_PUBLIC_MODELS and privateModels for any
		// other code. With hook(null), publicModelPickReachesTheHook expects gallery2 to be
		// hidden.
		Config.setHook((activity, code) -> {
			if (activity instanceof ModelPickerActivity)
				return code == ModelPickerActivity.GET_PUBLIC_MODELS ? new Models(pub1, pub2) : privateModels;
			selectCodes.add(code);
			return null;
		});
		// openPicker asserts that the Model button starts exactly this class.
		PhotoSelectActivity.setModelActivityClass(ModelPickerActivity.class);
	}

	/** Starts the library selection screen and opens the picker with its Model button. */
	ShadowActivity.IntentForResult openPicker() throws Exception {
		PhotoSelectActivity select = TestSupport.start(new Intent(TestSupport.context(), PhotoSelectActivity.class));
		// The other source buttons must be shown alongside Model.
		for (int id : new int[] {R.id.fbBut, R.id.albumBut, R.id.cameraBut})
			assertTrue(select.findViewById(id).isShown());
		select.findViewById(R.id.modelBut).performClick();
		TestSupport.idle();
		// The picker launch is only captured, not run, and callers start it themselves from
		// forResult.intent.
		ShadowActivity.IntentForResult forResult = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(ModelPickerActivity.class.getName(), forResult.intent.getComponent().getClassName());
		picked = select;
		return forResult;
	}

	/**
	 * The item view passed is always child 0 whatever the position, and the position doubles as
	 * the id. idle then runs any work the click posted.
	 */
	static void clickItem(Activity activity, int galleryId, int position) {
		AdapterView<?> gallery = activity.findViewById(galleryId);
		gallery.performItemClick(gallery.getChildAt(0), position, position);
		TestSupport.idle();
	}

	@Test
	public void publicModelPickReachesTheHook() throws Exception {
		hook(null);
		ShadowActivity.IntentForResult forResult = openPicker();
		ModelPickerActivity picker = TestSupport.start(forResult.intent);
		assertEquals(View.GONE, picker.findViewById(R.id.gallery2).getVisibility());
		clickItem(picker, R.id.gallery1, 1);
		picker.findViewById(R.id.selectBtn).performClick();
		assertTrue(picker.isFinishing());
		ShadowActivity pickerShadow = shadowOf(picker);
		assertEquals(Activity.RESULT_OK, pickerShadow.getResultCode());
		// Hands the picker's result to the selection screen the way it would arrive after the
		// picker finishes.
		shadowOf(picked).receiveResult(forResult.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
		assertEquals(1, ActivityPasser.get("model"));
		assertEquals(false, ActivityPasser.get("private"));
		// GET_LAYOUT and MODEL_SELECT are asked while opening, and PUBLIC_MODEL_CHOSEN once the
		// result arrives.
		assertEquals(List.of(PhotoSelectActivity.GET_LAYOUT, PhotoSelectActivity.MODEL_SELECT,
				PhotoSelectActivity.PUBLIC_MODEL_CHOSEN), selectCodes);

		// an adapter handed a context that is no activity still decodes
		Models models = new Models(com.selverel.hairmixer.R.drawable.btn_model);
		// The context here is the application context, not an activity.
		models.setContext(TestSupport.context());
		assertNotNull(models.getBitmap(0));

		// a chosen file with no next screen registered opens nothing
		PhotoSelectActivity.setNextActivityClass(null);
		// Drops the picker launch so the next check sees only what onImageFile starts.
		shadowOf(picked).clearNextStartedActivities();
		picked.onImageFile("/sdcard/photo.jpg");
		assertNull(shadowOf(picked).getNextStartedActivity());
	}

	@Test
	public void privateModelDeleteSelectAndBack() throws Exception {
		hook(new Models(com.selverel.hairmixer.R.drawable.btn_gallery, com.selverel.hairmixer.R.drawable.btn_save));
		ShadowActivity.IntentForResult forResult = openPicker();
		ModelPickerActivity picker = TestSupport.start(forResult.intent);
		View close = picker.findViewById(R.id.close_button);
		// The delete button stays hidden until a private model is chosen.
		assertFalse(close.isShown());
		clickItem(picker, R.id.gallery2, 1);
		assertTrue(close.isShown());
		close.performClick();
		// Deleting position 1 of two leaves one private model, so the select that follows yields
		// model 0.
		assertEquals(List.of(1), deleted);
		picker.findViewById(R.id.selectBtn).performClick();
		ShadowActivity pickerShadow = shadowOf(picker);
		shadowOf(picked).receiveResult(forResult.intent, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
		assertEquals(0, ActivityPasser.get("model"));
		assertEquals(true, ActivityPasser.get("private"));
		assertEquals(PhotoSelectActivity.PRIVATE_MODEL_CHOSEN, (int) selectCodes.get(selectCodes.size() - 1));

		// back on a second picker: the CANCELED code, and the selection screen takes no model
		ActivityPasser.clear();
		selectCodes.clear();
		// A second picker is started from the first launch intent.
		ModelPickerActivity again = TestSupport.start(forResult.intent);
		again.onBackPressed();
		assertTrue(again.isFinishing());
		assertEquals(ModelPickerActivity.CANCELED, shadowOf(again).getResultCode());
		shadowOf(picked).receiveResult(forResult.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		assertNull(ActivityPasser.get("model"));
		assertTrue(selectCodes.isEmpty());
	}
}
