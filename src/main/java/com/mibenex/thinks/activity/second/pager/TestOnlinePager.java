/*
 * Starts the online exam flow from a grade list. The grade entries are loaded once in initData.
 * Tapping either the printer animation or the start button opens a grade picker built from that
 * list. Picking a grade builds a request URL with that grade's id and opens it in a web view
 * screen. dataSource is shared by the load callback, the picker and the picker's click handler.
 */
package com.mibenex.thinks.activity.second.pager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mibenex.thinks.R;
import com.mibenex.thinks.activity.settings.WebViewActivity;
import com.mibenex.thinks.net.model.QzBaseModel;
import com.mibenex.thinks.net.model.QzOnLineExamModel;
import com.mibenex.thinks.net.webservices.QzBaseWebService;
import com.mibenex.thinks.net.webservices.beans.TestOnLineInfoBean;
import com.mibenex.thinks.net.webservices.beans.WebBean;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.utils.UriUtils;
import com.mibenex.thinks.view.GifMovieView;

import java.util.ArrayList;

/**
 * 本模块用于在线考试系统
 */
public class TestOnlinePager extends BaseSecondPager {
    private MainOnClickListener mainOnClickListener;
    /**
     * Null until the load succeeds; a null result leaves it unchanged.
     */
    private ArrayList<TestOnLineInfoBean> dataSource;
    private AlertDialog selectGradeDialog;

    private GifMovieView gif_printer;      // 打印机
    private Button btn_start_composition;  // 开始组卷

    public TestOnlinePager(Activity activity) {
        super(activity);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.layout_test_online_pager, null);
        gif_printer = (GifMovieView) view.findViewById(R.id.gfv_test_online_printer);
        btn_start_composition = (Button) view.findViewById(R.id.btn_test_online_start_composition);

        return view;
    }

    @Override
    public void initData() {
        // One listener serves both views and dispatches on the view id.
        mainOnClickListener = new MainOnClickListener();
        gif_printer.setOnClickListener(mainOnClickListener);
        btn_start_composition.setOnClickListener(mainOnClickListener);

        getDataFromNet();
    }

    private void getDataFromNet() {
        QzOnLineExamModel.get().getOnOnLineTestInfo(new QzBaseModel.ModelHandler() {
            @Override
            public void onSuccess(Object object) {
                if (object != null) {
                    dataSource = (ArrayList<TestOnLineInfoBean>)object;
                }
            }
            @Override
            public void onError(String reason) {
                ConstantUtils.showMsg(context, reason);
            }
        });
    }

    public void BeganOrganizeExaminationPaper() {
        // Null or empty data, including a tap before the load has returned, shows a notice instead
        // of the picker.
        if (dataSource != null && dataSource.size() > 0) {
            // The dialog is built once and later taps reuse it, so its entries are the names
            // present at the first build.
            if (selectGradeDialog == null) {
                ArrayList<String> gradList = new ArrayList<>();
                for (int i = 0; i < dataSource.size(); ++i) {
                    gradList.add(dataSource.get(i).str_name);
                }
                selectGradeDialog = new AlertDialog.Builder(context)
                        .setTitle("年级选择")
                        .setItems(gradList.toArray(new String[gradList.size()]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped entry's index, and it matches dataSource
                                // order because the names were added in that order.
                                int id = dataSource.get(which).i_id;
                                // The grade id is passed as the "id" parameter of the start-test
                                // request path, which is appended after the fixed host.
                                String url = "http://www.exam-site.example/" + QzBaseWebService.makeGetRequestUrl(false, UriUtils.third_OnLineExam_startTestUri, "id", id + "");
                                WebBean webBean = new WebBean(url, "", "开始组卷");
                                Intent intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra(ConstantVariable.ToWebViewActivity, webBean);
                                context.startActivity(intent);
                            }
                        })
                        .create();
            }
            selectGradeDialog.show();
        } else {
            ConstantUtils.showMsg(context, "当前没有测试数据");
        }
    }

    private class MainOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both views lead to the same action; any other id is ignored.
            switch (view.getId()) {
                case R.id.gfv_test_online_printer:
                case R.id.btn_test_online_start_composition:
                    BeganOrganizeExaminationPaper();
                    break;
            }
        }
    }
}
