/*
 * Collects a user name and password, asks the presenter to log in, and on success stores the
 * returned user details and hands them back to the screen that started this one. The presenter
 * calls back through showSuccess or showFail, and the two loading hooks do nothing. A successful
 * login writes six profile strings to private preferences, then finishes with RESULT_OK so the
 * caller can use the session. Back closes the screen without setting a result, which leaves the
 * caller with the default cancelled code.
 */
package allen.zhuantou.tabmy.activity;

import allen.zhuantou.R;
import allen.zhuantou.base.BaseActivity;
import allen.zhuantou.tabmy.contract.LoginContract;
import allen.zhuantou.tabmy.model.UserInfo;
import allen.zhuantou.tabmy.presenter.LoginPresenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

/*
* 登陆界面
 */
public class Login extends BaseActivity implements LoginContract.View<UserInfo>, View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_subtitle)
    TextView mTvSubTitle;
    @BindView(R.id.username)
    TextInputLayout mLayoutName;
    @BindView(R.id.password)
    TextInputLayout mLayoutPwd;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    private LoginContract.Presenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        mTvSubTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("登  录");
        mTvSubTitle.setText("注册");
        mLayoutName.setHint("用户名");
        mLayoutPwd.setHint("密码");
        // Built after binding, and replaceable through setPresenter.
        mPresenter=new LoginPresenter(this);

        mBtLogin.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvSubTitle.setOnClickListener(this);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showSuccess(UserInfo userInfo) {
        Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
        // Saved before finish, so the stored session is already in memory when the caller resumes.
        saveInSharedPreference(userInfo);//将用户信息保存在sharedPreferences
        Intent data = new Intent();//intent与startActivityForResult搭配使用
        Bundle bundle = new Bundle();
        // The caller reads the user back from the extras under the key "useInfo".
        bundle.putParcelable("useInfo", userInfo);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void saveInSharedPreference(UserInfo userInfo) {
        // Writes go to the private file named "useInfo". apply() updates memory at once and saves
        // to disk in the background. A null getter result makes putString drop that key instead of
        // storing a value.
        SharedPreferences sp = getSharedPreferences("useInfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String user_session = userInfo.getSessionId();
        String user_id = userInfo.getUserId();
        String user_name = userInfo.getUserName();
        String user_role = userInfo.getUserRole();
        String user_phone = userInfo.getUser_phone();
        String user_school=userInfo.getUser_school();
        editor.putString("user_session", user_session);
        editor.putString("user_id", user_id);
        editor.putString("user_name", user_name);
        editor.putString("user_role", user_role);
        editor.putString("user_phone", user_phone);
        editor.putString("user_school",user_school);
        editor.apply();
    }

    @Override
    public void showFail(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter=presenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                String name = mLayoutName.getEditText().getText().toString();
                String pwd = mLayoutPwd.getEditText().getText().toString();
                // Trimming applies only to this check. Input of "  " counts as empty and shows the
                // prompt, but non-blank input reaches the presenter untrimmed, spaces included.
                if (!TextUtils.isEmpty(name.trim()) && !TextUtils.isEmpty(pwd.trim())) {
                    mPresenter.loadData(name,pwd);
                } else {
                    Toast.makeText(getApplicationContext(), "请输入用户名及密码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_subtitle:
                // The app does not handle registration; this branch only shows a message.
                Toast.makeText(getApplicationContext(), "功能即将上线,请登录\"砖头考研\"网站进行注册", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent can measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
