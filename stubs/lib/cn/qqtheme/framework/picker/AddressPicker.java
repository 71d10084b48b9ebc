// Stand-in for AndroidPicker (cn.qqtheme.framework) AddressPicker, which no registry serves: a
// chain of list dialogs, province -> city -> county; levels without children are skipped and
// reported as "".
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

public class AddressPicker {

	private Activity activity;
	private ArrayList<Province> provinces;
	private String selectedProvince = "", selectedCity = "", selectedCounty = "";
	private OnAddressPickListener onAddressPickListener;

	public AddressPicker(Activity activity, ArrayList<Province> data) {
		this.activity = activity;
		this.provinces = data;
	}

	/** Names to check in each list; an entry whose name contains the given one is checked. */
	public void setSelectedItem(String province, String city, String county) {
		selectedProvince = province;
		selectedCity = city;
		selectedCounty = county;
	}

	public void setOnAddressPickListener(OnAddressPickListener listener) {
		this.onAddressPickListener = listener;
	}

	public void show() {
		choose("选择省份", provinces, selectedProvince, new Step() {
			@Override
			public void picked(int p) {
				final Province province = provinces.get(p);
				if (province.getCities().isEmpty()) {
					done(province.getAreaName(), "", "");
					return;
				}
				choose("选择城市", province.getCities(), selectedCity, new Step() {
					@Override
					public void picked(int c) {
						final City city = province.getCities().get(c);
						if (city.getCounties().isEmpty()) {
							done(province.getAreaName(), city.getAreaName(), "");
							return;
						}
						choose("选择区县", city.getCounties(), selectedCounty, new Step() {
							@Override
							public void picked(int k) {
								done(province.getAreaName(), city.getAreaName(),
										city.getCounties().get(k).getAreaName());
							}
						});
					}
				});
			}
		});
	}

	private void done(String province, String city, String county) {
		if (onAddressPickListener != null) {
			onAddressPickListener.onAddressPicked(province, city, county);
		}
	}

	private void choose(String title, ArrayList<? extends Area> areas, String selected, final Step step) {
		String[] names = new String[areas.size()];
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).getAreaName();
			if (checked == -1 && !TextUtils.isEmpty(selected) && names[i] != null
					&& names[i].contains(selected)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(activity).setTitle(title)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener fires as soon as each level is tapped, with no confirm
						// step. The real AddressPicker shows its levels as wheels in one popup and
						// reports the choice only when its confirm button is pressed.
						dialog.dismiss();
						step.picked(which);
					}
				}).show();
	}

	private interface Step {
		void picked(int index);
	}

	public interface OnAddressPickListener {
		void onAddressPicked(String province, String city, String county);
	}

	public static class Area {
		private String areaId;
		private String areaName;
		private String fullName;

		public String getAreaId() {
			return areaId;
		}

		public void setAreaId(String areaId) {
			this.areaId = areaId;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getFullName() {
			return fullName;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}
	}

	public static class Province extends Area {
		private ArrayList<City> cities = new ArrayList<City>();

		public ArrayList<City> getCities() {
			return cities;
		}

		public void setCities(ArrayList<City> cities) {
			this.cities = cities;
		}
	}

	public static class City extends Area {
		private ArrayList<County> counties = new ArrayList<County>();

		public ArrayList<County> getCounties() {
			return counties;
		}

		public void setCounties(ArrayList<County> counties) {
			this.counties = counties;
		}
	}

	public static class County extends Area {
	}
}
