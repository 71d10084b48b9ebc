/*
 * Shows a new release passed in the intent and, on request, downloads and installs it. initData
 * hides the update button when the release's version code equals the installed one and lists the
 * release notes through MainContentAdapter. updateNow hides the screen, has initAPKDir fill
 * APK_url and save_path, and starts the xUtils download, whose callbacks drive a progress dialog.
 * A finished file must pass isSignedLikeThisApp before the installer is launched and the process
 * is killed; a failed check or download brings the screen back through showUpdateAgain.
 */
package com.mibenex.thinks.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mibenex.thinks.R;
import com.mibenex.thinks.net.webservices.beans.NewVersionInfoBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;

public class NewVersionActivity extends AppCompatActivity {

	private LayoutInflater inflater;
	/**
	 * Kept as an Activity so the click listener can finish it and messages and dialogs can use it.
	 */
	private Activity mContext = this;
	private AlertDialog.Builder dialogBuilder;
	private AlertDialog progressDialog;
	private ProgressBar pb_progress;
	private TextView tv_progress;
	private NewVersionInfoBean infoBean;
	// views
	private View rootView;
	private ImageView iv_close;
	private TextView tv_title;
	private TextView tv_code;
	private ListView lv_info;
	private Button btn_update_button;
	private MainContentAdapter mAdapter;
	private MainOnClickListener mainOnClickListener;
	/**
	 * Handle of the running download, used by onCancelled.
	 */
	private HttpHandler<File> mDownLoadHelper;

