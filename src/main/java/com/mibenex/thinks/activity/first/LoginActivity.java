/*
 * Drives the sign-in screen. initView binds the widgets inside fm_Content and builds the loading
 * dialog, initData sets the titles and the dialog text, and initListener sends clicks from the
 * login button, the find-back-password link and the right title to one LoginListener. A login
 * click runs checkAccount, which needs both fields filled and a network before sendRequest2Server
 * shows the dialog and calls QzAccountModel.login. On success the credentials are cached and
 * redirect2Main posts a message that the handler turns into navigation, chosen by the SOURCE
 * extra. On error the model is torn down, the dialog dismissed and the reason toasted.
 */
package com.mibenex.thinks.activity.first;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.CacheKeySet;
import com.mibenex.thinks.utils.CacheUtils;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.utils.ConstantVariable;
import com.mibenex.thinks.view.ShownEdittext;
import com.mibenex.thinks.view.loading.ShapeLoadingDialog;

public class LoginActivity extends BaseActivity {
    private TextView tv_findback_pwd;
    private Button btn_login;
    private EditText edt_userName;
    private ShownEdittext edt_pwd;
    /**
     * Created in initView and shown for the whole request. It is dismissed in onError or by the
     * handler after a successful login, never in onSuccess itself.
     */
    private ShapeLoadingDialog shapeLoadingDialog;

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        tv_findback_pwd = (TextView) fm_Content.findViewById(R.id.tv_login_findback_pwd);
        btn_login = (Button) fm_Content.findViewById(R.id.btn_login);
        edt_userName = (EditText) fm_Content.findViewById(R.id.edt_login_username);
        edt_pwd = (ShownEdittext) fm_Content.findViewById(R.id.edt_login_password);
        // Built here so that initData can configure it and sendRequest2Server can show it.
        shapeLoadingDialog = new ShapeLoadingDialog(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        tv_maintitle.setText(R.string.text_login_maintitle);
        tv_righttitle.setText(R.string.text_login_righttitle);
        shapeLoadingDialog.setLoadingText("加载中...");
        // Touching outside the dialog does not close it, so the user cannot dismiss it while a
        // request is pending.
        shapeLoadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        LoginListener listener = new LoginListener();
        btn_login.setOnClickListener(listener);
        tv_findback_pwd.setOnClickListener(listener);
        tv_righttitle.setOnClickListener(listener);
    }

    /*************************************监听类**********************************************/
    private class LoginListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Ids not listed here fall to default and do nothing. The right title opens
            // registration, not a login action.
            switch (view.getId()) {
                case R.id.btn_login:
                    checkAccount();
                    break;

                case R.id.tv_login_findback_pwd:
                    redirect2FindbackPwd();
                    break;

                case R.id.tv_module_titlebar_righttitle:
                    redirect2Register();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 重定向到找回密码界面
     */
    private void redirect2FindbackPwd() {
        Intent intent = new Intent(this, FindBackPwdActivity.class);
        startActivity(intent);
    }

    /**
     * 重定向到注册界面
     */
    public void redirect2Register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 检查账号信息
     */
    public void checkAccount() {
        // Validation runs first and toasts its own message on failure. The network check runs only
        // once both fields are filled.
        if (checkAccountIsEmpty()) {
            if (!ConstantUtils.checkNetworkIsAvailable(this)) {
                ConstantUtils.showMsg(this, R.string.network_noavailable);
            } else {
                sendRequest2Server();
            }
        }
    }

    /**
     * 发送请求到服务器端
     */
    private void sendRequest2Server() {
        shapeLoadingDialog.show();
        // The text is read into final locals, so the callback caches exactly the values that were
        // sent, even if the fields are edited while the request runs.
        final String userName = edt_userName.getText().toString();
        final String pwd = edt_pwd.getText().toString();

        QzAccountModel.get().login(userName, pwd, new QzAccountModel.AccountHandler() {
            @Override
            public void onSuccess() {
                ConstantUtils.showMsg(LoginActivity.this, "登录成功");
                // Name and password go under the account cache keys only after the server has
                // accepted them.
                CacheUtils.putString(CacheKeySet.Account_UserName, userName);
                CacheUtils.putString(CacheKeySet.Account_Pwd, pwd);
                redirect2Main();
            }

            @Override
            public void onError(String reason) {
                // On failure the model's state is torn down through destory before the dialog is
                // dismissed and the server's reason is toasted.
                QzAccountModel.get().destory();
                shapeLoadingDialog.dismiss();
                ConstantUtils.showMsg(LoginActivity.this, reason);
            }
        });
    }



    /**
     * 检查是否为空
     */
    private boolean checkAccountIsEmpty() {
        // Despite its name, this returns true only when both fields are non-empty. The username is
        // checked first, so if both are empty only the username toast appears.
        boolean result = false;
        String userName = edt_userName.getText().toString();
        String pwd = edt_pwd.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            ConstantUtils.showMsg(this, R.string.toast_username_empty);
        } else if (TextUtils.isEmpty(pwd)) {
            ConstantUtils.showMsg(this, R.string.toast_pwd_empty);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 重定向到主界面
     */
    private void redirect2Main() {
        // The SOURCE extra defaults to false. A plain launch therefore opens MainActivity, while a
        // caller that passes true is simply returned to when this screen finishes.
        boolean isNeed2Back = getIntent().getBooleanExtra(ConstantVariable.SOURCE, false);
        if (isNeed2Back) {
            handler.sendEmptyMessage(ConstantVariable.BACK);
        } else {
            handler.sendEmptyMessage(ConstantVariable.START_MAINACTIVITY);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread. Navigation and dialog dismissal therefore run there, whichever thread delivers
     * the login callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ConstantVariable.START_MAINACTIVITY:
                    // Starts MainActivity, then dismisses the dialog and finishes, so the login
                    // screen does not stay on the back stack.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    shapeLoadingDialog.dismiss();
                    finish();

                case ConstantVariable.BACK:
                    finish();
                    shapeLoadingDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 将视图添加到FrameLayout中
     *
     * @return View 要显示的视图
     */
    @Override
    public View addContentView() {
        // Inflated without a parent. initView later looks up every login widget under fm_Content,
        // so the ids must stay in this layout.
        View view = inflater.inflate(R.layout.activity_login, null);
        return view;
    }

    /**
     * 初始化FrameLayout的下半部分
     *
     * @return View 要显示的下半部分的视图
     */
    @Override
    public View addBottomView() {
        // Returning null means this screen supplies no bottom area.
        return null;
    }
}
