/*
 * Runs the guest login screen. On creation it inflates the visitor layout inside a blank wrapper
 * and reads the last stored visitor account through the work context's IAccountPersister. A
 * validated account has its display name shown; otherwise the login and bind buttons are hidden.
 * The public methods that take a View handle the screen's actions: login records the account as
 * logged in and reports success to the pending try-login response, bind opens VisitorBindActivity,
 * back returns to LoginActivity, and terms opens TermsOfServiceActivity. onLogin reads the account
 * again instead of keeping the one read in initView.
 */
package com.solrelor.msdk.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.ResponseCode;
import com.solrelor.msdk.framework.security.IAccountPersister;
import com.solrelor.msdk.framework.security.accounts.VisitorAccount;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.member.models.LoginResult;
import com.solrelor.msdk.member.models.VisitorBindMethod;
import com.solrelor.msdk.widgets.appsflyer.AppFlyerContext;

public class VisitorLoginActivity extends TDBaseActivity {
    /**
     * TAG
     */
    private static final String TAG = "VisitorLogin_Tag";
    /**
     * 访客ID文本
     */
    private TextView txtVisitorId;
    /**
     * 进入游戏按钮
     */
    private Button btnLogin;
    /**
     * 绑定帐号按钮
     */
    private Button btnBind;

    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //渲染页面用视图
        View viewWraper = getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
        // Passing the wrapper as root attaches the visitor layout to it, so setContentView below
        // shows both as one tree.
        getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_visitor_login"), (ViewGroup) viewWraper);
        setContentView(viewWraper);

        // Must run after setContentView, because findViewById only searches the content view set
        // so far and would return null earlier.
        initView();
    }

    /**
     * 根据状态判断是否显示界面
     */
    private void initView() {
        txtVisitorId = (TextView) findViewById(getResourseIdByName("id", "txtVisitorId"));
        btnLogin = (Button) findViewById(getResourseIdByName("id", "btnLogin"));
        btnBind = (Button) findViewById(getResourseIdByName("id", "btnBind"));
        // 获得最后使用的访客帐号
        IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
        // May be null when no guest account has been stored; each use below checks for null and
        // isValidated together.
        VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
        // DEBUG
        if (visitorAccount != null && visitorAccount.isValidated()){
            Log.d(TAG, "getAccountType : " + visitorAccount.getAccountType());
            Log.d(TAG, "getName : " + visitorAccount.getName());
            Log.d(TAG, "isValidated : " + visitorAccount.isValidated());
            Log.d(TAG, "getBindStatusPlatfrom : " + visitorAccount.getBindStatus() + ", " + visitorAccount.getPlarfromAccount());
            Log.d(TAG, "getBindStatusFacebook : " + visitorAccount.getBindStatusFacebook() + ", " + visitorAccount.getFacebookAccount());
            Log.d(TAG, "getBindStatusGoogle : " + visitorAccount.getBindStatusGoogle() + ", " + visitorAccount.getGoogleAccount());
        }

        if (visitorAccount != null && visitorAccount.isValidated()) {
            txtVisitorId.setText(visitorAccount.getDisplayName());
        } else {
            // INVISIBLE keeps the buttons' layout space, so the screen keeps its shape while
            // offering no login or bind action.
            btnLogin.setVisibility(View.INVISIBLE);
            btnBind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 访客帐号登入
     *
     * @param btnLogin
     */
    public void onLogin(View btnLogin) {
        // 获得最后使用的访客帐号
        IAccountPersister accountPersister = (IAccountPersister) getWorkContext().getService(IAccountPersister.class);
        // Read again at click time, so an account that changed or lost validation after onCreate
        // is seen here.
        VisitorAccount visitorAccount = accountPersister.getLastVisitorAccount();
        if (visitorAccount != null && visitorAccount.isValidated()) {
            // 设置已登入帐号
            WorkContext.getInstance().setLoggedAccount(visitorAccount);

            // 回调登入成功
            IResponse<LoginResult> tryLoginReponse = getActivityContext().getTryLoginReponse();
            // Without a pending try-login response nothing is reported and finish is not reached,
            // so the screen stays open even though the account is already marked as logged in.
            if (tryLoginReponse != null) {
                // The caller gets the visitor account's login token wrapped in a LoginResult, plus
                // a localized success message.
                tryLoginReponse.onResponse(ResponseCode.LOGIN_SUCCESS, getString(getResourseIdByName("string", "td_msg_info_login_success")), new LoginResult(visitorAccount.getLoginToken()));
                AppFlyerContext.getInstance().traceLoginEvent(getApplicationContext(), visitorAccount.getName());

                finish();
            }
        }
    }

    /**
     * 访客帐号绑定
     *
     * @param btnBind
     */
    public void onTryBind(View btnBind) {
        // 跳转至绑定页面
        Intent intent = new Intent(VisitorLoginActivity.this, VisitorBindActivity.class);
        // The bind screen is opened with return type 1 and no chosen bind method, using its own
        // extra keys.
        intent.putExtra(VisitorBindActivity.EXTRA_RETURN_TYPE, 1);
        intent.putExtra(VisitorBindActivity.EXTRA_BIND_METHOD, VisitorBindMethod.NotSet);
        startActivity(intent);
        // Finishing means returning from the bind screen does not come back to this screen.
        finish();
    }

    /**
     * 回上一页
     *
     * @param btnClose
     */
    public void onBack(View btnClose) {
        // LoginActivity is started explicitly instead of relying on the back stack, then this
        // screen closes.
        startActivity(new Intent(VisitorLoginActivity.this, LoginActivity.class));
        finish();
    }

    /**
     * 显示服务条款
     *
     * @param btnTermsOfService
     */
    public void onShowTermsOfService(View btnTermsOfService) {
        // No finish here, so leaving the terms screen returns to this one.
        startActivity(new Intent(VisitorLoginActivity.this, TermsOfServiceActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the close button; onBack never reads its
        // argument, so null is fine.
        onBack(null);
    }
}
