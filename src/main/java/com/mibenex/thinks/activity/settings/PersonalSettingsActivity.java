/*
 * Shows the signed-in user's profile (avatar, user name, mobile, real name, gender, area, school)
 * and saves edits back to the server. initUiData fills read-only labels from the stored account.
 * Tapping a text label swaps it for an EditText, and the text is copied back to the label when
 * that box loses focus, so save only ever reads the labels. Gender comes from a SexPicker, area
 * from AddressInitTask (cities.json parsed off the main thread), and the avatar from a camera or
 * gallery crop whose CropHandler callbacks store the image and file. Saving validates the labels,
 * submits the text fields with addressIndex, then uploads the avatar if it changed; after a user
 * name change, a dialog that logs out follows success.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.picker.SexPicker;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.first.BaseActivity;
import com.mibenex.thinks.activity.first.RegisterActivity;
import com.mibenex.thinks.application.QzApplication;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzPersonalSettingsModel;
import com.mibenex.thinks.net.webservices.beans.AccountInfoBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.JsonParser;
import com.mibenex.thinks.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONArray;
import org.json.JSONException;

public class PersonalSettingsActivity extends BaseActivity implements CropHandler
{
	/**
	 * Sex and area have labels only and are set by pickers; each other label has an EditText
	 * partner, and only one of a pair is visible at a time.
	 */
	private TextView mTv_cellnumber, mTv_userName, mTv_realname, mTv_sex, mTv_area, mTv_school;
	private EditText mEdt_cellnumber, mEdt_userName, mEdt_realname, mEdt_school;
	private CircleImageView mIv_head_icon;
	private Button mBtn_save;

	private MainOnClickListener mainOnClickListener;

	private static final int ZOOM_IMAGE_SIZE = 150;

	/**
	 * Area names of the stored account in list order, passed to AddressInitTask as the picker's
	 * preselection (position 0 province, 1 city, 2 county).
	 */
	private String[] addressList;

	private AlertDialog changeHeadIconDialog;

	/**
	 * Filled only by the crop callbacks; isHeadIconChanged gates the upload on save.
	 */
	private Bitmap bm_result_headIcon;
	private File f_headIcon;
	private boolean isHeadIconChanged = false;

	/**
	 * Area id sent on save; stays -1 and the name stays empty until the account has areas or the
	 * user picks one.
	 */
	private int addressIndex = -1;
	private String addressFullName = "";

	private MainOnFocusChangeListener mainOnFocusChangeListener;

	/**
	 * Trimmed user name from the account; the focus listener compares against it to set
	 * isUserNameChanged.
	 */
	private String oldUserName;
	private boolean isUserNameChanged = false;

	private MainOnEditorActionListener mainOnEditorActionListener;

	private CropParams mCropParams;

	private boolean isChangeInfo;
	
	@Override
	protected void initView() {
		mIv_head_icon = (CircleImageView) findViewById(R.id.iv_ps_head_icon);
		mTv_userName = (TextView) findViewById(R.id.tv_ps_username);
		mTv_cellnumber = (TextView) findViewById(R.id.tv_ps_cellnumber);
		mTv_realname = (TextView) findViewById(R.id.tv_ps_realname);
		mTv_sex = (TextView) findViewById(R.id.tv_ps_sex);
		mTv_area = (TextView) findViewById(R.id.tv_ps_area);
		mTv_school = (TextView) findViewById(R.id.tv_ps_school);

		mEdt_userName = (EditText) findViewById(R.id.edt_ps_username);
		mEdt_cellnumber = (EditText) findViewById(R.id.edt_ps_cellnumber);
		mEdt_realname = (EditText) findViewById(R.id.edt_ps_realname);
		mEdt_school = (EditText) findViewById(R.id.edt_ps_school);
	}

	@Override
	protected void initData() {
		setMainTitle("个人设置");

		initUiData();
	}

	private void initUiData()
	{
		// str_username is trimmed, so it must be non-null here.
		AccountInfoBean infoBean = QzAccountModel.get().getUserInfo();
		if (infoBean.areaList != null)
		{
			addressList = new String[infoBean.areaList.size()];

			for (int i = 0; i < infoBean.areaList.size(); i++)
			{
				AccountInfoBean.PersonalArea personalArea = infoBean.areaList.get(i);
				addressList[i] = personalArea.str_area;

				// The last entry is taken as the most specific area, e.g. for [province, city,
				// county] the county's full name and id are used.
				if (i == infoBean.areaList.size() - 1)
				{
					addressFullName = personalArea.str_fullName;
					addressIndex = personalArea.id;
				}
			}
		}
		oldUserName = infoBean.str_username.trim();
		mTv_userName.setText(oldUserName);
		mTv_cellnumber.setText(infoBean.str_mobile);
		mTv_realname.setText(infoBean.str_realname);
		mTv_sex.setText(infoBean.str_gender);
		mTv_area.setText(addressFullName);
		mTv_school.setText(infoBean.str_school);

		Picasso.with(this).load(infoBean.str_imageUrl)
				.placeholder(R.drawable.iv_avatar_default).into(mIv_head_icon);

		// The same CropParams object is reused for every pick and handed to CropHelper through
		// getCropParams.
		mCropParams = new CropParams(this);
	}

	@Override
	protected void initListener() {
		mainOnClickListener = new MainOnClickListener();
		mIv_head_icon.setOnClickListener(mainOnClickListener);
		mTv_userName.setOnClickListener(mainOnClickListener);
		mTv_cellnumber.setOnClickListener(mainOnClickListener);
		mTv_realname.setOnClickListener(mainOnClickListener);
		mTv_sex.setOnClickListener(mainOnClickListener);
		mTv_area.setOnClickListener(mainOnClickListener);
		mTv_school.setOnClickListener(mainOnClickListener);
		// mBtn_save is only assigned in addBottomView, so that method must already have run.
		mBtn_save.setOnClickListener(mainOnClickListener);

		mainOnFocusChangeListener = new MainOnFocusChangeListener();
		mEdt_userName.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_cellnumber.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_realname.setOnFocusChangeListener(mainOnFocusChangeListener);
		mEdt_school.setOnFocusChangeListener(mainOnFocusChangeListener);
		
		// The activity is passed so the listener can reach the input method service.
		mainOnEditorActionListener = new MainOnEditorActionListener(this);
		mEdt_userName.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_cellnumber.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_realname.setOnEditorActionListener(mainOnEditorActionListener);
		mEdt_school.setOnEditorActionListener(mainOnEditorActionListener);
	}

	@Override
	public View addContentView() {
		View view = inflater.inflate(R.layout.activity_personal_settings, null);
		return view;
	}
	@Override
	public View addBottomView() {
		View view = inflater.inflate(R.layout.module_charge_location_bottombar, null);
		mBtn_save = (Button) view.findViewById(R.id.btn_bottom_bar_button);
		mBtn_save.setText("保  存");
		return view;
	}

	private class MainOnClickListener implements View.OnClickListener
	{
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_ps_head_icon:
				changeHeadIcon();
				break;
			case R.id.tv_ps_username:
				EditContent(mTv_userName, mEdt_userName);
				break;
			case R.id.tv_ps_cellnumber:
				EditContent(mTv_cellnumber, mEdt_cellnumber);
				break;
			case R.id.tv_ps_realname:
				EditContent(mTv_realname, mEdt_realname);
				break;
			case R.id.tv_ps_sex:
				SexPicker sexPicker = new SexPicker(PersonalSettingsActivity.this);
				sexPicker.onlyMaleAndFemale();
				sexPicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
					@Override
					public void onOptionPicked(String option) {
						mTv_sex.setText(option);
					}
				});
				sexPicker.show();

				break;
			case R.id.tv_ps_area:
				// addressList is null when the account had no areas; doInBackground then gets null
				// params and preselects nothing.
				new AddressInitTask(PersonalSettingsActivity.this).execute(addressList);

				break;
			case R.id.tv_ps_school:
				EditContent(mTv_school, mEdt_school);
				break;

			// Both requests start only after checkInfo passes and are not ordered against each
			// other's replies.
			case R.id.btn_bottom_bar_button:
				if (checkInfo())	{
					submitInfo2Server();
					upLoadheadIcon2Server();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Copies the label text into the box and shows it; addContent undoes the swap when the box
	 * loses focus.
	 */
	public static void EditContent(TextView mTv, EditText mEdt) {
		mTv.setVisibility(View.GONE);
		mEdt.setVisibility(View.VISIBLE);
		mEdt.requestFocus(); // 获得焦点
		mEdt.setText(mTv.getText());
	}
	/**
	 * Trimmed empty input leaves the label unchanged, so editing a field to "  " keeps its old
	 * value.
	 */
	public static void addContent(TextView mTv, EditText mEdt) {
		String edtContent = mEdt.getText().toString().trim();
		if (TextUtils.isEmpty(edtContent) == false) {
			mTv.setText(edtContent);
		}
		mTv.setVisibility(View.VISIBLE);
		mEdt.setVisibility(View.GONE);
	}

	private void changeHeadIcon() {
		mCropParams.refreshUri();

		// The dialog is built once and reused on later taps.
		if (changeHeadIconDialog == null) {
			changeHeadIconDialog = new AlertDialog.Builder(this).setTitle("我的头像")
					.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent;
							switch (which) {
							case 0:

								// Request code 128 is the camera and 127 the gallery; both results
								// return through onActivityResult to CropHelper.
								mCropParams.enable = true;
								// 获取拍照裁剪的intent
								mCropParams.compress = false;
								intent = CropHelper.buildCameraIntent(mCropParams);
								startActivityForResult(intent, 128);

								break;
							case 1:
								mCropParams.enable = true;
								// 获取图片裁剪的intent
								mCropParams.compress = false; //不压缩图片
								intent = CropHelper.buildGalleryIntent(mCropParams);
								startActivityForResult(intent, 127);
								break;
							default:
								break;
							}
						}
					}).create();
		}
		changeHeadIconDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result goes to CropHelper.handleResult, which reports through the CropHandler
		// methods below.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Both dialog branches set compress to false, so this is the path a crop normally takes;
		// onCompressed does the same work for compressed output.
		if (!mCropParams.compress)
		{
			bm_result_headIcon = BitmapUtil.decodeUriAsBitmap(this, uri);
			// The file path is kept for upLoadheadIcon2Server; the bitmap only updates the
			// preview.
			f_headIcon = new File(uri.getPath());
			isHeadIconChanged = true;
			mIv_head_icon.setImageBitmap(bm_result_headIcon);
		}
	}

	@Override
	public void onCompressed(Uri uri) {
		bm_result_headIcon = BitmapUtil.decodeUriAsBitmap(this, uri);
		f_headIcon = new File(uri.getPath());
		isHeadIconChanged = true;
		mIv_head_icon.setImageBitmap(bm_result_headIcon);
	}

	/**
	 * A cancelled pick keeps the previous avatar and leaves isHeadIconChanged as it was.
	 */
	@Override
	public void onCancel() {
	}

	/**
	 * A failed crop is ignored in the same way.
	 */
	@Override
	public void onFailed(String message) {
	}

	/**
	 * Lets CropHelper launch its follow-up intents from this activity so their results come back
	 * here.
	 */
	@Override
	public void handleIntent(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	/**
	 * Empty checks run in screen order, then the user name and mobile format checks; the first
	 * failure shows its message and the result stays false.
	 */
	public boolean checkInfo() {
		boolean isCheckSuccess = false;

		// Labels are read next, and an edit reaches a label only through addContent when its
		// EditText loses focus.
		clearFocus();

		String userName = mTv_userName.getText().toString();
		String cellNumber = mTv_cellnumber.getText().toString();
		String realName = mTv_realname.getText().toString();
		String gender = mTv_sex.getText().toString();
		String area = mTv_area.getText().toString();
		String school = mTv_school.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			ConstantUtils.showMsg(this, R.string.toast_username_empty);
		} else if (TextUtils.isEmpty(cellNumber)) {
			ConstantUtils.showMsg(this, "手机号为空");
		} else if (TextUtils.isEmpty(realName)) {
			ConstantUtils.showMsg(this, "真实姓名为空");
		} else if (TextUtils.isEmpty(gender)) {
			ConstantUtils.showMsg(this, "性别为空");
		} else if (TextUtils.isEmpty(area)) {
			ConstantUtils.showMsg(this, "所在区域为空");
		} else if (TextUtils.isEmpty(school)) {
			ConstantUtils.showMsg(this, "所在校区为空");
		} else if (!RegisterActivity.checkUserName(userName)) {
			ConstantUtils.showMsg(this, R.string.toast_username_invalidate);
		} else if (!RegisterActivity.checkMobileNO(cellNumber)) {
			ConstantUtils.showMsg(this, "手机号非法");
		} else {
			isCheckSuccess = true;
		}

		return isCheckSuccess;
	}

	public void upLoadheadIcon2Server()
	{
		// Nothing is sent unless a crop callback set a new file.
		if (isHeadIconChanged)
		{
			QzPersonalSettingsModel.get().upLoadheadIcon(f_headIcon, new QzBaseModel.ModelHandler()
			{
				@Override
				public void onSuccess(Object object)
				{}
				
				@Override
				public void onError(String reason)
				{
					ConstantUtils.showMsg(PersonalSettingsActivity.this, reason);
				}
			});

			isChangeInfo = true;
		}
	}

	public void submitInfo2Server() {
		String userName = mTv_userName.getText().toString();
		String cellNumber = mTv_cellnumber.getText().toString();
		String realName = mTv_realname.getText().toString();
		String gender = "";
		// Only the exact label "男" maps to "male"; any other text is sent as "female".
		if (mTv_sex.getText().toString().equals("男"))
		{
			gender = "male";
		} else {
			gender = "female";
		}
		String school = mTv_school.getText().toString();

		QzPersonalSettingsModel.get().updatePersonalInfoById(userName, realName, cellNumber, gender,
				school, addressIndex, new QzBaseModel.ModelHandler()
		{
			@Override
			public void onSuccess(Object object) {
				ConstantUtils.showMsg(PersonalSettingsActivity.this,"保存信息成功");

				// 如果用户名发生改变，需要重新登陆
				if (isUserNameChanged)
				{
					// Either button in that dialog logs out, so a renamed user always goes back to
					// sign-in.
					showAlertDialog();
				}else{
					ConstantUtils.checkLogin(PersonalSettingsActivity.this);
				}
			}

			@Override
			public void onError(String reason) {
				ConstantUtils.showMsg(PersonalSettingsActivity.this, reason);
			}
		});
	}

	/**
	 * 退出
	 */
	@SuppressWarnings("deprecation")
	protected void showAlertDialog() {
		// Both buttons call QzApplication.logout.
		new android.app.AlertDialog.Builder(PersonalSettingsActivity.this)
				.setTitle("个人信息修改成功")
				.setMessage("用户名修改成功之后需要重新登录")
				.setNegativeButton("取消", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						QzApplication.logout(PersonalSettingsActivity.this);
					}
				})
				.setPositiveButton("重新登录", new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						QzApplication.logout(PersonalSettingsActivity.this);
					}
				})
				.show();
	}

	@Override
	protected void onDestroy() {
		CropHelper.clearCacheDir(); // 清除裁剪缓存目录
		super.onDestroy();
	}

	/**
	 * The constructor runs on the calling thread and shows a cancellable progress dialog;
	 * doInBackground reads the asset, and onPostExecute closes the dialog and shows the picker.
	 */
	private class AddressInitTask extends AsyncTask<String, Void, ArrayList<AddressPicker.Province>> {

		private ProgressDialog dialog;
		private Activity activity;
		private String selectedProvince = "", selectedCity = "", selectedCounty = "";

		public AddressInitTask(Activity activity) {
			this.activity = activity;
			dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
		}

		@Override
		protected ArrayList<AddressPicker.Province> doInBackground(String... params) {
			if (params != null) {
				// The argument count decides how many levels are preselected; zero or more than
				// three arguments preselect nothing.
				switch (params.length)
				{
					case 1:selectedProvince = params[0];
						break;
					case 2:selectedProvince = params[0];selectedCity = params[1];
						break;
					case 3:selectedProvince = params[0];selectedCity = params[1];selectedCounty = params[2];
						break;
					default:
						break;
				}
			}
			ArrayList<AddressPicker.Province> data = new ArrayList<>();
			try {
				String json = ConstantUtils.readTextFromAsset(activity, "cities.json");
				JSONArray jsonArray = new JSONArray(json);
                ArrayList<AddressPicker.Province> provinceList = JsonParser.parseJsonArray2ProvinceList(jsonArray);
                data.addAll(provinceList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(final ArrayList<AddressPicker.Province> result) {
			dialog.dismiss();
			if (result.size() > 0) {
				AddressPicker picker = new AddressPicker(activity, result);
				picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
				picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener()
				{
					@Override
					public void onAddressPicked(String province, String city, String county) {
						// The picker returns names only, so they are mapped back to an Area to get
						// the numeric id stored in addressIndex.
						AddressPicker.Area area = locationAddress(result, province, city, county);
						addressFullName = area.getFullName();
						addressIndex = Integer.parseInt(area.getAreaId());
						mTv_area.setText(addressFullName);
					}
				});
				picker.show();
			} else {
				ConstantUtils.showMsg(activity, "数据初始化失败");
			}
		}
	}

	/**
	 * Names are matched by substring with contains, so "广东" matches "广东省". A county match returns
	 * at once; otherwise the result is the last matching city, else the last matching province, or
	 * null if no province matches. Later partial matches can replace earlier ones.
	 */
	public static AddressPicker.Area locationAddress(ArrayList<AddressPicker.Province> result, String province, String city, String county)
	{
		AddressPicker.Area area = null;
		for (int i = 0; i < result.size(); i++)
		{
			AddressPicker.Province provinceTemp = result.get(i);
			if (provinceTemp.getAreaName().contains(province))
			{
				area = provinceTemp;
				ArrayList<AddressPicker.City> cityList = provinceTemp.getCities();
				for (int j = 0; j < cityList.size(); j++)
				{
					AddressPicker.City cityTemp = cityList.get(j);
					if (cityTemp.getAreaName().contains(city))
					{
						area = cityTemp;
						ArrayList<AddressPicker.County> countyList = cityTemp.getCounties();
						for (int k = 0; k < countyList.size(); k++)
						{
							AddressPicker.County countyTemp = countyList.get(k);
							if (countyTemp.getAreaName().contains(county))
							{
								area = countyTemp;
								return area;
							}
						}
					}
				}
			}
		}
		return area;
	}

	/**
	 * Static and given a Context, so it keeps no other link to the activity.
	 */
	public static class MainOnEditorActionListener implements TextView.OnEditorActionListener
	{
		private Context context;
		
		public MainOnEditorActionListener(Context context) {
			this.context = context;
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Either the IME Done action or a hardware Enter key counts; event is null for plain
			// IME actions, hence the null check.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				handled = true;
			} else if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
				event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
				handled = true;
			}

			if (handled) {
				// 隐藏软键盘
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Hiding the keyboard alone would leave the box focused; clearing focus next fires
				// MainOnFocusChangeListener, which commits the text to its label.
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

				//清除焦点
				v.clearFocus();
				// Returning true consumes the action so the default Enter handling does not run.
				return true;
			}
			return false;
		}
	}

	private class MainOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View view, boolean hasFocus)
		{
			// Only focus loss matters: it commits the box's text to its label and shows the label
			// again.
			if (hasFocus == false) {
				switch (view.getId()) {
				case R.id.edt_ps_username:
					addContent(mTv_userName, mEdt_userName);
					
					String curUserName = mTv_userName.getText().toString().trim();
					// Both sides are trimmed, so " alice " against "alice" counts as unchanged;
					// the flag is recomputed on each focus loss, and changing the name back clears
					// it.
					isUserNameChanged = !oldUserName.equals(curUserName);
					if (isUserNameChanged) {
						ConstantUtils.showMsg(PersonalSettingsActivity.this, "用户名发生改变，保存信息需要重新登录");
					}
					break;
				case R.id.edt_ps_cellnumber:
					addContent(mTv_cellnumber, mEdt_cellnumber);
					break;
				case R.id.edt_ps_realname:
					addContent(mTv_realname, mEdt_realname);
					break;
				case R.id.edt_ps_school:
					addContent(mTv_school, mEdt_school);
					break;

				default:
					break;
				}
			}
		}
	}
}
