/*
 * Turns JSON payloads from the server into the app's bean objects, with one static parser per
 * payload shape. Each parser reads fields through org.json's opt* getters, so a missing key falls
 * back to a per-field default instead of throwing. List parsers return null for a null or empty
 * array; otherwise they hand each element to the matching single-object parser, which itself
 * returns null for a null object. Several parsers reuse others: products inside special-price,
 * arrival-notice, comment and order entries all go through the book parser. Only the notification
 * parser touches outside state, a cached timestamp read and written through CacheUtils.
 */
package com.mibenex.thinks.utils;

import android.text.TextUtils;

import cn.qqtheme.framework.picker.AddressPicker;

import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.net.webservices.beans.BannerItemBean;
import com.mibenex.thinks.net.webservices.beans.BookCommentItemBean;
import com.mibenex.thinks.net.webservices.beans.BookConsultItemBean;
import com.mibenex.thinks.net.webservices.beans.BookMarketItemBean;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.net.webservices.beans.DayAndCourseItemBean;
import com.mibenex.thinks.net.webservices.beans.ExamDetailItemBean;
import com.mibenex.thinks.net.webservices.beans.ExamItemBean;
import com.mibenex.thinks.net.webservices.beans.GoodsComeItemBean;
import com.mibenex.thinks.net.webservices.beans.LvbCourseChatInfo;
import com.mibenex.thinks.net.webservices.beans.LvbCourseMemberIteamBean;
import com.mibenex.thinks.net.webservices.beans.MineCommentItemBean;
import com.mibenex.thinks.net.webservices.beans.MineExamItemBean;
import com.mibenex.thinks.net.webservices.beans.MineWeiKeItemBean;
import com.mibenex.thinks.net.webservices.beans.NewVersionInfoBean;
import com.mibenex.thinks.net.webservices.beans.NotificationItemBean;
import com.mibenex.thinks.net.webservices.beans.OrderItemBean;
import com.mibenex.thinks.net.webservices.beans.PayRequestItemBean;
import com.mibenex.thinks.net.webservices.beans.SpecialPriceItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherClassItemBean;
import com.mibenex.thinks.net.webservices.beans.TeacherP2PItemBean;
import com.mibenex.thinks.net.webservices.beans.TestOnLineInfoBean;
import com.mibenex.thinks.net.webservices.beans.TutorialBroadcastItemBean;
import com.mibenex.thinks.net.webservices.beans.VideoUriBean;
import com.mibenex.thinks.net.webservices.beans.WeiKeVideoItemBean;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so every method works only on its arguments, and the methods can be called in any
 * order.
 */
public class JsonParser {

