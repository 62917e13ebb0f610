package app.client.library.addon.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import app.client.library.addon.AddonTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WNInterfacePopupTest extends AddonTestBase {

	private AlertDialog latest() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmCallsTheChosenButtonsCallback() throws Exception {
		JSONArray buttons = new JSONArray().put(new JSONObject().put("title", "Yes").put("cbFuncName", "cbYes"))
				.put(new JSONObject().put("title", "Later").put("cbFuncName", "cbLater"));
		String r = call("wn2PopupConfirm", new JSONObject().put("title", "Title").put("message", "Sure?")
				.put("buttons", buttons.toString()).put("waitUntilDone", "N").toString());
		assertEquals("PROCESSING", new JSONObject(r).getString("status"));
		AlertDialog dialog = latest();
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("javascript:eval(cbLater)(1);", lastUrl());
	}

	@Test
	public void singleChoiceListAnswersWithTheItem() throws Exception {
		JSONArray list = new JSONArray().put(new JSONObject().put("title", "one").put("value", "1"))
				.put(new JSONObject().put("title", "two").put("value", "2"));
		call("wn2PopupList", new JSONObject().put("mode", "NORMAL").put("title", "Pick").put("list", list.toString())
				.put("callback", "cbPick").put("selected", "0").put("cancelable", "Y").toString());
		AlertDialog dialog = latest();
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNCBNormalChoiceListPopup("));
		assertTrue(lastUrl(), lastUrl().contains("\\\"selectedVal\\\":\\\"2\\\"") && lastUrl().endsWith(", cbPick)"));
	}

	@Test
	public void singleChoiceListOpensAfterOneThatFailed() throws Exception {
		JSONArray list = new JSONArray().put(new JSONObject().put("title", "one").put("value", "1"))
				.put(new JSONObject().put("title", "two").put("value", "2"));
		JSONArray buttons = new JSONArray().put(new JSONObject().put("title", "OK").put("cbFuncName", "cbOk"));
		JSONObject request = new JSONObject().put("mode", "SINGLE").put("title", "Pick").put("list", list.toString())
				.put("buttons", buttons.toString()).put("cancelable", "N");
		call("wn2PopupList", request.put("selected", "").toString());
		ShadowLooper.idleMainLooper();
		call("wn2PopupList", request.put("selected", "1").toString());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNCBSingleChoicePopup("));
		assertTrue(lastUrl(), lastUrl().contains("\\\"selectedVal\\\":\\\"2\\\"") && lastUrl().endsWith(", cbOk)"));
	}

	@Test
	public void toastShowsTheMessage() throws Exception {
		call("wn2PopupInstance", new JSONObject().put("message", "saved").put("showTime", "SHORT").toString());
		ShadowLooper.idleMainLooper();
		assertEquals("saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void timePickerKeepsTheMinuteInterval() throws Exception {
		call("wn2PopupRequestDatePicker", new JSONObject().put("callback", "cbSlot").put("dateType", "HM24")
				.put("initDate", "0940").put("minDate", "").put("maxDate", "").put("interval", "15").toString());
		AlertDialog dialog = latest();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNResponseDatePicker(cbSlot"));
		assertTrue(lastUrl(), lastUrl().contains("\\\"HH\\\":\\\"09\\\",\\\"mm\\\":\\\"30\\\""));
	}

	@Test
	public void pickerAskedWhileTheScreenIsStoppedShowsWhenItComesBack() throws Exception {
		controller.pause().saveInstanceState(new android.os.Bundle()).stop();
		call("wn2PopupRequestDatePicker", new JSONObject().put("callback", "cbLate").put("dateType", "HM24")
				.put("initDate", "0940").put("minDate", "").put("maxDate", "").put("interval", "1").toString());
		ShadowLooper.idleMainLooper();
		controller.start().resume();
		AlertDialog dialog = latest();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(lastUrl(), lastUrl().startsWith("javascript:WNResponseDatePicker(cbLate"));
	}

	private String pick(String type, String init, String min, String max, String button) throws Exception {
		call("wn2PopupRequestDatePicker", new JSONObject().put("callback", "cb").put("dateType", type)
				.put("initDate", init).put("minDate", min).put("maxDate", max).put("interval", "1")
				.put("mode", type.equals("HM12") ? "spinner" : "").toString());
		AlertDialog dialog = latest();
		if (button != null) {
			android.view.ViewGroup month = dialog.findViewById(activity.getResources().getIdentifier("month", "id", activity.getPackageName()));
			for (int i = 0; i < month.getChildCount(); i++) {
				if (month.getChildAt(i) instanceof android.widget.Button && button.equals(((android.widget.Button) month.getChildAt(i)).getText().toString())) {
					month.getChildAt(i).performClick();
				}
			}
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return lastUrl();
	}

	/* HM12 in the spinner mode: the framework's clock picker, under Robolectric, resets a PM hour to AM when it validates on OK */
	@Test
	public void eachFormatReadsAndAnswersItsOwnFields() throws Exception {
		String[][] cases = {{"HM12", "0545PM", "\\\"HH\\\":\\\"05\\\",\\\"mm\\\":\\\"45\\\",\\\"part\\\":\\\"PM\\\""},
				{"HM24", "1745", "\\\"HH\\\":\\\"17\\\",\\\"mm\\\":\\\"45\\\""},
				{"YMD", "20240115", "\\\"yyyy\\\":\\\"2024\\\",\\\"MM\\\":\\\"01\\\",\\\"dd\\\":\\\"15\\\""},
				{"DMY", "15012024", "\\\"yyyy\\\":\\\"2024\\\",\\\"MM\\\":\\\"01\\\",\\\"dd\\\":\\\"15\\\""},
				{"YM", "202401", "{\\\"yyyy\\\":\\\"2024\\\",\\\"MM\\\":\\\"01\\\"}"},
				{"MMYYYY", "032024", "{\\\"yyyy\\\":\\\"2024\\\",\\\"MM\\\":\\\"03\\\"}"},
				{"YYYY", "2024", "{\\\"yyyy\\\":\\\"2024\\\"}"},
				{"MM", "03", "{\\\"MM\\\":\\\"03\\\"}"},
				{"DD", "15", "{\\\"dd\\\":\\\"15\\\"}"}};
		for (String[] c : cases) {
			String answer = pick(c[0], c[1], "", "", null);
			assertTrue(c[0] + ": " + answer, answer.startsWith("javascript:WNResponseDatePicker(cb, ") && answer.contains(c[2]));
		}
	}

	@Test
	public void dateIsHeldBetweenMinAndMax() throws Exception {
		String up = pick("YMD", "20240210", "20240205", "20240220", "+");
		assertTrue(up, up.contains("\\\"MM\\\":\\\"02\\\",\\\"dd\\\":\\\"20\\\""));
		String down = pick("YMD", "20240210", "20240205", "20240220", "-");
		assertTrue(down, down.contains("\\\"MM\\\":\\\"02\\\",\\\"dd\\\":\\\"05\\\""));
	}
}