	/**
	 * These three stay empty until initAPKDir runs, which updateNow does just before downloading.
	 */
	private String APK_url = "";
	private String APK_dir = "";
	private String save_path = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_new_version);
		inflater = getLayoutInflater();
		initView();
		initData();
		initListener();
	}

	private void initView() {
		rootView = findViewById(R.id.rl_setting_center_new_version_rootview);
		iv_close = (ImageView) findViewById(R.id.iv_setting_center_new_version_close);
		tv_title = (TextView) findViewById(R.id.tv_setting_center_new_version_title);
		tv_code = (TextView) findViewById(R.id.tv_setting_center_new_version_code);
		lv_info = (ListView) findViewById(R.id.lv_setting_center_new_version_info);
		btn_update_button = (Button) findViewById(R.id.btn_setting_center_new_version_update_button);

	}

	private void initData() {
		infoBean = (NewVersionInfoBean) getIntent().getSerializableExtra(
				ConstantVariable.ToNewVersionActivity);
		if (infoBean == null) {
			// Without release data there is nothing to show, so the activity closes at once.
			finish();
			return;
		}
		int curVersionCode = ConstantUtils.getVersionCode(this);
		// Compares as strings, so "12" matches an installed code of 12; any other value, older or
		// newer, shows the update button.
		if (infoBean.str_versionCode.equals(curVersionCode + "")) {
			tv_code.setText("当前已经是最新版本");
			btn_update_button.setVisibility(View.GONE);
		} else {
			tv_code.setText("最新版本V " + infoBean.str_versionName);
			btn_update_button.setVisibility(View.VISIBLE);
		}
		// Created after the null check above, so the adapter can read infoBean without testing it.
		mAdapter = new MainContentAdapter();
		lv_info.setAdapter(mAdapter);
	}

	private void initListener() {
		mainOnClickListener = new MainOnClickListener();
		iv_close.setOnClickListener(mainOnClickListener);
		btn_update_button.setOnClickListener(mainOnClickListener);

	}

	public void updateNow() {
		// Disabled so a second tap cannot start another download while this one runs;
		// showUpdateAgain enables it again.
		btn_update_button.setEnabled(false);
		rootView.setVisibility(View.GONE);
		initAPKDir();
		DownloadFile(APK_url, save_path);

	}

	// 获取路径
	private void initAPKDir() {
		// With mounted external storage the file goes to the public Downloads folder; otherwise to
		// an apk/download folder under the external storage path.
		if (isHasSdcard()) {
			APK_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		} else {
			APK_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/apk/download/";// 保存到手机目录
		}
		File destDir = new File(APK_dir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		APK_url = infoBean.str_downloadUrl;
		// For version code 12 in the Downloads folder this gives
		// "<Downloads>/sieryouzaixian12.apk".
		save_path = APK_dir + File.separator + "sieryouzaixian"
				+ infoBean.str_versionCode
				+ ".apk";
		File file = new File(save_path);
		// A file left by an earlier download of the same version is removed so the download starts
		// from nothing.
		if (file.exists()) {
			file.delete();
		}
	}

	// 检查有没有SDcard
	private boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void DownloadFile(String download_url, String save_path) {
		mDownLoadHelper = new HttpUtils().download(download_url, save_path,
				true, true, new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
						System.out.println("开始下载文件");
						// The dialog and its progress views are built here, so pb_progress and
						// tv_progress are null before the first onStart.
						initProgressDialog();
						pb_progress.setMax(100);
						progressDialog = dialogBuilder.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						System.out.println("文件下载中");
						// Byte counts are narrowed to int before the ratio is taken. Example:
						// 2,500,000 of 10,000,000 bytes gives 0.25, so the bar shows 25 of 100 and
						// the text "25.00%".
						int x = Long.valueOf(current).intValue();
						int totalS = Long.valueOf(total).intValue();
						pb_progress
								.setProgress((int) (100.0 * getDoublePercent(x,
										totalS)));
						tv_progress.setText(getStringPercent(x, totalS));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						System.out.println("文件下载完成");

						// The downloaded package is installed only if its package name matches
						// this app and its signatures equal the installed ones. Otherwise the file
						// is deleted, nothing is installed and the screen comes back.
						if (!isSignedLikeThisApp(responseInfo.result.getPath())) {
							new File(responseInfo.result.getPath()).delete();
							ConstantUtils.showMsg(mContext, "安装包校验失败！");
							showUpdateAgain();
							return;
						}

						Intent installIntent = new Intent(
								Intent.ACTION_VIEW);
						System.out.println(responseInfo.result.getPath());
						Uri uri = Uri.fromFile(new File(
								responseInfo.result.getPath()));
						installIntent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						vibrator.vibrate(1000);
						// The installer is started and then this process is ended.
						startActivity(installIntent);
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("文件下载失败");
						ConstantUtils.showMsg(mContext, "下载失败，请检查网络！");
						showUpdateAgain();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						System.out.println("文件下载结束，停止下载器");
						mDownLoadHelper.cancel();
					}
				});
	}

	/**
	 * Returns true only when the archive at apkPath declares this app's package name and carries
	 * signatures equal to the installed app's. An unreadable archive, no signatures, another
	 * package name or a failed lookup of the installed package all give false. Arrays.equals
	 * compares the two signature arrays element by element, so count and order must match too.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Ratio of x to total, from 0.0 to 1.0 while x does not exceed total; the caller scales it to
	 * the 0 to 100 bar.
	 */
	private double getDoublePercent(int x, int total) {
		double x_double = x * 1.0;

		double tempresult = x_double / total;
		return tempresult;
	}

	/**
	 * Same ratio as getDoublePercent, formatted with two decimals and a percent sign; 1 of 3 gives
	 * "33.33%".
	 */
	private String getStringPercent(int x, int total) {
		double x_double = x * 1.0;
		double tempresult = x_double / total;
		DecimalFormat df1 = new DecimalFormat("0.00%");
		return df1.format(tempresult);
	}

	// The progress dialog goes and the screen comes back, so the update can be tried again.
	private void showUpdateAgain() {
		// progressDialog is still null when the download fails before onStart has shown it.
		if (progressDialog != null) progressDialog.dismiss();
		btn_update_button.setEnabled(true);
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the download dialog as not cancelable, so the user cannot dismiss it while the
	 * download runs; onStart shows it through dialogBuilder.show().
	 */
	private void initProgressDialog() {
		dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setIcon(R.drawable.ic_launcher);
		dialogBuilder.setTitle("正在下载新版本");
		dialogBuilder.setCancelable(false);
		View dialogView = inflater.inflate(
				R.layout.layout_download_new_version_seekbar, null);
		pb_progress = (ProgressBar) dialogView
				.findViewById(R.id.pb_download_progress);
		tv_progress = (TextView) dialogView
				.findViewById(R.id.tv_download_current_progress);
		dialogBuilder.setView(dialogView);
		dialogBuilder.create();
	}

	/**
	 * Lists each release note as one numbered row.
	 */
	private class MainContentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoBean.infoList != null ? infoBean.infoList.size() : 0;
		}

		@Override
		public String getItem(int position) {
			return infoBean.infoList != null ? infoBean.infoList.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row keeps its TextView in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_of_exam_detail_content_textview, null);
				TextView textView = (TextView) convertView
						.findViewById(R.id.tv_exam_detail_exam_content_item);
				convertView.setTag(textView);
			}

			TextView textView = (TextView) convertView.getTag();
			String info = getItem(position);
			// Numbering starts at 1, so the first note reads "1." followed by its text.
			textView.setText((position + 1) + "." + info);
			return convertView;
		}

	}

	private class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_setting_center_new_version_close:
				// Closing leaves without downloading anything.
				mContext.finish();
				break;
			case R.id.btn_setting_center_new_version_update_button:
				updateNow();
				break;
			default:
				break;
			}
		}

	}

}
