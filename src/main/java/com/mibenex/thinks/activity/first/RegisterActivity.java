/*
 * Runs the registration form. initView binds the fields, initData sets the titles and draws the
 * first captcha through refreshCheckNum, and initListener sends clicks from the right title, the
 * register button and the captcha image to RegisterListener. A register click runs
 * checkAccountIsEmpty, which validates the fields in a fixed order and toasts the first failure,
 * then checks the network and calls QzAccountModel.register. Success toasts and returns to a fresh
 * LoginActivity; failure toasts the server's reason. The static checkers hold the format rules and
 * use no activity state.
 */
package com.mibenex.thinks.activity.first;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibenex.thinks.R;
import com.mibenex.thinks.net.model.QzAccountModel;
import com.mibenex.thinks.utils.CheckCode;
import com.mibenex.thinks.utils.ConstantUtils;
import com.mibenex.thinks.view.ShownEdittext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    private EditText edt_userName, edt_email;
    private ShownEdittext edt_pwd, edt_check_pwd;
    private EditText edt_check_num;
    private ImageView iv_check_num;
    private Button btn_register;
    /**
     * Fetched lazily in refreshCheckNum. Its current code is what the typed captcha is compared
     * with, so it must exist before checkAccountIsEmpty runs, which the call in initData ensures.
     */
    private CheckCode checkCode;

    /**
     * 初始化布局
     */
    @Override
    protected void initView() {
        edt_userName = (EditText) findViewById(R.id.edt_register_username);
        edt_pwd = (ShownEdittext) findViewById(R.id.edt_register_password);
        edt_email = (EditText) findViewById(R.id.edt_register_email);
        edt_check_pwd = (ShownEdittext) findViewById(R.id.edt_register_check_password);
        edt_check_num = (EditText) findViewById(R.id.edt_register_check_num);
        iv_check_num = (ImageView) findViewById(R.id.iv_register_check_num);
        btn_register = (Button) findViewById(R.id.btn_register);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        tv_maintitle.setText(R.string.text_register_maintitle);
        tv_righttitle.setText(R.string.text_register_righttitle);

        //设置验证的图片
        refreshCheckNum();
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        RegisterListener listener = new RegisterListener();
        tv_righttitle.setOnClickListener(listener);
        btn_register.setOnClickListener(listener);
        iv_check_num.setOnClickListener(listener);

    }

    /*****************************************监听****************************************/
    private class RegisterListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_module_titlebar_righttitle:
                // Both the right title and the back icon id lead back to the login screen.
                case R.id.iv_module_titlebar_back:
                    redirect2Login();
                    break;

                case R.id.btn_register:
                    checkAccount();     //检查信息
                    // A new captcha image is drawn after every attempt, pass or fail. The
                    // comparison has already read the old code by this point, so each submission
                    // must use the code shown in the current image.
                    refreshCheckNum();
                    break;

                case R.id.iv_register_check_num:
                    refreshCheckNum();
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 检查账号信息
     */
    public void checkAccount() {
        // Same gate as on login: local validation first, then network availability, and only then
        // the server request.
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
        final String userName = edt_userName.getText().toString();
        final String pwd = edt_pwd.getText().toString();
        // Email is optional, so an empty string may be sent here.
        String email = edt_email.getText().toString();

        QzAccountModel.get().register(userName, pwd, email, new QzAccountModel.AccountHandler() {
            @Override
            public void onSuccess() {
                ConstantUtils.showMsg(RegisterActivity.this, "注册成功，请登录");
                // Success replaces this screen with LoginActivity. Unlike login, nothing is cached
                // here, so the user must type the credentials again.
                redirect2Login();
            }

            @Override
            public void onError(String reason) {
                ConstantUtils.showMsg(RegisterActivity.this, reason);
            }
        });
    }


    /**
     * 检查信息是否为空
     * @return 信息有效返回true
     */
    private boolean checkAccountIsEmpty() {
        // Returns true only when every check passes. The checks run in the order name, email,
        // password, confirmation, captcha, and only the first failure is toasted.
        boolean result = false;
        String userName = edt_userName.getText().toString();
        String email = edt_email.getText().toString();
        String pwd = edt_pwd.getText().toString();
        String ch_pwd = edt_check_pwd.getText().toString();
        String ch_num = edt_check_num.getText().toString();

        if (TextUtils.isEmpty(userName)) {
            ConstantUtils.showMsg(this, R.string.toast_username_empty);
        }else if(!checkUserName(userName)){
            ConstantUtils.showMsg(this, R.string.toast_username_invalidate);
        }else if (!TextUtils.isEmpty(email) && !checkEmail(email)) {
            ConstantUtils.showMsg(this, R.string.toast_email_invalidate);
        } else if (TextUtils.isEmpty(pwd)) {
            ConstantUtils.showMsg(this, R.string.toast_pwd_empty);
        }else if(!checkPassWords(pwd)){
            ConstantUtils.showMsg(this, R.string.toast_pwd_invalidate);
        } else if (TextUtils.isEmpty(ch_pwd) || !pwd.trim().equals(ch_pwd.trim())) {
            ConstantUtils.showMsg(this, R.string.toast_che_pwd_empty);
        } else if (TextUtils.isEmpty(ch_num) || !checkCode.getCode().trim().toLowerCase().equals(ch_num.trim().toLowerCase())) {
            ConstantUtils.showMsg(this, R.string.toast_che_num_empty);
            ConstantUtils.showLogInfo(checkCode.getCode());
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 帐号信息只能由数字、字母、下划线组成
     *
     * @param userName 帐号
     * @return 合法返回true
     */
    public static boolean checkUserName(String userName) {
        // 帐号信息只能由数字、字母、下划线组成
        //^[a-z_A-Z0-9]+$用来限制一个或多个数字或字母或下划线
        String regex = "^[a-z_A-Z0-9]+$";
        // Compiled on each call. matches() requires the whole string to fit, so "user_01" passes,
        // while "user-01" or an empty string fails, because at least one character is needed.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(userName);
        return m.matches();
    }

    /**
     * 判断密码的有效性
     *
     * @param password 密码
     * @return 密码合法返回true，不合法返回false
     */
    public static boolean checkPassWords(String password) {
        //此处限制了大于6位的密码，可以更改成其它的规则验证
        boolean result = false;
        if (!TextUtils.isEmpty(password)) {
            // Requires more than six characters after trimming the outer spaces. "abcdefg" passes;
            // " 123456 " trims to six characters and fails. Empty input returns false.
            result = password.trim().length() > 6;
        }
        return result;
    }

    /**
     * 判断邮箱的有效性
     *
     * @param email 邮箱
     * @return 合法返回true
     */
    public static boolean checkEmail(String email) {

        //邮箱信息可以由数字、字母、下划线和邮箱的后缀组成
        String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // Requires dot-joined local segments of letters, digits, underscore or hyphen, then an @.
        // After it come dot-joined domain labels of letters and digits, ending in a label of at
        // least two letters.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    public static boolean checkMobileNO(String mobiles) {
        // Accepts one of the listed three-character prefixes beginning 13, 15, 17 or 18, followed
        // by exactly eight digits, eleven characters in all. Anything longer or shorter fails.
        Pattern p = Pattern
                .compile("^((13[0-9])|(170)|(171)|(15[^4,\\D])|(18[02,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 重定向到登录界面
     */
    private void redirect2Login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes the registration screen, so pressing back from login does not return
        // to it.
        finish();
    }

    /**
     * 设置验证码图片
     */
    private void refreshCheckNum() {
        // The instance is fetched once and reused. Each call sets a freshly created bitmap on the
        // captcha image.
        if (checkCode == null) {
            checkCode = CheckCode.getInstance();
        }
        iv_check_num.setImageBitmap(checkCode.createBitmap());
    }


    /**
     * 将视图添加到FrameLayout中
     *
     * @return View 要显示的视图
     */
    @Override
    public View addContentView() {
        // initView finds all form widgets in this layout, so their ids must stay in it.
        View view = inflater.inflate(R.layout.activity_register, null);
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