	/**
	 * bookmarket中的banner
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<BannerItemBean> parseJsonArray2BannerItemList(
			JSONArray jsonArray) {
		// Stays null unless the array has at least one element, so callers must tell "no data"
		// (null) apart from a filled list.
		ArrayList<BannerItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				BannerItemBean itemBean = new BannerItemBean();
				// The cast expects every element to be a JSON object; any other element type makes
				// it throw ClassCastException.
				JSONObject object = (JSONObject) jsonArray.opt(i);
				String str_title = object.optString("title", "");
				String str_imageUrl = object.optString("path", "");
				String str_link = object.optString("url", "");

				// Title, image and link pass through ConstantUtils before storage. The two URLs go
				// through checkUri rather than checkString, like the other image fields in this
				// class.
				itemBean.str_title = ConstantUtils.checkString(str_title);
				itemBean.str_imageUrl = ConstantUtils.checkUri(str_imageUrl);
				itemBean.str_jumpUrl = ConstantUtils.checkUri(str_link);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	/**
	 * 抢购书摘
	 */
	public static ArrayList<SpecialPriceItemBean> parseJsonArray2SpecialPriceItemList(
			JSONArray jsonArray) {
		// Same null-for-empty contract as the banner list; each element goes through the private
		// special-price parser below.
		ArrayList<SpecialPriceItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				// A null element gives a null bean, which is still added, so the list can hold
				// null entries.
				SpecialPriceItemBean itemBean = parseJsonObject2SpecialPriceItemBean(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	/**
	 * Builds one special-price entry from three tier prices, an optional "active" promotion block
	 * and a nested "product" book. Prices arrive as strings and are turned into doubles through
	 * parseString2Double, so a missing or malformed price becomes -1 rather than 0.
	 */
	private static SpecialPriceItemBean parseJsonObject2SpecialPriceItemBean(
			JSONObject jsonObject) {
		SpecialPriceItemBean spItemBean = null;
		if (jsonObject != null) {
			spItemBean = new SpecialPriceItemBean();
			String str_commonPrice = ConstantUtils.checkString(jsonObject
					.optString("commonPrice", ""));
			String str_goldPrice = ConstantUtils.checkString(jsonObject
					.optString("goldPrice", ""));
			String str_diamondPrice = ConstantUtils.checkString(jsonObject
					.optString("diamondPrice", ""));

			spItemBean.d_commonPrice = parseString2Double(str_commonPrice);
			spItemBean.d_goldPrice = parseString2Double(str_goldPrice);
			spItemBean.d_diamondPrice = parseString2Double(str_diamondPrice);

			// The promotion block is optional; without it specialPriceActivity keeps the bean's
			// default, and the begin and end dates default to 0 when absent.
			JSONObject activeJObject = jsonObject.optJSONObject("active");
			if (activeJObject != null) {
				SpecialPriceItemBean.SpecialPriceActivity spActivity = new SpecialPriceItemBean.SpecialPriceActivity();
				spActivity.l_beginDate = activeJObject.optLong("beginDate", 0L);
				spActivity.l_endDate = activeJObject.optLong("endDate", 0L);
				spActivity.i_id = activeJObject.optInt("id", 0);
				spActivity.str_specialPriceName = ConstantUtils
						.checkString(activeJObject.optString("name", ""));
				String image = ConstantUtils.checkString(activeJObject
						.optString("path", ""));
				spActivity.str_specialPriceImageUrl = ConstantUtils
						.checkUri(image);
				spItemBean.specialPriceActivity = spActivity;
			}
			JSONObject bookJObject = jsonObject.optJSONObject("product");
			// A missing "product" object makes the book parser return null, so bookItemBean may be
			// null here.
			spItemBean.bookItemBean = parseJsonObject2BookMarketItem(bookJObject);
			// Runs only after bookItemBean is assigned, so initData sees the nested book already
			// in place.
			spItemBean.initData();
		}

		return spItemBean;
	}

	/**
	 * Returns -1 as the "no price" marker for an empty string or one Double.valueOf cannot read.
	 * For example, "12.5" gives 12.5, while "" or "abc" give -1. A thrown NumberFormatException is
	 * swallowed, so result keeps its -1 start value.
	 */
	private static double parseString2Double(String price) {
		double result = -1;
		if (!TextUtils.isEmpty(price)) {
			try {
				result = Double.valueOf(price);
			} catch (NumberFormatException e) {

			}
		}

		return result;
	}

	/**
	 * weike模块
	 */
	public static ArrayList<WeiKeVideoItemBean> parseJsonArray2WeikeVideoItemList(
			JSONArray jsonArray) {
		// Each element goes to parseJsonObject2WeiKeVideoItemBean. Here elements come from opt()
		// with a cast, so non-object elements throw instead of becoming null.
		ArrayList<WeiKeVideoItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				WeiKeVideoItemBean itemBean = parseJsonObject2WeiKeVideoItemBean(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}
	
	/**
	 * Reads a flat video record. This is the shape used inside order items, unlike
	 * parseJsonObject2WeikeVideoItem, which expects nested info objects.
	 */
	public static WeiKeVideoItemBean parseJsonObject2WeiKeVideoItemBean(
			JSONObject jsonObject) {
		WeiKeVideoItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new WeiKeVideoItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.str_name = ConstantUtils.checkString(jsonObject
					.optString("videoTitle", ""));
			String videoTestUrl = jsonObject.optString("videoTestUrl", "");
			itemBean.str_imageUrl = ConstantUtils.checkUri(videoTestUrl);
			// The hit count is the sum of two counters, for example "hitjishu" 10 plus "hits" 5
			// gives 15; a missing counter adds 0.
			itemBean.i_hits = jsonObject.optInt("hitjishu", 0)
					+ jsonObject.optInt("hits", 0);
			itemBean.d_new_price = jsonObject.optDouble("price", 0D);
			// Old price defaults to 0 here when "marketPrice" is absent. The order parser copies
			// this value into the order line's old price.
			itemBean.d_old_price = jsonObject.optDouble("marketPrice", 0D);
			itemBean.i_videoDay = jsonObject.optInt("videoDay", 0);
		}
		return itemBean;
	}

	/**
	 * 名师微课item
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<TeacherP2PItemBean> parseJsonArray2TeacherP2PItemList(
			JSONArray jsonArray) {
		// Same list contract as the others: null for a null or empty array, otherwise one entry
		// per element.
		ArrayList<TeacherP2PItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				TeacherP2PItemBean itemBean = parseJsonObject2TeacherP2PItem(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	/**
	 * Fills a course card from flat fields. Only the course type needs special handling.
	 */
	public static TeacherP2PItemBean parseJsonObject2TeacherP2PItem(
			JSONObject jsonObject) {
		TeacherP2PItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new TeacherP2PItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.str_title = ConstantUtils.checkString(jsonObject
					.optString("title", ""));
			String imagePath = jsonObject.optString("imagePath", "");
			itemBean.str_imageUrl = ConstantUtils.checkUri(imagePath);
			itemBean.str_content = ConstantUtils.checkString(jsonObject
					.optString("text", ""));
			itemBean.l_startDate = jsonObject.optLong("startDate", 0L);
			itemBean.l_endDate = jsonObject.optLong("endDate", 0L);
			String type = jsonObject.optString("type", "");
			// An empty or missing type leaves courseType at the bean's default. A non-empty type
			// must exactly match a CourseType constant name, including case, or Enum.valueOf
			// throws IllegalArgumentException out of this parser.
			if (!TextUtils.isEmpty(type)) {
				TeacherP2PItemBean.CourseType courseType = TeacherP2PItemBean.CourseType.valueOf(TeacherP2PItemBean.CourseType.class,
						type);
				itemBean.courseType = courseType;
			}
		}
		return itemBean;
	}

	/**
	 * BookMarket中推荐的书
	 */
	public static ArrayList<BookMarketItemBean> parseJsonArray2BookMarketItemList(
			JSONArray jsonArray) {
		// Delegates each element to parseJsonObject2BookMarketItem, the same book parser that the
		// special-price, arrival-notice, comment and order parsers use.
		ArrayList<BookMarketItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				BookMarketItemBean itemBean = parseJsonObject2BookMarketItem(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	/**
	 * 导学班
	 */
	public static ArrayList<TeacherClassItemBean> parseJsonArray2TeacherClassItemList(
			JSONArray jsonArray) {
		// Each element goes to parseJsonObject2TeacherClassItem. parseJsonArray2MineCourseItemList
		// also uses this list to take teacher names.
		ArrayList<TeacherClassItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				TeacherClassItemBean itemBean = parseJsonObject2TeacherClassItem(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	public static TeacherClassItemBean parseJsonObject2TeacherClassItem(
			JSONObject jsonObject) {
		TeacherClassItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new TeacherClassItemBean();
			// The name read here is the field that parseJsonArray2MineCourseItemList copies onto
			// courses by position.
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.str_name = ConstantUtils.checkString(jsonObject
					.optString("name", ""));
			itemBean.str_grade = ConstantUtils.checkString(jsonObject
					.optString("nianji", ""));
			itemBean.str_introduce = ConstantUtils.checkString(jsonObject
					.optString("introduce", ""));
			// Score defaults to 5 when absent and is narrowed from double to float.
			itemBean.f_score = (float) jsonObject.optDouble("score", 5d);
			itemBean.str_subject = ConstantUtils.checkString(jsonObject
					.optString("kemu", ""));
			String url = jsonObject.optString("picturez", "");
			itemBean.str_imageUrl = ConstantUtils.checkUri(url);
			// Subscription flag defaults to false when the key is missing or not boolean-like.
			itemBean.b_subscribe = jsonObject
					.optBoolean("isSubscribe", false);
		}
		return itemBean;
	}

	/**
	 * Reads the detail shape of a video, which has three optional nested objects: video info,
	 * course info and teacher info. Any of them may be missing, and then the matching fields keep
	 * their defaults. The bean itself is created whenever the outer object is non-null, even if
	 * all three are absent.
	 */
	public static WeiKeVideoItemBean parseJsonObject2WeikeVideoItem(
			JSONObject jsonObject) {

		WeiKeVideoItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new WeiKeVideoItemBean();
			JSONObject jsonVkVideoInfo = jsonObject.optJSONObject("vkVideoInfo");
			if (jsonVkVideoInfo != null) {
				itemBean.i_id = jsonVkVideoInfo.optInt("id", 0);
				itemBean.str_name = ConstantUtils.checkString(jsonVkVideoInfo
						.optString("videoTitle", ""));
				String url = ConstantUtils
						.checkString(jsonVkVideoInfo.optString("videoTestUrl", ""));
				itemBean.str_imageUrl = ConstantUtils.checkUri(url);
				// The two counters come from different levels: "hitjishu" from the nested video
				// info, "hits" from the outer object.
				itemBean.i_hits = jsonVkVideoInfo.optInt("hitjishu", 0)
						+ jsonObject.optInt("hits", 0);
				itemBean.d_new_price = jsonVkVideoInfo.optDouble("price", 0D);
				// Unlike the flat video parser, a missing "marketPrice" falls back to the new
				// price, so no discount shows; a price of 30 with no market price gives 30 for
				// both.
				itemBean.d_old_price = jsonVkVideoInfo.optDouble("marketPrice",
						itemBean.d_new_price);
				// The path loses its leading slash; a missing path gives an empty share path.
				itemBean.str_share = ConstantUtils.checkString(jsonVkVideoInfo.optString("path", "/").substring(1));
				// Read last, after the share path, and defaults to 0 days.
				itemBean.i_videoDay = jsonVkVideoInfo.optInt("videoDay", 0);
			}
			
			JSONObject jsonVkCourseInfo = jsonObject
					.optJSONObject("vkCourseInfo");
			if (jsonVkCourseInfo != null) {
				// Course description and schedule come only from the "vkCourseInfo" block.
				itemBean.courseContent = ConstantUtils
						.checkString(jsonVkCourseInfo
								.optString("courseContent", ""));
				itemBean.courseSchedule = ConstantUtils
						.checkString(jsonVkCourseInfo
								.optString("courseSchedule", ""));
			}
			
			JSONObject jsonVkTeacherInfo = jsonObject
					.optJSONObject("vkMingshiInfo");
			if (jsonVkTeacherInfo != null) {
				// Teacher text comes from the "introduce" field of the nested "vkMingshiInfo"
				// block.
				itemBean.teacherInfo = ConstantUtils
						.checkString(jsonVkTeacherInfo
								.optString("introduce", ""));
			}
		}
		return itemBean;
	}

	/**
	 * Shared book parser, used for market lists, special-price products, arrival notices, comments
	 * and order lines. It returns null for a null object, and callers check for that before use.
	 */
	public static BookMarketItemBean parseJsonObject2BookMarketItem(
			JSONObject jsonObject) {
		BookMarketItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new BookMarketItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.str_title = ConstantUtils.checkString(jsonObject
					.optString("name", ""));
			itemBean.str_introduction = ConstantUtils.checkString(jsonObject
					.optString("introduction", ""));
			itemBean.str_author = ConstantUtils.checkString(jsonObject
					.optString("author", ""));
			itemBean.str_publisher = ConstantUtils.checkString(jsonObject
					.optString("publisher", ""));
			// Score defaults to 2.5 when absent, unlike comment scores, which default to 0.
			itemBean.d_score = jsonObject.optDouble("score", 2.5D);
			String image = ConstantUtils.checkString(jsonObject.optString(
					"image", ""));
			itemBean.str_imageUrl = ConstantUtils.checkUri(image);

			itemBean.d_new_price = jsonObject.optDouble("price", 0D);
			// The path loses its leading slash; a missing path gives an empty share path.
			itemBean.str_share = ConstantUtils.checkString(jsonObject.optString("path", "/").substring(1));
			// The old price always copies the new price here, so a book parsed here never carries
			// its own discount. Special-price entries keep their tier prices in separate fields.
			itemBean.d_old_price = itemBean.d_new_price;
		}
		return itemBean;
	}

	public static ArrayList<BookCommentItemBean> parseJsonArray2BookCommentItemList(
			JSONArray jsonArray) {
		// Every entry is tagged with the info comment type. Elements are cast from opt(), so each
		// must be a JSON object.
		ArrayList<BookCommentItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {

				BookCommentItemBean itemBean = new BookCommentItemBean();
				JSONObject object = (JSONObject) jsonArray.opt(i);
				itemBean.type = BookCommentItemBean.CommentType.info;

				itemBean.str_username = ConstantUtils.checkString(object
						.optString("username", ""));
				itemBean.l_date = object.optLong("date", 0L);
				itemBean.str_content = ConstantUtils.checkString(object
						.optString("content", ""));
				// Comment score defaults to 0, not the 2.5 used for books.
				itemBean.d_score = object.optDouble("score", 0D);
				String image = object.optString("headImgUrl", "");
				itemBean.str_imageUrl = ConstantUtils.checkUri(image);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}

	/**
	 * Flattens consultations and their replies into one list in display order. Each consult entry
	 * is followed right away by its replies, so a consult with two replies adds three entries:
	 * consult, reply, reply.
	 */
	public static ArrayList<BookConsultItemBean> parseJsonArray2BookConsultItemList(
			JSONArray jsonArray) {
		ArrayList<BookConsultItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {

				BookConsultItemBean itemBean = new BookConsultItemBean();
				JSONObject object = (JSONObject) jsonArray.opt(i);
				// The type marks the entry as the question, so the list can tell consults from the
				// reply entries appended after it.
				itemBean.type = BookConsultItemBean.ConsultType.consult;
				itemBean.str_username = ConstantUtils.checkString(object
						.optString("username", ""));
				itemBean.l_date = object.optLong("date", 0L);
				itemBean.str_content = ConstantUtils.checkString(object
						.optString("content", ""));
				String image = ConstantUtils.checkString(object.optString("headImgUrl",
						""));
				itemBean.str_imageUrl = ConstantUtils.checkUri(image);
				itemList.add(itemBean);

				JSONArray replyContentArray = object.optJSONArray("reContent");
				// A missing "reContent" array simply adds no replies.
				if (replyContentArray != null) {
					for (int j = 0; j < replyContentArray.length(); j++) {
						JSONObject jsonReplyContent = replyContentArray
								.optJSONObject(j);
						// Non-object reply elements are skipped instead of adding null entries.
						if (jsonReplyContent != null) {
							BookConsultItemBean itemBean1 = new BookConsultItemBean();
							itemBean1.type = BookConsultItemBean.ConsultType.reply;
							itemBean1.str_content = ConstantUtils
									.checkString(jsonReplyContent.optString(
											"content", ""));
							itemBean1.str_username = ConstantUtils
									.checkString(jsonReplyContent.optString(
											"sieryouName", ""));
							itemBean1.l_date = jsonReplyContent
									.optLong("redate", 0L);
							itemList.add(itemBean1);
						}
					}
				}
			}
		}
		return itemList;
	}

	/**
	 * Only one "url" is provided, so all three quality slots get the same address; "msg" becomes
	 * the tip text.
	 */
	public static VideoUriBean parseJsonObject2WeikeVideoUri(JSONObject object) {
		VideoUriBean videoUri = null;
		if (object != null) {
			videoUri = new VideoUriBean();
			videoUri.videoStandardUri = object.optString("url", "");
			videoUri.videoHighUri = object.optString("url", "");
			videoUri.videoSuperUri = object.optString("url", "");
			videoUri.tips = object.optString("msg", "");
		}
		return videoUri;
	}

	public static ArrayList<TutorialBroadcastItemBean> parseJsonArray2TutorialBroadcastItemList(
			JSONArray jsonArray) {
		ArrayList<TutorialBroadcastItemBean> itemList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemList = new ArrayList<>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Uses optJSONObject, so a non-object element becomes a null bean in the list
				// rather than throwing.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				TutorialBroadcastItemBean itemBean = parseJsonObject2TutorialBroadcastItem(jsonObject);
				itemList.add(itemBean);
			}
		}
		return itemList;
	}
	
