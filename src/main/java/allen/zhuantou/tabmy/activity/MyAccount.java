/*
 * Account settings screen for changing the nickname or password, or logging out. Each change
 * button sends a numbered request to the presenter, 1 for nickname and 2 for password, and the
 * presenter answers through showSuccess or showFailure. The caller learns what happened from the
 * result code. It gets 3 after a nickname change, RESULT_OK after logout, and the default
 * cancelled code otherwise.
 */
package allen.zhuantou.tabmy.activity;

import allen.zhuantou.R;
import allen.zhuantou.tabmy.contract.MyAccountContract;
import allen.zhuantou.tabmy.presenter.MyAccountPresenter;
import allen.zhuantou.utils.SPUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

/*
* 我的账户activity，该类通过MVP框架实现
* @see MyAccountContract
 */
public class MyAccount extends AppCompatActivity implements MyAccountContract.View, View.OnClickListener {

    @BindView(R.id.layout_nickname)
    TextInputLayout mLayoutNickName;
    @BindView(R.id.layout_oldpwd)
    TextInputLayout mLayoutOldPwd;
    @BindView(R.id.layout_newpwd)
    TextInputLayout mLayoutNewPwd;
    @BindView(R.id.bt_change_name)
    Button mBtChangeName;
    @BindView(R.id.bt_change_pwd)
    Button mBtChangePwd;
    @BindView(R.id.bt_quit)
    Button mBtQuit;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitile;
    /**
     * Held as the concrete presenter type. setPresenter casts to it, so passing any other
     * Presenter implementation throws ClassCastException.
     */
    private MyAccountPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myaccount);
        ButterKnife.bind(this);
        mPresenter = new MyAccountPresenter(this);
        mBtChangeName.setOnClickListener(this);
        mBtChangePwd.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtQuit.setOnClickListener(this);
        mTvTitile.setText("账户设置");
        mLayoutNickName.setHint("新昵称");
        mLayoutOldPwd.setHint("旧密码");
        mLayoutNewPwd.setHint("新密码");
    }


    @Override
    public void showSuccess(int type, String newStr, String message) {
        switch (type) {
            case 1:
                // Result code 3 tells the caller the nickname changed, and the new name is saved
                // so screens reading "user_name" show it. A password change (type 2) skips this
                // and only toasts and closes.
                setResult(3);
                SPUtils.put("user_name", newStr);
                break;

        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setPresenter(MyAccountContract.Presenter presenter) {
        this.mPresenter = (MyAccountPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change_name:
                String name = mLayoutNickName.getEditText().getText().toString();
                // Type 1 needs only the new name, so the third argument is an empty string.
                mPresenter.loadData(1, name, "");
                break;
            case R.id.bt_change_pwd:
                String newPwd = mLayoutNewPwd.getEditText().getText().toString();
                String oldPwd = mLayoutOldPwd.getEditText().getText().toString();
                // The new password goes first, then the old one.
                mPresenter.loadData(2, newPwd, oldPwd);
                break;
            case R.id.bt_quit:
                setResult(RESULT_OK); //将resultcode返回给父页面
                // Wipes what SPUtils stores, where the session is kept, before closing so the
                // caller finds a logged-out state.
                SPUtils.clear();
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so the analytics agent can time this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
