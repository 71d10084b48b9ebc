/*
 * Lets the user add a delivery address, or edit one passed in through the intent, and sends it to
 * the server. initData picks the mode: with a ChargeLocationItemBean extra it fills the text
 * views, and iniAreaData loads that address's area chain into addressList and addressIndex.
 * Tapping a text view hands it and its edit text to PersonalSettingsActivity.EditContent, and
 * losing focus in an edit text hands the same pair to addContent. The region is chosen through
 * AddressInitTask, which also writes addressIndex. Submitting runs checkInfo and then
 * submitInfo2Server, both of which read the text views, not the edit texts.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.first.RegisterActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzChargeLocationModel;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.net.webservices.beans.ChargeLocationItemBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 设置中心-收货地址修改
 */
public class ModifyLocationActivity extends BaseActivity {

	/**
	 * True in edit mode; set only in initData, and decides whether submitInfo2Server calls modify
	 * or add.
	 */
	private boolean isModify = false;
	private TextView mTv_consignee, mTv_address, mTv_postcode,
			mTv_receiving_phone, mTv_region;
	private EditText mEdt_consignee, mEdt_address, mEdt_postcode,
			mEdt_receiving_phone;

	private CheckBox mCb_set_as_default;
	private Button btn_submit;
	private MainOnClickListener mainOnClickListener;
	/**
	 * Area chain of the edited address as returned by the server; filled only in edit mode, by
	 * iniAreaData.
	 */
	public ArrayList<AccountInfoBean.PersonalArea> areaList;
	/**
	 * Area names in the same order as areaList, passed to the picker as its preselected province,
	 * city and county; null until iniAreaData succeeds.
	 */
	private String[] addressList;
	/**
	 * Id of the chosen area; -1 means none yet, which checkInfo rejects.
	 */
	private int addressIndex = -1;
	private String addressFullName = "";
	private Context context = this;

	/**
	 * The address being edited, or null in add mode until the first submit creates one.
	 */
	private ChargeLocationItemBean location_item;

	@Override
	protected void initView() {
		mTv_consignee = (TextView) findViewById(R.id.tv_ml_consignee);
		mTv_address = (TextView) findViewById(R.id.tv_ml_address);
		mTv_postcode = (TextView) findViewById(R.id.tv_ml_postcode);
		mTv_receiving_phone = (TextView) findViewById(R.id.tv_ml_receiving_phone);
		mTv_region = (TextView) findViewById(R.id.tv_ml_region);
		mCb_set_as_default = (CheckBox) findViewById(R.id.cb_modify_location_set_as_default_location);

		mEdt_consignee = (EditText) findViewById(R.id.edt_ml_consignee);
		mEdt_address = (EditText) findViewById(R.id.edt_ml_address);
		mEdt_postcode = (EditText) findViewById(R.id.edt_ml_postcode);
		mEdt_receiving_phone = (EditText) findViewById(R.id.edt_ml_receiving_phone);

	}

	@Override
	protected void initData() {
		// A missing extra means add mode; any non-null bean switches to edit mode.
		location_item = (ChargeLocationItemBean) getIntent()
				.getSerializableExtra(ConstantVariable.CHARGE_MODIFY_LOCATION);
		if (location_item == null) {
			setMainTitle("添加收货地址");
			isModify = false;
		} else {
			setMainTitle("修改收货地址");
			isModify = true;
		}
		if (isModify) {
			mTv_consignee.setText(location_item.str_consignee);
			mTv_region.setText(location_item.str_region);
			mTv_address.setText(location_item.str_address);
			mTv_postcode.setText(location_item.str_postcode);
			mTv_receiving_phone.setText(location_item.str_receiving_phone);
			mCb_set_as_default.setChecked(location_item.isDefaultAddress);
			// Only the region text comes from the bean; addressIndex stays -1 until this server
			// call succeeds, so submitting before then fails the region check.
			iniAreaData(location_item.i_id);
		}
	}