	/**
	 * Parses a live course summary; the order parser reuses it for live-course order lines.
	 */
	public static TutorialBroadcastItemBean parseJsonObject2TutorialBroadcastItem(
			JSONObject jsonObject) {
		TutorialBroadcastItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new TutorialBroadcastItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			String url = ConstantUtils.checkString(jsonObject
					.optString("advertImage", ""));
			itemBean.str_imageUrl = ConstantUtils.checkUri(url);
			itemBean.str_name = ConstantUtils.checkString(jsonObject
					.optString("courseTitle", ""));
			// Price comes from "money" and defaults to 0. Start and end times default to 0 when
			// absent.
			itemBean.d_price = jsonObject.optDouble("money", 0D);
			itemBean.time_start = jsonObject.optLong("timeStart", 0L);
			itemBean.time_end = jsonObject.optLong("timeEnd", 0L);
			itemBean.i_teacherId = jsonObject.optInt("teacherId", 0);
			itemBean.str_teacherName = ConstantUtils.checkString(jsonObject
					.optString("teacherName", ""));
			
			// Description, schedule and teacher intro are flat fields here, while the video detail
			// parser reads them from nested objects.
			itemBean.courseContent = ConstantUtils
					.checkString(jsonObject
							.optString("detailInfo", ""));
			itemBean.courseSchedule = ConstantUtils
					.checkString(jsonObject
							.optString("scheduleInfo", ""));
			itemBean.teacherInfo = ConstantUtils
					.checkString(jsonObject
							.optString("introduce", ""));
		}

