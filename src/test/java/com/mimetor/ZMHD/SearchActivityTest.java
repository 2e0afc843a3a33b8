package com.mimetor.ZMHD;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mimetor.StubServer;
import com.mimetor.db.DBHelper;
import com.mimetor.javaBean.MessageBean;

import java.net.URLEncoder;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** My letters, a letter's reply and its rating. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	private void keep(String infoId, String title, String feedbackCode) {
		MessageBean letter = new MessageBean();
		letter.setINFO_ID(infoId);
		letter.setTITLE(title);
		letter.setCONTENT("内容");
		letter.setFEEDBACK_CODE(feedbackCode);
		new DBHelper(app).insertData(letter);
	}

	private ListView letters() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.LinearLayout_search).performClick();
		ListView list = (ListView) menu.getLocalActivityManager().getCurrentActivity().findViewById(R.id.list_search);
		StubServer.waitFor(() -> list.getCount() > 0 || ShadowToast.getTextOfLatestToast() != null);
		return list;
	}

	// 从列表打开信件详情
	private SearchDetailsActivity details(int position) throws Exception {
		ListView list = letters();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent open = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(SearchDetailsActivity.class, open).setup().get();
	}

	// 服务端替身上的一封信，返回反馈号
	private String sendToServer(String infoId) throws Exception {
		return StubServer.call("m=sendLetter&infoId=" + infoId + "&title=lamp&content=broken");
	}

	@Test
	public void storedLettersAreListedNewestFirst() throws Exception {
		keep("1700000000000", "第一封", "2026010100001");
		keep("1700000000001", "第二封", "2026010100002");
		ListView list = letters();
		assertEquals(2, list.getCount());
		assertEquals("第二封", title(list, 0));
	}

	private String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.text_search_title))
				.getText().toString();
	}

	// 从信件详情返回：列表重新读取本地信件
	private void back(ListView list) {
		ReflectionHelpers.callInstanceMethod(list.getContext(), "onActivityResult", ClassParameter.from(int.class, 1),
				ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
	}

	@Test
	public void aRefreshShowsTheNewLettersAndKeepsTheShownOnesWhenNoneAreLeft() throws Exception {
		keep("1700000000000", "第一封", "2026010100001");
		ListView list = letters();
		assertEquals("第一封", title(list, 0));
		keep("1700000000001", "第二封", "2026010100002");
		back(list);
		StubServer.waitFor(() -> list.getCount() == 2);
		assertEquals("第二封", title(list, 0));

		new DBHelper(app).getWritableDatabase().delete("INFORMATION", null, null);
		ShadowToast.reset();
		back(list);
		StubServer.waitFor(() -> "暂无本地数据！".equals(ShadowToast.getTextOfLatestToast()));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MessageBean shown = (MessageBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("details");
		assertEquals("第二封", shown.getTITLE());
	}

	@Test
	public void withNoLettersTheToastSaysSo() throws Exception {
		assertEquals(0, letters().getCount());
		assertEquals("暂无本地数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReplyIsFetchedAndTheLetterRated() throws Exception {
		String infoId = String.valueOf(System.currentTimeMillis());
		String code = sendToServer(infoId);
		StubServer.call("m=reply&feedbackCode=" + code + "&depName=" + URLEncoder.encode("区城管委", "UTF-8")
				+ "&content=" + URLEncoder.encode("路灯已修好。", "UTF-8"));
		keep(infoId, "路灯坏了", code);

		SearchDetailsActivity details = details(0);
		StubServer.waitFor(() -> "有新反馈内容,请查看!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("路灯已修好。", ((TextView) details.findViewById(R.id.text_search_details_backmsg)).getText().toString());
		MessageBean stored = new DBHelper(app).getAllData().get(0);
		assertEquals("1", stored.getIS_FEEDBACK());
		assertEquals("区城管委", stored.getFB_DEP_NAME());

		details.findViewById(R.id.btn_searchdetails_rating).performClick();
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		((RatingBar) rating.findViewById(R.id.rating_ratingbar)).setRating(2);
		((EditText) rating.findViewById(R.id.rating_ratingcontext)).setText("修得很及时");
		rating.findViewById(R.id.rating_btn_ok).performClick();
		StubServer.waitFor(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		stored = new DBHelper(app).getAllData().get(0);
		assertEquals("较满意", stored.getASSESS_DEGREE());
		assertEquals("修得很及时", stored.getASSESS_MEMO());
		Properties sent = StubServer.letter(code);
		assertEquals("1", sent.getProperty("assessDegree"));
		assertEquals("修得很及时", sent.getProperty("assessMemo"));
	}

	@Test
	public void aLetterWithoutReplyCannotBeRated() throws Exception {
		String infoId = String.valueOf(System.currentTimeMillis());
		keep(infoId, "路灯坏了", sendToServer(infoId));
		SearchDetailsActivity details = details(0);
		StubServer.waitFor(() -> "暂无反馈内容!".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.btn_searchdetails_rating).performClick();
		assertEquals("您的信件还未回复,暂不能评分!", ShadowToast.getTextOfLatestToast());
	}
}