	/**
	 * Loads the area chain for the address with this id and turns it into addressList for the
	 * picker. For a chain of province, city and county, addressList gets those three names and
	 * addressIndex becomes the county's id.
	 */
	private void iniAreaData(int id) {
		QzChargeLocationModel.get().getLocationAreaById(id, new QzBaseModel.ModelHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object object) {
				// A null result leaves addressList, addressIndex and addressFullName as they were.
				if (object != null) {
					areaList = (ArrayList<AccountInfoBean.PersonalArea>) object;
					addressList = new String[areaList.size()];
					for (int i = 0; i < areaList.size(); i++) {
						AccountInfoBean.PersonalArea personalArea = areaList.get(i);
						addressList[i] = personalArea.str_area;
						// 最后一级区域即为当前选中的区域
						if (i == (areaList.size() - 1)) {
							addressFullName = personalArea.str_fullName;
							addressIndex = personalArea.id;
						}
					}
				}
			}
			
			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(context, reason);
			}
		});
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		// btn_submit is assigned only in addBottomView, so that must have run before this line.
		btn_submit.setOnClickListener(mainOnClickListener);
		mTv_region.setOnClickListener(mainOnClickListener);
		mTv_consignee.setOnClickListener(mainOnClickListener);
		mTv_address.setOnClickListener(mainOnClickListener);
		mTv_postcode.setOnClickListener(mainOnClickListener);
		mTv_receiving_phone.setOnClickListener(mainOnClickListener);

		MainOnFocusChangeListener mainOnFocusChangeListener = new MainOnFocusChangeListener();
		mEdt_consignee.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_address.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_postcode.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_receiving_phone.setOnFocusChangeListener(mainOnFocusChangeListener);

		// One listener from PersonalSettingsActivity handles the editor actions of all four
		// fields.
		PersonalSettingsActivity.MainOnEditorActionListener mainOnEditorActionListener = new PersonalSettingsActivity.MainOnEditorActionListener(
				this);
		mEdt_consignee.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_address.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_postcode.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_receiving_phone
				.setOnEditorActionListener(mainOnEditorActionListener);
	}

	private class MainOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The submit button from the bottom bar; nothing is sent unless checkInfo passes.
			case R.id.btn_bottom_bar_button:
				if (checkInfo()) {
					submitInfo2Server();
				}
				break;
			case R.id.tv_ml_consignee:
				PersonalSettingsActivity.EditContent(mTv_consignee, mEdt_consignee);
				break;
			case R.id.tv_ml_address:
				PersonalSettingsActivity.EditContent(mTv_address, mEdt_address);
				break;
			case R.id.tv_ml_postcode:
				PersonalSettingsActivity.EditContent(mTv_postcode, mEdt_postcode);
				break;
			case R.id.tv_ml_receiving_phone:
				PersonalSettingsActivity.EditContent(mTv_receiving_phone, mEdt_receiving_phone);
				break;
			case R.id.tv_ml_region:
				// A null addressList reaches doInBackground as a null args array, which it handles
				// by preselecting nothing.
				new AddressInitTask(ModifyLocationActivity.this)
						.execute(addressList);
				break;
			default:
				break;
			}
		}
	}

	private class MainOnFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only focus loss is handled; gaining focus does nothing here.
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.edt_ml_consignee:
					PersonalSettingsActivity.addContent(mTv_consignee, mEdt_consignee);
					break;
				case R.id.edt_ml_address:
					PersonalSettingsActivity.addContent(mTv_address, mEdt_address);
					break;
				case R.id.edt_ml_postcode:
					PersonalSettingsActivity.addContent(mTv_postcode, mEdt_postcode);
					break;
				case R.id.edt_ml_receiving_phone:
					PersonalSettingsActivity.addContent(mTv_receiving_phone, mEdt_receiving_phone);
					break;

				default:
					break;
				}
			}

		}
	}

	/**
	 * Validates the form, shows a message for the first problem found and returns true only if
	 * every check passes. Fields are checked in the order name, address, postcode, phone, region,
	 * so an empty postcode is reported even when the phone is also empty. The phone format is
	 * checked by RegisterActivity.checkMobileNO only once all fields are non-empty.
	 */
	public boolean checkInfo() {
		boolean result = false;
		// Focus is cleared before reading, since the values are taken from the text views and not
		// from the edit texts.
		clearFocus();
		String consignee = mTv_consignee.getText().toString();
		String address = mTv_address.getText().toString();
		String postcode = mTv_postcode.getText().toString();
		String receivingPhone = mTv_receiving_phone.getText().toString();
		String region = mTv_region.getText().toString();

		if (TextUtils.isEmpty(consignee)) {
			ConstantUtils.showMsg(context, "收货人姓名为空");
		} else if (TextUtils.isEmpty(address)) {
			ConstantUtils.showMsg(context, "地址为空");
		} else if (TextUtils.isEmpty(postcode)) {
			ConstantUtils.showMsg(context, "邮政编码为空");
		} else if (TextUtils.isEmpty(receivingPhone)) {
			ConstantUtils.showMsg(context, "手机号为空");
		} else if (TextUtils.isEmpty(region) || addressIndex == -1) {
				ConstantUtils.showMsg(context, "所在区域为空");
		}else if(!RegisterActivity.checkMobileNO(receivingPhone)){
			ConstantUtils.showMsg(context, "手机号非法");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Copies the form into location_item and sends it; expects checkInfo to have passed. Both
	 * callbacks only show a message, so the activity stays open after success or failure.
	 */
	public void submitInfo2Server() {
		// In add mode the first submit creates the bean; later submits reuse and overwrite the
		// same object.
		if(location_item ==null){
			location_item = new ChargeLocationItemBean();
		}
		location_item.str_consignee = mTv_consignee.getText().toString();
		location_item.str_address = mTv_address.getText().toString();
		location_item.str_postcode = mTv_postcode.getText().toString();
		location_item.str_receiving_phone = mTv_receiving_phone.getText()
				.toString();
		// addressIndex is -1 unless an area was loaded or picked; checkInfo refuses it then, as it
		// does an empty region text.
		location_item.areaId = (long) addressIndex;
		
		location_item.isDefaultAddress = mCb_set_as_default.isChecked();
		location_item.str_region = mTv_region.getText().toString();

		// isModify never changes after initData, so in add mode every submit, including after
		// "再加一个" is shown, adds another address.
		if (isModify) {
			QzChargeLocationModel.get().modifyChargeLocationByItemBean(
					location_item, new QzBaseModel.ModelHandler() {
						@Override
						public void onSuccess(Object object) {
							ConstantUtils.showMsg(context, "地址修改成功");
						}
						
						@Override
						public void onError(String reason) {
							ConstantUtils.showMsg(context, reason);
						}
					});
			
		} else {
			QzChargeLocationModel.get().addChargeLocationByItemBean(
					location_item, new QzBaseModel.ModelHandler() {
						@Override
						public void onSuccess(Object object) {
							ConstantUtils.showMsg(context, "地址添加成功");
							// Only the label changes; the form keeps its values for the next
							// submit.
							btn_submit.setText("再加一个");
						}
						
						@Override
						public void onError(String reason) {
							ConstantUtils.showMsg(context, reason);
							
						}
					});
		}
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_modify_location, null);
		return view;
	}

	@Override
	public View addBottomView() {
		View view = inflater
				.inflate(R.layout.module_charge_location_bottombar, null);
		btn_submit = (Button) view.findViewById(R.id.btn_bottom_bar_button);
		btn_submit.setText("提  交");
		return view;
	}

	/**
	 * 从本地 cities.json 加载省市县数据，并按传入的省、市、县名称弹出地址选择器
	 */
	private class AddressInitTask extends
			AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {
		/**
		 * Used as the context for the progress dialog, the asset read and the picker.
		 */
		private Activity activity;
		private ProgressDialog dialog;
		/**
		 * Picker preselection taken from the task's arguments; empty strings where none are given.
		 */
		private String selectedProvince = "", selectedCity = "",
				selectedCounty = "";

		public AddressInitTask(Activity activity) {
			this.activity = activity;
			// Shown on the calling thread as soon as the task is built, before execute runs;
			// onPostExecute dismisses it.
			dialog = ProgressDialog.show(this.activity, null, "正在初始化数据...",
					true, true);
		}
		@Override
		protected ArrayList<AddressPicker.Province> doInBackground(String... args) {
			if (args != null) {
				// One to three names set province, city and county in order; zero or more than
				// three leave all empty. For example, two names set province and city and leave
				// the county empty.
				switch (args.length) {
				case 1:
					selectedProvince = args[0];
					break;
				case 2:
					selectedProvince = args[0];
					selectedCity = args[1];
					break;
				case 3:
					selectedProvince = args[0];
					selectedCity = args[1];
					selectedCounty = args[2];
					break;
				default:
					break;
				}
			}
			ArrayList<AddressPicker.Province> data = new ArrayList<AddressPicker.Province>();
			try {
				String addressData = ConstantUtils.readTextFromAsset(activity,
						"cities.json");
				JSONArray jsonArray = new JSONArray(addressData);
				ArrayList<AddressPicker.Province> list = JsonParser
						.parseJsonArray2ProvinceList(jsonArray);
				data.addAll(list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(final ArrayList<AddressPicker.Province> result) {
			dialog.dismiss();
			// An empty list means cities.json yielded no provinces.
			if (result.size() > 0) {
				AddressPicker picker = new AddressPicker(activity, result);
				picker.setSelectedItem(selectedProvince, selectedCity,
						selectedCounty);
				picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
					@Override
					public void onAddressPicked(String province, String city,
							String county) {
						// Looks up the picked area in the loaded data; its full name becomes the
						// region text and its id, parsed as an int, becomes addressIndex, so a
						// picked area replaces the one loaded by iniAreaData.
						AddressPicker.Area addressArea = PersonalSettingsActivity.locationAddress(
								result, province, city, county);
						addressFullName = addressArea.getFullName();
						addressIndex = Integer.parseInt(addressArea.getAreaId());
						mTv_region.setText(addressFullName);
					}
				});
				picker.show();
			} else {
				ConstantUtils.showMsg(activity, "数据初始化失败");
			}
		}
	}
}