		return itemBean;
	}

	/**
	 * Builds the data needed to join a live session: user signature, stream URLs, chat-room
	 * settings, teacher card and member list. Each block is optional and fills its field only when
	 * present. The bean is always fresh, so fields from missing blocks keep their defaults.
	 */
	public static TutorialBroadcastItemBean parseJsonObject2TutorialBroadcastUri(
			JSONObject jsonObject) {
		TutorialBroadcastItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new TutorialBroadcastItemBean();
			itemBean.str_userSignature = ConstantUtils.checkString(jsonObject
					.optString("tlsSigature", ""));
			JSONObject channelObject = jsonObject.optJSONObject("zbChannel");
			if (channelObject != null) {
				// Three HLS and three RTMP addresses are read by numbered keys into standard, high
				// and super slots, in that order.
				VideoUriBean videoUri = new VideoUriBean();
				videoUri.videoStandardUri = channelObject.optString(
						"receiveHlsUrl1", "");
				videoUri.videoHighUri = channelObject
						.optString("receiveHlsUrl2", "");
				videoUri.videoSuperUri = channelObject
						.optString("receiveHlsUrl3", "");
				videoUri.rtmpStandardUri = channelObject.optString(
						"receiveRtmpUrl1", "");
				videoUri.rtmpHighUri = channelObject
						.optString("receiveRtmpUrl2", "");
				videoUri.rtmpSuperUri = channelObject.optString(
						"receiveRtmpUrl3", "");
				itemBean.videoUri = videoUri;
			}
			
			JSONObject mJsonObject = jsonObject.optJSONObject("zbCourseApp");
			if (mJsonObject != null) {
				// Chat-room settings are copied without extra checks, and the ids default to 0.
				LvbCourseChatInfo chatinfo=new LvbCourseChatInfo();
				chatinfo.i_id=mJsonObject.optInt("id", 0);
				chatinfo.i_sdkAppId=mJsonObject.optInt("sdkAppId", 0);
				chatinfo.i_accountType=mJsonObject.optInt("accountType", 0);
				chatinfo.str_groupName=mJsonObject.optString("groupName", "");
				chatinfo.str_groupId=mJsonObject.optString("groupId", "");
				itemBean.chatInfo=chatinfo;
			}
			JSONObject teacherObject = jsonObject.optJSONObject("vkMingshiInfo");
			if (teacherObject != null) {
				// The teacher is stored as a member-style bean, with its photo from "picturez"
				// rather than "headImgUrl".
				LvbCourseMemberIteamBean teacherMsg=new LvbCourseMemberIteamBean();
				teacherMsg.i_id=teacherObject.optInt("id", 0);
				String headIcon = ConstantUtils.checkString(teacherObject
						.optString("picturez", ""));
				teacherMsg.str_imageUrl = ConstantUtils.checkUri(headIcon);
				teacherMsg.str_userName = ConstantUtils.checkString(teacherObject
						.optString("name", ""));
				itemBean.teacherMsg=teacherMsg;
			}
			
			JSONArray jsonArray = jsonObject.optJSONArray("members");
			if (jsonArray != null && jsonArray.length()>0) {
				// The list is created only on demand. After the length check the member parser
				// returns a non-null list, so addAll always gets a real collection.
				if (itemBean.memberList==null) {
					itemBean.memberList=new ArrayList<LvbCourseMemberIteamBean>();
				}
				ArrayList<LvbCourseMemberIteamBean> lvbItemList= parseJsonObject2LvbCourseMemberIteamList(jsonArray);
				itemBean.memberList.addAll(lvbItemList);
			}
		}
		return itemBean;
	}
	
	/**
	 * 直播微课聊天室用户
	 */
	public static ArrayList<LvbCourseMemberIteamBean> parseJsonObject2LvbCourseMemberIteamList(JSONArray jsonArray){
		// Elements come from optJSONObject, so a non-object element adds a null member.
		ArrayList<LvbCourseMemberIteamBean> lvbItemList=null;
		if (jsonArray != null && jsonArray.length() > 0) {
			lvbItemList = new ArrayList<LvbCourseMemberIteamBean>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject memberObject = jsonArray.optJSONObject(i);
				LvbCourseMemberIteamBean lvbIteamBean=parseJsonObject2LvbCourseMemberIteamBean(memberObject);
				lvbItemList.add(lvbIteamBean);
			}
		}
		return lvbItemList;
	}

	/**
	 * Takes id, head image and username; missing keys give 0 and the checked empty string.
	 */
	public static LvbCourseMemberIteamBean parseJsonObject2LvbCourseMemberIteamBean(JSONObject jsonObject){
		LvbCourseMemberIteamBean lvbBean=null;
		if (jsonObject != null) {
			lvbBean=new LvbCourseMemberIteamBean();
			lvbBean.i_id=jsonObject.optInt("id", 0);
			String headIcon = ConstantUtils.checkString(jsonObject
					.optString("headImgUrl", ""));
			lvbBean.str_imageUrl = ConstantUtils.checkUri(headIcon);
			lvbBean.str_userName = ConstantUtils.checkString(jsonObject
					.optString("username", ""));
		}
		return lvbBean;
	}
	
	public static AccountInfoBean parseJsonObject2AccountInfoBean(
			JSONObject jsonObject) {
		// Builds the account summary from top-level counters, an optional "member" profile with
		// nested rank and cart, and an optional "areas" list. Counters default to 0 when absent.
		AccountInfoBean infoBean = null;
		if (jsonObject != null) {
			// 获取收藏数
			infoBean = new AccountInfoBean();
			infoBean.i_collectionCount = jsonObject.optInt("favoriteCount", 0);
			// 获取到货通知数
			infoBean.i_waitingChargeCount = jsonObject.optInt(
					"productNotifyCount", 0);
			// 获取待发货单数
			infoBean.i_waitingShippingCount = jsonObject.optInt(
					"waitingShippingOrderCount", 0);
			// 获取待付款单数
			infoBean.i_waitingPaymentCount = jsonObject.optInt(
					"waitingPaymentOrderCount", 0);
			// 获取评论单数
			infoBean.i_commentCount = jsonObject.optInt("reviewCount", 0);
			// 获取reArea
			infoBean.str_reArea = ConstantUtils.checkString(jsonObject
					.optString("reArea", ""));
			// 获取member对象
			JSONObject memberObject = jsonObject.optJSONObject("member");
			if (memberObject != null) {
				// 头像
				infoBean.str_imageUrl = memberObject.optString("headImgUrl", "");
				infoBean.str_tlsSigature = ConstantUtils.checkString(memberObject.optString("tlsSigature", ""));
				// An id of -1 means the profile had no id.
				infoBean.i_id = memberObject.optInt("id", -1);
				infoBean.d_balance = memberObject.optDouble("balance", 0D);
				infoBean.i_point = memberObject.optInt("point", 0);
				infoBean.str_username = ConstantUtils.checkString(memberObject
						.optString("username", ""));
				infoBean.str_realname = ConstantUtils.checkString(memberObject
						.optString("name", ""));
				// Only an exact "female" gives the female label; anything else, including a
				// missing gender, gives the male label.
				if (ConstantUtils.checkString(
								memberObject.optString("gender", ""))
						.equals("female")){
					infoBean.str_gender = "女";
				} else {
					infoBean.str_gender = "男";
				}
				infoBean.str_mobile = ConstantUtils.checkString(memberObject
						.optString("mobile", ""));
				infoBean.str_school = ConstantUtils.checkString(memberObject
						.optString("school", ""));
				// member中的memberRank
				JSONObject jsonMemberRank = memberObject
						.optJSONObject("memberRank");
				if (jsonMemberRank != null) {
					// mLoginOk is set only when a rank object is present. A member block without
					// "memberRank" leaves the login flag at its default.
					AccountInfoBean.MemberRank memberRank = new AccountInfoBean.MemberRank();
					memberRank.mRankId = jsonMemberRank.optInt("id", -1);
					memberRank.mRankName = ConstantUtils
							.checkString(jsonMemberRank.optString("name", ""));
					infoBean.memberRank = memberRank;
					infoBean.mLoginOk = true;
				}
				// member中的cart
				JSONObject jsonCart = memberObject.optJSONObject("cart");

				if (jsonCart != null) {
					// Cart size and cart id default to 0 when the cart block has no such keys.
					infoBean.i_shoppingCartCount = jsonCart.optInt("quantity",
							0);
					infoBean.i_cartId = jsonCart.optInt("id", 0);
				}
			}
			JSONArray areasArray = jsonObject.optJSONArray("areas");
			if (areasArray != null) {
				// A missing "areas" array leaves areaList untouched, and an empty array gives null
				// from the area parser.
				infoBean.areaList = parseJsonArray2PersonalAreaItemList(areasArray);
			}
		}
		return infoBean;
	}

	public static ArrayList<OrderItemBean> parseJsonArray2OrderBeanList(
			JSONArray jsonArray) {
		// Null for a null or empty array. A non-object element gives a null order in the list.
		ArrayList<OrderItemBean> orderBeanList = null;

		if (jsonArray != null && jsonArray.length() > 0) {
			orderBeanList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				OrderItemBean orderBean = parseJsonObject2OrderBean(jsonObject);
				orderBeanList.add(orderBean);
			}
		}

		return orderBeanList;
	}

	/**
	 * Builds an order from flat header fields, three enum statuses and four optional arrays of
	 * line items: books, videos, live courses and exam papers. Each line becomes an inner-class
	 * bean tied to this order. Its image URL is appended to imgUriList in the order books, videos,
	 * live courses, exams, and the code relies on the bean providing imgUriList already created.
	 */
	public static OrderItemBean parseJsonObject2OrderBean(JSONObject jsonObject) {
		OrderItemBean orderBean = null;
		if (jsonObject != null) {
			orderBean = new OrderItemBean();
			// id为数据库id
			orderBean.i_id = jsonObject.optInt("id", -1);
			// sn为商城中订单序列号
			orderBean.st_orderId = jsonObject.optString("sn", "");
			// 收货人
			orderBean.str_receiver = ConstantUtils.checkString(jsonObject
					.optString("consignee", ""));
			// 收货人联系方式
			orderBean.str_receiver_phone = ConstantUtils.checkString(jsonObject
					.optString("phone", ""));
			// 地址
			orderBean.str_receiver_address = ConstantUtils
					.checkString(jsonObject.optString("address", ""));
			// 时间
			orderBean.l_createDate = jsonObject.optLong("createDate", -1);
			// 付款方式
			orderBean.str_payMethodName = ConstantUtils.checkString(jsonObject
					.optString("paymentMethodName", ""));
			// 送货方式
			orderBean.str_shipMethodName = ConstantUtils.checkString(jsonObject
					.optString("shippingMethodName", ""));
			// 得到积分
			orderBean.i_point = jsonObject.optInt("point", 0);
			// 订单中商品总价
			orderBean.d_detailprice = jsonObject.optDouble("price", 0D);
			// 运费
			orderBean.d_freight = jsonObject.optDouble("freight", 0D);
			// 取得支付价格
			orderBean.d_orderPrice = jsonObject.optDouble("amount", 0D);
			// 促销信息
			orderBean.str_promotion = ConstantUtils.checkString(jsonObject
					.optString("promotion", ""));
			// 留言
			orderBean.str_leaveMessage = ConstantUtils.checkString(jsonObject
					.optString("memo", ""));
			// 发票抬头
			orderBean.str_invoiceTitle = ConstantUtils.checkString(jsonObject
					.optString("invoiceTitle", ""));
			// 发票税金
			orderBean.d_tax = jsonObject.optDouble("tax", 0D);
			// 订单编号
			orderBean.str_sn = ConstantUtils.checkString(jsonObject.optString(
					"sn", ""));
			// 是否过期
			orderBean.b_expired = jsonObject.optBoolean("expired", false);
			// 订单状态
			String orderStatus = ConstantUtils.checkString(jsonObject
					.optString("orderStatus", ""));
			// Each status string must exactly match a constant of its enum, or Enum.valueOf throws
			// IllegalArgumentException. A missing key reaches valueOf as the checked empty string,
			// so all three statuses must be present for this parser to return.
			orderBean.orderStatus = OrderItemBean.OrderStatus
					.valueOf(orderStatus);
			// 付款状态
			String paymentStatus = ConstantUtils.checkString(jsonObject
					.optString("paymentStatus", ""));
			orderBean.paymentStatus = OrderItemBean.PaymentStatus
					.valueOf(paymentStatus);
			// 配货状态
			String shippingStatus = ConstantUtils.checkString(jsonObject
					.optString("shippingStatus", ""));
			orderBean.shippingStatus = OrderItemBean.ShippingStatus
					.valueOf(shippingStatus);

			JSONArray bookjsonArray = jsonObject.optJSONArray("orderItems");
			// The list is created only when the array has elements, so bookItemList stays at its
			// default for orders with no books.
			if (bookjsonArray != null && bookjsonArray.length() > 0) {
				orderBean.bookItemList = new ArrayList<>();
				for (int i = 0; i < bookjsonArray.length(); i++) {
					JSONObject bookJsonObject = bookjsonArray.optJSONObject(i);
					if (bookJsonObject != null) {
						OrderItemBean.BookOrderItemBean bookOrderbean = orderBean
								.new BookOrderItemBean();

						JSONObject bookItemJSONObject = bookJsonObject
								.optJSONObject("product");

						bookOrderbean.bookItemBean = parseJsonObject2BookMarketItem(bookItemJSONObject);
						// Lines whose "product" is missing are dropped; they are added neither to
						// the list nor to imgUriList.
						if (bookOrderbean.bookItemBean != null) {
							// 订单中价格
							bookOrderbean.d_new_price = bookJsonObject.optDouble("price", 0D);
							// 书籍的原价
							bookOrderbean.d_old_price = bookOrderbean.d_new_price;
							// 书籍的数量
							bookOrderbean.i_quantity = bookJsonObject.optInt("quantity", 1);

							bookOrderbean.str_imgUrl = bookOrderbean.bookItemBean.str_imageUrl;
							bookOrderbean.str_name = bookOrderbean.bookItemBean.str_title;
							bookOrderbean.str_author = bookOrderbean.bookItemBean.str_author;
							orderBean.imgUriList.add(bookOrderbean.str_imgUrl);
							bookOrderbean.i_id = bookOrderbean.bookItemBean.i_id;
							orderBean.bookItemList.add(bookOrderbean);
						}
					}
				}
			}
			JSONArray VkjsonArray = jsonObject.optJSONArray("vkOrderItems");
			if (VkjsonArray != null && VkjsonArray.length() > 0) {
				orderBean.vkItemList = new ArrayList<>();
				for (int i = 0; i < VkjsonArray.length(); i++) {
					JSONObject vkJsonObject = VkjsonArray.optJSONObject(i);
					if (vkJsonObject != null) {
						// Inner-class beans need the enclosing order instance, hence the
						// orderBean.new form.
						OrderItemBean.VKOrderItemBean vkOrderbean = orderBean.new VKOrderItemBean();

						JSONObject vkItemJSONObject = vkJsonObject
								.optJSONObject("vkVideoInfo");
						// Uses the flat video parser, whose old price defaults to 0 when
						// "marketPrice" is missing.
						vkOrderbean.vkVideoItemBean = parseJsonObject2WeiKeVideoItemBean(vkItemJSONObject);

						if (vkOrderbean.vkVideoItemBean != null) {
							// 订单中价格
							vkOrderbean.d_new_price = vkJsonObject.optDouble("price", 0D);
							// 数量
							vkOrderbean.i_quantity = vkJsonObject.optInt("quantity", 1);

							vkOrderbean.str_imgUrl = vkOrderbean.vkVideoItemBean.str_imageUrl;
							vkOrderbean.str_name = vkOrderbean.vkVideoItemBean.str_name;
							// Unlike the other line kinds, the old price comes from the video
							// record instead of copying the line price.
							vkOrderbean.d_old_price = vkOrderbean.vkVideoItemBean.d_old_price;
							vkOrderbean.i_id = vkOrderbean.vkVideoItemBean.i_id;
							// Video, live and exam lines have no author, so an empty string is
							// stored.
							vkOrderbean.str_author = "";
							orderBean.vkItemList.add(vkOrderbean);
							orderBean.imgUriList.add(vkOrderbean.str_imgUrl);
						}
					}
				}
			}
			
			JSONArray LvbjsonArray = jsonObject.optJSONArray("zbCourseInfoOrderitems");
			if (LvbjsonArray != null && LvbjsonArray.length() > 0) {
				orderBean.lvbItemList = new ArrayList<>();
				for (int i = 0; i < LvbjsonArray.length(); i++) {
					JSONObject lvbJsonObject = LvbjsonArray.optJSONObject(i);
					if (lvbJsonObject != null) {
						OrderItemBean.LvbOrderItemBean lvbOrderbean = orderBean.new LvbOrderItemBean();

						JSONObject vkItemJSONObject = lvbJsonObject
								.optJSONObject("zbCourseInfo");
						// The live-course line reuses the course summary parser on the nested
						// "zbCourseInfo" object.
						lvbOrderbean.lvbVideoItemBean = parseJsonObject2TutorialBroadcastItem(vkItemJSONObject);

						if (lvbOrderbean.lvbVideoItemBean != null) {
							// 订单中价格
							lvbOrderbean.d_new_price = lvbJsonObject.optDouble("price", 0D);
							// 原价
							lvbOrderbean.d_old_price = lvbOrderbean.d_new_price;
							// 数量
							lvbOrderbean.i_quantity = lvbJsonObject.optInt("quantity", 1);

							lvbOrderbean.str_imgUrl = lvbOrderbean.lvbVideoItemBean.str_imageUrl;
							lvbOrderbean.str_name = lvbOrderbean.lvbVideoItemBean.str_name;
							lvbOrderbean.i_id = lvbOrderbean.lvbVideoItemBean.i_id;
							lvbOrderbean.str_author = "";
							orderBean.lvbItemList.add(lvbOrderbean);
							orderBean.imgUriList.add(lvbOrderbean.str_imgUrl);
						}
					}
				}
			}

			
			JSONArray examjsonArray = jsonObject
					.optJSONArray("examOrderitems");
			if (examjsonArray != null && examjsonArray.length() > 0) {
				orderBean.examItemList = new ArrayList<>();
				for (int i = 0; i < examjsonArray.length(); i++) {
					JSONObject examJsonObject = examjsonArray.optJSONObject(i);
					if (examJsonObject != null) {
						OrderItemBean.ExamOrderItemBean examOrderbean = orderBean.new ExamOrderItemBean();

						JSONObject examItemJSONObject = examJsonObject
								.optJSONObject("examPaper");
						// Exam lines reuse the exam-paper parser on the nested "examPaper" object
						// and are dropped when it is missing.
						examOrderbean.examItemBean = parseJsonObject2ExamItemBean(examItemJSONObject);

						if (examOrderbean.examItemBean != null) {
							// 订单中价格
							examOrderbean.d_new_price = examJsonObject.optDouble("price", 0D);
							// 原价
							examOrderbean.d_old_price = examOrderbean.d_new_price;
							// 数量
							examOrderbean.i_quantity = examJsonObject.optInt("quantity", 1);

							examOrderbean.str_imgUrl = examOrderbean.examItemBean.str_imageUrl;
							// Exam name comes from the paper title, and the image from the paper
							// bean's image field.
							examOrderbean.str_name = examOrderbean.examItemBean.str_title;
							examOrderbean.i_id = examOrderbean.examItemBean.i_id;
							examOrderbean.str_author = "";
							orderBean.examItemList.add(examOrderbean);
							orderBean.imgUriList.add(examOrderbean.str_imgUrl);
						}
					}
				}
			}
		}
		return orderBean;
	}

	/**
	 * Builds the three-level province, city and county tree that the address picker uses. Ids
	 * become strings, so a missing id shows up as "-1".
	 */
	public static ArrayList<AddressPicker.Province> parseJsonArray2ProvinceList(
			JSONArray jsonArray) {
		ArrayList<AddressPicker.Province> provinceList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			provinceList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// The province is created before the element is checked, so a non-object element
				// still adds an empty Province.
				AddressPicker.Province province = new AddressPicker.Province();
				JSONObject pJsonObject = jsonArray.optJSONObject(i);
				if (pJsonObject != null) {
					JSONObject proJsonObject = pJsonObject.optJSONObject("pro");
					// Expects each province element to carry a "pro" object; this line
					// dereferences it directly.
					province.setAreaId(proJsonObject.optInt("id", -1) + "");
					province.setFullName(ConstantUtils.checkString(proJsonObject
							.optString("fullName", "")));
					province.setAreaName(ConstantUtils.checkString(proJsonObject
							.optString("name", "")));

					JSONArray cJsonArray = pJsonObject.optJSONArray("cities");
					// Without a "cities" array the province keeps the picker's default city list.
					if (cJsonArray != null) {
						ArrayList<AddressPicker.City> cityList = new ArrayList<>();
						for (int j = 0; j < cJsonArray.length(); j++) {
							AddressPicker.City city = new AddressPicker.City();
							JSONObject cJsonObject = cJsonArray
									.optJSONObject(j);
							if (cJsonObject != null) {
								JSONObject cityJsonObject = cJsonObject
								.optJSONObject("city");
								// Like provinces, each city element must hold a "city" object; the
								// id again becomes a string.
								city.setAreaId(cityJsonObject.optInt("id", -1) + "");
								city.setFullName(ConstantUtils
										.checkString(cityJsonObject.optString("fullName", "")));
								city.setAreaName(ConstantUtils
										.checkString(cityJsonObject.optString("name", "")));
								
								JSONArray cJsonArray2 = cJsonObject.optJSONArray("counties");
								if (cJsonArray2!=null) {
									ArrayList<AddressPicker.County> countyList =new ArrayList<AddressPicker.County>();
									for (int k = 0; k < cJsonArray2.length(); k++) {
										AddressPicker.County county =new AddressPicker.County();
										JSONObject countyObject = cJsonArray2.optJSONObject(k);
										if (countyObject!=null) {
											county.setAreaId(countyObject.optInt("id", -1)+"");
											county.setFullName(ConstantUtils.checkString(countyObject.optString("fullName", "")));
											county.setAreaName(ConstantUtils.checkString(countyObject.optString("name", "")));
										}
										// Added even when the element is not an object, so the
										// county list keeps one entry per array index.
										countyList.add(county);
									}
									city.setCounties(countyList);
								}

							}
							// Cities are likewise added for every index, so positions line up with
							// the source array.
							cityList.add(city);
						}
						province.setCities(cityList);
					}
				}

				provinceList.add(province);
			}
		}
		return provinceList;
	}

	/**
	 * Marks unread notifications against a timestamp cached under "recentDate". An item is flagged
	 * unread when its createDate is later than the cached value. The newest createDate seen is
	 * then written back, so those items count as read on the next call.
	 */
	public static ArrayList<NotificationItemBean> parseJsonArray2NotificationBeanList(
			JSONArray jsonArray) {
		ArrayList<NotificationItemBean> notificationBeanList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			notificationBeanList = new ArrayList<>();

			// recentDate stays fixed as the comparison point for the whole pass, while lastDate
			// tracks the newest date found so far.
			long recentDate = CacheUtils.getLong("recentDate");
			long lastDate = recentDate;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);

				NotificationItemBean itemBean = parseJsonObject2NotificationItemBean(jsonObject);
				// Expects every element to be a JSON object, since the bean is used without a null
				// check. Items at or before the cached date keep the bean's default read flag.
				// Example: cached 100, items 90, 150 and 120: the second and third are unread, and
				// 150 is stored.
				if (itemBean.l_createDate > recentDate) {
					itemBean.b_hasRead = false;
					if (itemBean.l_createDate > lastDate) {
						lastDate = itemBean.l_createDate;
					}
				}

				notificationBeanList.add(itemBean);
			}

			// Written only for a non-empty array, so an empty response leaves the cached timestamp
			// unchanged.
			CacheUtils.putLong("recentDate", lastDate);
		}
		return notificationBeanList;
	}

	/**
	 * Reads title, createDate, content and id; a missing createDate gives 0, which is never later
	 * than a non-negative cached date.
	 */
	private static NotificationItemBean parseJsonObject2NotificationItemBean(
			JSONObject jsonObject) {
		NotificationItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new NotificationItemBean();
			// 提取messageBean中的title
			itemBean.str_title = ConstantUtils.checkString(jsonObject
					.optString("title", ""));
			// 提取消息的创建时间
			itemBean.l_createDate = jsonObject.optLong("createDate", 0L);
			// 提取消息内容
			itemBean.str_content = ConstantUtils.checkString(jsonObject
					.optString("content", ""));
			// 提取消息id
			itemBean.i_id = jsonObject.optInt("id", 0);
		}
		return itemBean;
	}

	/**
	 * 试卷列表
	 */
	public static ArrayList<ExamItemBean> parseJsonArray2ExamItemList(
			JSONArray jsonArray) {
		// Null for a null or empty array; non-object elements add null papers.
		ArrayList<ExamItemBean> itemBeanList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemBeanList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);

				ExamItemBean itemBean = parseJsonObject2ExamItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;

	}

	/**
	 * Fills an exam paper from flat fields and maps four numeric codes onto enum fields.
	 */
	public static ExamItemBean parseJsonObject2ExamItemBean(JSONObject jsonObject) {
		ExamItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new ExamItemBean();

			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.i_totalScore = jsonObject.optInt("score", 0);
			itemBean.str_title = ConstantUtils.checkString(jsonObject
					.optString("title", ""));
			itemBean.str_description = ConstantUtils.checkString(jsonObject
					.optString("description", ""));
			itemBean.l_exam_startDate = jsonObject.optLong("examDatetime", 0L);
			int examLength = jsonObject.optInt("examLength", 0);
			// The end time adds the length in minutes, converted to milliseconds with int
			// arithmetic before being added to the long start; 90 minutes adds 5,400,000 ms.
			itemBean.l_exam_endDate = itemBean.l_exam_startDate + examLength
					* 60 * 1000;
			itemBean.i_examYear = jsonObject.optInt("year", 0);
			itemBean.d_price = jsonObject.optDouble("examPrice", 0D);
			itemBean.i_totalScore = jsonObject.optInt("score", 0);
			itemBean.i_questionAmount = jsonObject.optInt("examLength", 0);
			itemBean.str_serializeNumber = ConstantUtils.checkString(jsonObject
					.optString("sn", ""));
			itemBean.str_source = ConstantUtils.checkString(jsonObject
					.optString("company", ""));

			// Only codes 1 and 2 map to a paper type. Any other value, including a missing key
			// read as -1, leaves paperType at its default.
			int type = jsonObject.optInt("type", -1);
			switch (type) {
			case 1:
				itemBean.paperType = ExamItemBean.PaperType.test;
				break;
			case 2:
				itemBean.paperType = ExamItemBean.PaperType.exam;
				break;
			default:
				break;
			}
			// Codes 1 to 3 map to source enums; anything else leaves sourceFrom unchanged.
			switch (jsonObject.optInt("sourceFrom", -1)) {
			case 1:
				itemBean.sourceFrom = ExamItemBean.SourceFrom.realQuestion;
				break;
			case 2:
				itemBean.sourceFrom = ExamItemBean.SourceFrom.original;
				break;
			case 3:
				itemBean.sourceFrom = ExamItemBean.SourceFrom.simulationQuestion;
				break;
			default:
				break;
			}
			// Codes 1 to 3 choose the question style for special training; other values leave it
			// unset.
			switch (jsonObject.optInt("specialTrain", -1)) {
			case 1:
				itemBean.specialTrain = ExamItemBean.SpecialTraining.singleChoice;
				break;
			case 2:
				itemBean.specialTrain = ExamItemBean.SpecialTraining.multiChoice;
				break;
			case 3:
				itemBean.specialTrain = ExamItemBean.SpecialTraining.blankFill;
				break;
			default:
				break;
			}
			// Codes 1 to 3 choose the exam category; other values leave examType unset.
			switch (jsonObject.optInt("leixing", -1)) {
			case 1:
				itemBean.examType = ExamItemBean.ExamType.questionSet;
				break;
			case 2:
				itemBean.examType = ExamItemBean.ExamType.special;
				break;
			case 3:
				itemBean.examType = ExamItemBean.ExamType.unitTest;
				break;
			default:
				break;
			}
		}
		return itemBean;
	}

	/**
	 * Builds an exam detail from an optional "examPaper" header and a "list" of question sections.
	 * The bean is returned even when both are missing.
	 */
	public static ExamDetailItemBean parseJsonObject2ExamDetailItem(
			JSONObject jsonObject) {
		ExamDetailItemBean itemBean = null;

		if (jsonObject != null) {
			itemBean = new ExamDetailItemBean();
			JSONObject examJsonObject = jsonObject
					.optJSONObject("examPaper");
			if (examJsonObject != null) {
				itemBean.i_id = examJsonObject.optInt("id", 0);
				itemBean.d_price = examJsonObject.optDouble("examPrice", 0D);
				itemBean.str_title = ConstantUtils.checkString(examJsonObject
						.optString("title", ""));
				itemBean.str_description = ConstantUtils
						.checkString(examJsonObject.optString("description",
								""));

				itemBean.str_exam_object = ConstantUtils
						.checkString(examJsonObject.optString("exam_object",
								""));
				itemBean.l_exam_startDate = examJsonObject.optLong(
						"examDatetime", 0L);
				int examLength = examJsonObject.optInt("examLength", 0);
				// Same minute-to-millisecond end time as the paper parser; for example, a
				// 120-minute exam ends 7,200,000 ms after its start.
				itemBean.l_exam_endDate = itemBean.l_exam_startDate
						+ examLength * 60 * 1000;
			}

			JSONArray questionListJsonArray = jsonObject.optJSONArray("list");
			if (questionListJsonArray != null
					&& questionListJsonArray.length() > 0) {
				// The length is read once and reused for the capacity and the loop bound.
				final int COUNT = questionListJsonArray.length();
				itemBean.questionList = new ArrayList<>(COUNT);
				for (int i = 0; i < COUNT; i++) {
					JSONObject qJsonObject = questionListJsonArray
							.optJSONObject(i);
					// Inner-class instance, so each section is tied to this detail bean.
					ExamDetailItemBean.QuestionContent qContent = itemBean.new QuestionContent();

					// Section ids are 1-based positions in the list rather than server ids; the
					// third section gets 3.
					qContent.i_id = i + 1;
					// Each list element must be a JSON object, as it is dereferenced without a
					// check.
					qContent.i_questionAmount = qJsonObject.optInt(
							"questionCount", 0);
					// Score per question defaults to 1 when absent.
					qContent.i_scoreInEachQuestion = qJsonObject.optInt(
							"scoreInEachQuestion", 1);
					qContent.str_title = ConstantUtils.checkString(qJsonObject
							.optString("title", ""));
					qContent.i_totalScore = qJsonObject.optInt("score", 0);

					itemBean.questionList.add(qContent);
				}
			}
		}

		return itemBean;
	}

	/**
	 * 我的微课列表items
	 */
	public static ArrayList<MineWeiKeItemBean> parseJsonArray2MineWeiKeItemList(
			JSONArray jsonArray) {
		// Null for a null or empty array; each element goes to the single-item parser below.
		ArrayList<MineWeiKeItemBean> itemBeanList = null;

		if (jsonArray != null && jsonArray.length() > 0) {
			itemBeanList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);

				MineWeiKeItemBean itemBean = parseJsonObject2MineWeiKeItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;
	}

	public static MineWeiKeItemBean parseJsonObject2MineWeiKeItemBean(
			JSONObject jsonObject) {
		MineWeiKeItemBean itemBean = null;
		if (jsonObject != null) {
			itemBean = new MineWeiKeItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			// The date is kept as the raw string from "enddate", not turned into a timestamp.
			itemBean.str_date = ConstantUtils.checkString(jsonObject.optString(
					"enddate", ""));
			itemBean.d_price = jsonObject.optDouble("price", 0D);
			// The picture URL is taken from "videoUrl".
			itemBean.str_imageUrl = ConstantUtils.checkUri(jsonObject.optString("videoUrl", ""));
			itemBean.str_status = ConstantUtils.checkString(jsonObject.optString("zhuangt", ""));
			itemBean.str_title = ConstantUtils.checkString(jsonObject.optString("videoTitle", ""));
		}
		return itemBean;
	}

	/**
	 * 到货通知列表
	 */
	public static ArrayList<GoodsComeItemBean> parseJsonArray2GoodsComeItemList(
			JSONArray jsonArray) {
		// Same contract: null for no data, one bean per element, and null beans for non-object
		// elements.
		ArrayList<GoodsComeItemBean> itemBeanList = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemBeanList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				GoodsComeItemBean itemBean = parseJsonObject2GoodsComeItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;
	}

	public static GoodsComeItemBean parseJsonObject2GoodsComeItemBean(
			JSONObject jsonObject) {
		GoodsComeItemBean itemBean = null;
		if (jsonObject != null) {
			// Notice id, email and creation time come first; the product is attached afterwards.
			itemBean = new GoodsComeItemBean();
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.str_email =ConstantUtils.checkString(jsonObject.optString("email", ""));
			itemBean.l_date = jsonObject.optLong("createDate", 0L);

			JSONObject bookJsonObject = jsonObject.optJSONObject("product");
			itemBean.bookItemBean = parseJsonObject2BookMarketItem(bookJsonObject);
			// Called after bookItemBean is set, so initData runs with the product already
			// attached, even if that product is null.
			itemBean.initData();
		}

		return itemBean;
	}

	/**
	 *我的评论列表items
	 */
	public static ArrayList<MineCommentItemBean> parseJsonArray2MineCommentItemList(
			JSONArray jsonArray) {
		// Null for a null or empty array; otherwise one comment bean per element.
		ArrayList<MineCommentItemBean> itemBeanList=null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemBeanList=new ArrayList<MineCommentItemBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =jsonArray.optJSONObject(i);
				MineCommentItemBean itemBean=parseJsonObject2MineCommentItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;
	}

	public static MineCommentItemBean parseJsonObject2MineCommentItemBean(
			JSONObject jsonObject) {
		MineCommentItemBean itemBean=null;
		if (jsonObject != null) {
			itemBean=new MineCommentItemBean();
			itemBean.i_id=jsonObject.optInt("id", 0);
			// Score defaults to 0 and is narrowed to float.
			itemBean.f_score=(float) jsonObject.optDouble("score", 0D);
			itemBean.str_comment=ConstantUtils.checkString(jsonObject.optString("content", ""));
			itemBean.l_date = jsonObject.optLong("createDate", 0L);
			
			JSONObject bookJsonObject=jsonObject.optJSONObject("product");
			itemBean.bookItemBean=parseJsonObject2BookMarketItem(bookJsonObject);
			// As with notices, initData follows the assignment of the nested book.
			itemBean.initData();
		}
		return itemBean;
	}

	public static ArrayList<ChargeLocationItemBean> parseJsonArray2ChargeLocationItemList(
			JSONArray jsonArray) {
		// Null for a null or empty array; otherwise one address bean per element.
		ArrayList<ChargeLocationItemBean> itemBeanList=null;
		if (jsonArray != null && jsonArray.length() > 0) {
			itemBeanList=new ArrayList<ChargeLocationItemBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =jsonArray.optJSONObject(i);
				ChargeLocationItemBean itemBean=parseJsonObject2ChargeLocationItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;
	}

	public static ChargeLocationItemBean parseJsonObject2ChargeLocationItemBean(
			JSONObject jsonObject) {
		ChargeLocationItemBean itemBean=null;
		if (jsonObject != null) {
			itemBean=new ChargeLocationItemBean();
			// An id of -1 marks an address with no id.
			itemBean.i_id=jsonObject.optInt("id", -1);
			itemBean.str_address=ConstantUtils.checkString(jsonObject.optString("address", ""));
			itemBean.str_region=ConstantUtils.checkString(jsonObject.optString("areaName", ""));
			itemBean.str_consignee=ConstantUtils.checkString(jsonObject.optString("consignee", ""));
			itemBean.str_postcode=ConstantUtils.checkString(jsonObject.optString("zipCode", ""));
			itemBean.str_receiving_phone=ConstantUtils.checkString(jsonObject.optString("mobile", ""));
			// The default-address flag is false unless the server says otherwise.
			itemBean.isDefaultAddress = jsonObject.optBoolean("isDefault", false);
		}
		return itemBean;
	}

	public static ArrayList<AccountInfoBean.PersonalArea> parseJsonArray2PersonalAreaItemList(
			JSONArray jsonArray) {
		// Unlike most list parsers, non-object elements are skipped, so the result holds no null
		// entries.
		ArrayList<AccountInfoBean.PersonalArea> itemList=null;
		if (jsonArray!=null && jsonArray.length()>0) {
			itemList=new ArrayList<AccountInfoBean.PersonalArea>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject areaObject = jsonArray.optJSONObject(i);
				if (areaObject!=null) {
					AccountInfoBean.PersonalArea area =new AccountInfoBean.PersonalArea();
					area.id=areaObject.optInt("id", -1);
					area.str_area=ConstantUtils.checkString(areaObject.optString("name", ""));
					area.str_fullName=ConstantUtils.checkString(areaObject.optString("fullName", ""));
					itemList.add(area);
				}
			}
		}
		return itemList;
	}
	
	/**
	 * 按开课日期将直播课程分组
	 * @param lvbItemList
	 *            直播课程列表
	 */
	public static ArrayList<DayAndCourseItemBean> parseLvbItemList2DayAndCourseItemBeanList(ArrayList<TutorialBroadcastItemBean> lvbItemList) {
		// Groups live courses into per-day buckets keyed by the day value from DateUtils.getDay on
		// each course start time, then returns the buckets sorted.
		ArrayList<DayAndCourseItemBean> itemBeanList=null;
		if (lvbItemList != null && lvbItemList.size() != 0) {
			HashMap<Integer, DayAndCourseItemBean> courseItemMap = new HashMap<Integer,DayAndCourseItemBean>();
			for (int i = 0; i < lvbItemList.size(); i++) {
				TutorialBroadcastItemBean lvbItemBean = lvbItemList.get(i);
				Date mCurDate = new Date(lvbItemBean.time_start);
				int mCurYear = DateUtils.getYear(mCurDate);
				int mCurMonth = DateUtils.getMonth(mCurDate);
				int mCurDay = DateUtils.getDay(mCurDate);
				// Looks up the bucket for this key and creates one when none exists yet.
				DayAndCourseItemBean courseItemBean=courseItemMap.get(mCurDay);
				if (courseItemBean==null) {
					courseItemBean=new DayAndCourseItemBean();
				}
				if (courseItemBean.courseItemList==null) {
					courseItemBean.courseItemList=new ArrayList<TutorialBroadcastItemBean>();
				}
				courseItemBean.courseItemList.add(lvbItemBean);
				// Year and month are overwritten by each course added to the bucket, so the bucket
				// keeps the values of the last course put into it.
				courseItemBean.year=mCurYear;
				courseItemBean.month=mCurMonth;
				courseItemBean.day=mCurDay;
				// The label is the running count plus a suffix; after the third course in a bucket
				// it reads "3节".
				courseItemBean.course=courseItemBean.courseItemList.size()+"节";
				courseItemMap.put(mCurDay, courseItemBean);
			}
			
			itemBeanList=new ArrayList<DayAndCourseItemBean>();
			Iterator<Map.Entry<Integer, DayAndCourseItemBean>> iter=courseItemMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, DayAndCourseItemBean> entry = iter.next();
				DayAndCourseItemBean courseItemBean=entry.getValue();
				if (courseItemBean!=null) {
					itemBeanList.add(courseItemBean);
				}
			}
			// Sorting relies on DayAndCourseItemBean being Comparable. HashMap iteration order is
			// not defined, so this sort alone sets the order returned.
			Collections.sort(itemBeanList);
		}
		return itemBeanList;
	}

	public static ArrayList<MineExamItemBean> parseJsonArray2MineExamItemList(
			JSONArray jsonArray) {
		// Null for a null or empty array; one bean per element, null for non-object elements.
		ArrayList<MineExamItemBean> itemBeanList=null;
		if (jsonArray!=null && jsonArray.length()>0) {
			itemBeanList=new ArrayList<MineExamItemBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				MineExamItemBean itemBean=parseJsonObject2MineExamItemBean(jsonObject);
				itemBeanList.add(itemBean);
			}
		}
		return itemBeanList;
	}

	public static MineExamItemBean parseJsonObject2MineExamItemBean(
			JSONObject jsonObject) {
		MineExamItemBean itemBean=null;
		if (jsonObject!=null) {
			itemBean=new MineExamItemBean();
			itemBean.l_exam_startDate=jsonObject.optLong("examDatetime", 0L);
			int examLength = jsonObject.optInt("examLength", 0);
			// The end time adds the exam length in minutes converted to milliseconds, for example
			// 60 minutes adds 3,600,000.
			itemBean.l_exam_endDate=itemBean.l_exam_startDate+examLength*60*1000;
			itemBean.i_id = jsonObject.optInt("id", 0);
			itemBean.d_score = jsonObject.optDouble("score", 0D);
			itemBean.i_cardId = jsonObject.optInt("cardId", 0);
			itemBean.str_title = ConstantUtils.checkString(jsonObject
					.optString("title", ""));
			itemBean.str_description = ConstantUtils.checkString(jsonObject
					.optString("description", ""));
			// Status is stored as a raw integer, defaulting to 0.
			itemBean.i_status=jsonObject.optInt("status", 0);
		}
		
		return itemBean;
	}

	/**
	 * Parses courses from "list" and teachers from "vkMingshiInfos" of one response object, which
	 * must be non-null. It returns the course list, null when "list" is missing or empty.
	 */
	public static ArrayList<TutorialBroadcastItemBean> parseJsonArray2MineCourseItemList(JSONObject jsonObject) {
		JSONArray lvbJsonArray = jsonObject.optJSONArray("list");
		ArrayList<TutorialBroadcastItemBean> lvbList = parseJsonArray2TutorialBroadcastItemList(lvbJsonArray);
		JSONArray teacherJsonArray = jsonObject.optJSONArray("vkMingshiInfos");
		ArrayList<TeacherClassItemBean> teacherList = parseJsonArray2TeacherClassItemList(teacherJsonArray);
		// Teachers are paired with courses by position: the i-th teacher name goes to the i-th
		// course. A missing or empty array (the list parsers return null) pairs nothing, and
		// teachers beyond the last course are ignored.
		for (int i = 0; teacherList != null && lvbList != null && i < teacherList.size() && i < lvbList.size(); i++) {
			lvbList.get(i).str_teacherName=teacherList.get(i).str_name;
		}
		return lvbList;
	}

	/**
	 * Copies the server's signed payment fields into the payment SDK's PayReq. Values are passed
	 * through as strings, and missing keys become empty strings.
	 */
	public static PayRequestItemBean parseJsonObject2PayRequestItemBean(JSONObject jsonObject) {
		PayRequestItemBean itemBean=null;
		if (jsonObject!=null) {
			PayReq req = new PayReq();
			req.appId = jsonObject.optString("appId", "");
			req.partnerId = "YOUR_PARTNER_ID";
			req.prepayId = jsonObject.optString("prepay_id", "");
			req.nonceStr = jsonObject.optString("nonceStr", "");
			req.timeStamp = jsonObject.optString("timeStamp", "");  
			req.sign = jsonObject.optString("paySign", "");
			req.packageValue = "Sign=WXPay";
			itemBean=new PayRequestItemBean();
			itemBean.payRequest=req;
			// The order id and notify URL are kept beside the request, outside PayReq.
			itemBean.orderId=jsonObject.optString("orderId", "");
			itemBean.str_success_url=jsonObject.optString("notify_url", "");
		}
		return itemBean;
	}

	public static NewVersionInfoBean parseJsonObject2NewVersionInfoBean(
			JSONObject jsonObject) {
		// Reads version code, name, download URL and an optional list of update notes.
		NewVersionInfoBean infoBean=null;
		if (jsonObject!=null) {
			infoBean=new NewVersionInfoBean();
			
			// When absent, the code and name fall back to the fixed defaults given here.
			infoBean.str_versionCode=jsonObject.optString("code", "100");
			infoBean.str_versionName=jsonObject.optString("name", "1.0.0");
			infoBean.str_downloadUrl=ConstantUtils.checkUri(jsonObject.optString("downloadurl", ""));
			JSONArray jsonArray=jsonObject.optJSONArray("content");
			// Notes are kept only for a non-empty array; each element is read as a string in
			// order.
			if (jsonArray!=null && jsonArray.length()>0) {
				final int COUNT=jsonArray.length();
				ArrayList<String> updateInfoList=new ArrayList<String>();
				for (int i = 0; i < COUNT; i++) {
					updateInfoList.add(jsonArray.optString(i));
				}
				infoBean.infoList=updateInfoList;
			}
		}
		return infoBean;
	}

	public static ArrayList<TestOnLineInfoBean> parseJsonArray2TestOnLineInfoBeanList(
			JSONArray jsonArray) {
		// Null for a null or empty array. Null beans are filtered out here, so the list has only
		// parsed entries.
		ArrayList<TestOnLineInfoBean> itemBeanList=null;
		if (jsonArray!=null && jsonArray.length()>0) {
			itemBeanList=new ArrayList<TestOnLineInfoBean>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.optJSONObject(i);
				TestOnLineInfoBean itemBean=parseJsonObject2TestOnLineInfoBean(jsonObject);
				if (itemBean!=null) {
					itemBeanList.add(itemBean);
				}
			}
		}
		return itemBeanList;
	}

	public static TestOnLineInfoBean parseJsonObject2TestOnLineInfoBean(
			JSONObject jsonObject) {
		TestOnLineInfoBean itemBean=null;
		if (jsonObject!=null) {
			itemBean=new TestOnLineInfoBean();
			// An id of -1 marks a missing id; the order defaults to 0.
			itemBean.i_id=jsonObject.optInt("id", -1);
			itemBean.i_order=jsonObject.optInt("order", 0);
			itemBean.str_name=ConstantUtils.checkString(jsonObject.optString("name", ""));
		}
		return itemBean;
	}

	/**
	 * Returns null only for a null array; an empty array gives an empty list. Empty or missing
	 * strings are dropped, so ["a", "", "b"] gives ["a", "b"].
	 */
	public static ArrayList<String> parseJsonArray2SearchAutoList(JSONArray dataArray) {
		ArrayList<String> result=null;
		if (dataArray==null) {
			result =null;
		}else{
			result=new ArrayList<String>();
			for (int i = 0; i < dataArray.length(); i++) {
				String item = dataArray.optString(i);
				if (!TextUtils.isEmpty(item)) {
					result.add(item);
				}
			}
		}
		return result;
	}

}
