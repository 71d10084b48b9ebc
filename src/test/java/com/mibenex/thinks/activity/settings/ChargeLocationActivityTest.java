/*
 * Tests the address list and its add and edit form. form opens the list through the personal
 * center, waits for its two seeded rows and starts the form from the Intent the list sent. It
 * keeps the list activity and adapter view in fields so a test can return to them after a submit.
 * type and pick work the form as a user does, and the addresses stored for member 1 are then
 * checked in the store.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChargeLocationActivityTest extends PersonalCenterTest {

	/**
	 * Set by form; these hold the list screen and its adapter view that a test checks after
	 * returning from the form.
	 */
	private ChargeLocationActivity a;
	private AdapterView<?> lv;

	/** The address list with its two seeded rows; a row's view (or the add button) opens the form. */
	private ModifyLocationActivity form(int rowOrAdd) {
		a = open(R.id.tv_pc_charge_location);
		lv = list(a);
		assertTrue(shows(lv, 2));
		(rowOrAdd < 0 ? a.findViewById(R.id.btn_bottom_bar_button) : row(lv, rowOrAdd).findViewById(R.id.iv_item_location_modify_address)).performClick();
		// A negative argument clicks the add button and any other value clicks that row's edit
		// icon; the Intent this sends then starts the form.
		return start(started(a));
	}

	/** Types into a field of the form as a user does: tap its text, type into its edit box. */
	private static void type(Activity m, String field, String s) {
		// Views are found by name, so field must match the layout's tv_ml_ and edt_ml_ id
		// suffixes.
		m.findViewById(m.getResources().getIdentifier("tv_ml_" + field, "id", m.getPackageName())).performClick();
		EditText e = (EditText) m.findViewById(m.getResources().getIdentifier("edt_ml_" + field, "id", m.getPackageName()));
		e.setText(s);
		shadowOf(m).setCurrentFocus(e); // Robolectric's getCurrentFocus does not follow focus
	}

	/** Waits for the area picker's next list; picks entry i and returns the entry that was checked. */
	private static int pick(int i) {
		// An array cell lets the lambda keep the dialog it found.
		AlertDialog[] d = new AlertDialog[1]; // the progress dialog before it has no list
		assertTrue(waitFor(() -> (d[0] = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing() && d[0].getListView() != null));
		// Read before the click, so this is the entry already checked, or -1 when none is.
		int checked = d[0].getListView().getCheckedItemPosition();
		d[0].getListView().performItemClick(null, i, i);
		return checked;
	}

	private static void submit(Activity m, String toast) {
		m.findViewById(R.id.btn_bottom_bar_button).performClick();
		assertTrue(toast, toastShown(toast));
	}

	/** A new address: the form's messages, the area from the picker, then stored and listed. */
	@Test
	public void addedAddressIsStoredAndListed() {
		ModifyLocationActivity m = form(-1);
		// With nothing filled in, the form reports the consignee first; the area is asked for
		// after the text fields.
		submit(m, "收货人姓名为空");
		type(m, "consignee", "李四");
		type(m, "address", "科技园1号");
		type(m, "postcode", "518000");
		type(m, "receiving_phone", "12345");
		submit(m, "所在区域为空");
		m.findViewById(R.id.tv_ml_region).performClick();
		// Province, city and district are picked in turn, and each pick waits for the list the
		// previous pick brought.
		pick(1);
		pick(1);
		pick(0);
		assertEquals("广东省深圳市南山区", text(m, R.id.tv_ml_region));
		// The 5-digit phone is rejected only once the area is filled.
		submit(m, "手机号非法");
		type(m, "receiving_phone", "13900000009");
		m.findViewById(R.id.cb_modify_location_set_as_default_location).performClick();
		submit(m, "地址添加成功");
		List<Map<String, Object>> s = store.addresses(1);
		// The new default clears the default flag on the first stored address.
		assertEquals(false, s.get(0).get("isDefault"));
		assertEquals("[李四, 科技园1号, 518000, 13900000009, true, 2021]", List.of(s.get(2).get("consignee"), s.get(2).get("address"),
				s.get(2).get("zipCode"), s.get(2).get("mobile"), s.get(2).get("isDefault"), s.get(2).get("areaId")).toString());
		// Resuming the list makes it reload, and the new row shows.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a); // back on the list
		assertTrue(shows(lv, 3));
	}

	/** Editing opens the picker on the address's area chain and stores the change; a swiped row is deleted. */
	@Test
	public void editedAddressIsStoredAndDeleted() {
		ModifyLocationActivity m = form(1);
		offline();
		// A second form from the same Intent, started offline, cannot load its area chain, so it
		// refuses to send.
		submit(start(m.getIntent()), "所在区域为空"); // a form whose area could not be loaded does not send the address
		online();
		assertEquals("天河路100号", text(m, R.id.tv_ml_address));
		// The picker is opened only once the area chain has loaded.
		assertTrue(waitFor(() -> m.areaList != null));
		m.findViewById(R.id.tv_ml_region).performClick();
		assertEquals(1, pick(1)); // 广东省 checked
		assertEquals(0, pick(1)); // 广州市 checked, 深圳市 picked
		// In a newly chosen city no district is checked, so -1.
		assertEquals(-1, pick(1));
		type(m, "address", "深南大道2号");
		submit(m, "地址修改成功");
		// areaId 2022 is the district that was picked.
		assertEquals("深南大道2号 2022", store.addresses(1).get(1).get("address") + " " + store.addresses(1).get(1).get("areaId"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		assertTrue(waitFor(() -> "深南大道2号".equals(text(row(lv, 1), R.id.tv_item_location_address))));

		// A row is deleted by swiping it left, tapping delete and confirming; the address left is
		// the one with id 2, stored as a Long.
		swipeLeft(swipeRows(lv).get(0));
		swipeRows(lv).get(0).findViewById(R.id.tv_item_location_delete).performClick();
		confirm();
		assertTrue(waitFor(() -> store.addresses(1).size() == 1 && rows(lv).getCount() == 1));
		assertEquals(2L, store.addresses(1).get(0).get("id"));
	}

	/** Opened to choose an address (as the order confirmation does), a tapped radio button returns it. */
	@Test
	public void selectModeReturnsTheTappedAddress() {
		login();
		ChargeLocationActivity a = start(ChargeLocationActivity.class, new Intent().putExtra("isSelectLocation", true));
		AdapterView<?> lv = list(a);
		assertTrue(shows(lv, 2));
		// In select mode the default address's radio button starts checked.
		assertTrue(((CompoundButton) row(lv, 0).findViewById(R.id.rb_item_location_select_address)).isChecked()); // the default
		row(lv, 1).findViewById(R.id.rb_item_location_select_address).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, ((ChargeLocationItemBean) shadowOf(a).getResultIntent().getSerializableExtra("SOURCE")).i_id);
	}
}
