/*
 * Runs the app's Qz models against the server at thinks.api.host and checks what JsonParser makes
 * of the replies; a few parsers are also fed JSON directly. fetch() turns a model's callback into
 * a return value. It passes a handler that records the object from onSuccess, or "error:" plus the
 * message, then waits until either callback has fired. The last test points the host at a local
 * HttpServer that answers every path with a success status but no data, and expects every model to
 * report an error.
 */
package com.mibenex.thinks.utils;

import com.mibenex.thinks.AppTest;
import com.mibenex.thinks.net.model.*;
import com.mibenex.thinks.net.webservices.beans.*;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.*;

/** The parsers on the JSON of the API server replacement, as the models hand it to them. */
public class JsonParserTest extends AppTest {

	/** The model's answer: the parsed object, or "error:" and the reason. */
	private static Object fetch(Consumer<QzBaseModel.ModelHandler> call) {
		// One-element arrays, because the anonymous handler can only capture effectively final
		// locals but must still set the result.
		final Object[] r = {null};
		final boolean[] done = {false};
		call.accept(new QzBaseModel.ModelHandler() {
			@Override
			public void onSuccess(Object obj) {
				r[0] = obj;
				done[0] = true;
			}

			@Override
			public void onError(String error) {
				r[0] = "error:" + error;
				done[0] = true;
			}
		});
		// Fails the test if neither callback fires within waitFor's wait.
		assertTrue(waitFor(() -> done[0]));
		return r[0];
	}

	@Test
	@SuppressWarnings("unchecked")
	public void parsersReadTheServersItems() {
		List<SpecialPriceItemBean> sp = (List<SpecialPriceItemBean>) fetch(h -> QzMainInterFaceModel.get().getSpecialPrice(10, h));
		SpecialPriceItemBean s = sp.get(0);
		// commonPrice "28.0", goldPrice "26.0", diamondPrice ""
		assertEquals(28.0, s.d_commonPrice, 0);
		assertEquals(26.0, s.d_goldPrice, 0);
		// The book inside the special carries the same common price as the special itself.
		assertEquals(28.0, s.bookItemBean.d_commonPrice, 0);
		assertEquals(35.0, sp.get(1).d_minPrice, 0);

		// Compared through Number, since the stored row may hold the dates as Integer or Long
		// while the bean holds longs.
		Map<String, Object> row = store.rows("p2p", -1).get(0);
		TeacherP2PItemBean p = ((List<TeacherP2PItemBean>) fetch(h -> QzTeacherP2PModel.get().getTeacherP2PByCount(4, h))).get(0);
		assertEquals(((Number) row.get("startDate")).longValue(), p.l_startDate);
		assertEquals(((Number) row.get("endDate")).longValue(), p.l_endDate);
		assertEquals(TeacherP2PItemBean.CourseType.course, p.courseType);

		NewVersionInfoBean v = (NewVersionInfoBean) fetch(h -> QzAccountModel.get().getNewVersion(h));
		assertEquals("2", v.str_versionCode);
		// The download path is returned as an absolute URL under the API host.
		assertEquals(System.getProperty("thinks.api.host") + "upload/app/thinks-1.1.0.apk", v.str_downloadUrl);
	}

	/** Two running specials one a page: page 2 is the last, page 3 is past totalPages and ends the list. */
	@Test
	public void listEndsPastTotalPages() {
		assertEquals(1, ((List<?>) fetch(h -> QzMainInterFaceModel.get().getSpecialPriceListByPage(1, 2, h))).size());
		// Page 3 is past totalPages, so onError fires with an empty message and fetch yields
		// exactly "error:".
		assertEquals("error:", fetch(h -> QzMainInterFaceModel.get().getSpecialPriceListByPage(1, 3, h)));
	}

	/** A book or lesson without a path, and my courses with more teachers than courses or none, still parse. */
	@Test
	public void missingPathsAndTeachersParse() throws Exception {
		// A missing path yields "" rather than null.
		assertEquals("", JsonParser.parseJsonObject2BookMarketItem(new JSONObject("{\"id\":1}")).str_share);
		assertEquals("", JsonParser.parseJsonObject2WeikeVideoItem(new JSONObject("{\"vkVideoInfo\":{\"id\":1}}")).str_share);
		List<TutorialBroadcastItemBean> l = JsonParser.parseJsonArray2MineCourseItemList(
				new JSONObject("{\"list\":[{\"id\":1}],\"vkMingshiInfos\":[{\"name\":\"陈老师\"},{\"name\":\"刘老师\"}]}"));
		assertEquals("陈老师", l.get(0).str_teacherName);
		// With no teacher list at all, the course still parses.
		assertEquals(1, JsonParser.parseJsonArray2MineCourseItemList(new JSONObject("{\"list\":[{\"id\":1}]}")).size());
	}

	/** A success reply without its data reaches the handler as an error. */
	@Test
	public void aSuccessWithoutDataIsAnError() throws Exception {
		login();
		// Port 0 lets the system pick a free port, which is read back below to build the host URL.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", ex -> {
			// A success status with totalPages but no list or object in it, the same reply for
			// every path.
			byte[] b = "{\"status\":\"0\",\"totalPages\":9}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		empty.start();
		System.setProperty("thinks.api.host", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
		try {
			List<Consumer<QzBaseModel.ModelHandler>> calls = java.util.Arrays.asList(
					h -> QzMainInterFaceModel.get().getAdList(5, h),
					h -> QzMainInterFaceModel.get().getSpecialPrice(10, h),
					h -> QzMainInterFaceModel.get().getSpecialPriceListByPage(20, 1, h),
					h -> QzWeikeVideoModel.get().getWeikeVideoByCount(4, h),
					h -> QzTeacherP2PModel.get().getTeacherP2PByCount(4, h),
					h -> QzBookMarketModel.get().getBookListByCount(6, h),
					h -> QzTeacherClassModel.get().getTeacherClassByCount(3, h),
					h -> QzTeacherClassModel.get().getTeacherClassWeiKeList(1, 20, 1, h),
					h -> QzTeacherClassModel.get().getTeacherClassTutorialBroadcastList(1, 20, 1, h),
					h -> QzPersonalOrderModel.get().getAllOrderByPage(20, 1, 0, h),
					h -> QzPersonalOrderModel.get().getOrderDetailById(1, h));
			// Every model must turn this reply into onError rather than passing a null or empty
			// result to onSuccess.
			for (Consumer<QzBaseModel.ModelHandler> call : calls)
				assertTrue(String.valueOf(fetch(call)).startsWith("error:"));
		} finally {
			// A delay of 0 stops the server without waiting for open exchanges to finish.
			empty.stop(0);
		}
	}
}
