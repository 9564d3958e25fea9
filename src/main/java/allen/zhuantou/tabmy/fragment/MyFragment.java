/*
 * Builds the profile tab: a header image passed through GlideCircleTransform, a name label showing
 * the stored user name when logged in, and a three-row settings list. Taps open account settings,
 * delivery info or a presenter version check. Rows that need a login open the login screen instead
 * with request code 1, while account settings uses request code 2. onActivityResult combines the
 * result code and the request code to update the name label. The presenter must be set through
 * setPresenter before the version row is tapped. Page start and end are reported to the analytics
 * agent on resume and pause.
 */
package allen.zhuantou.tabmy.fragment;

import allen.zhuantou.R;
import allen.zhuantou.tabmy.activity.ExpressModify;
import allen.zhuantou.tabmy.activity.Login;
import allen.zhuantou.tabmy.activity.MyAccount;
import allen.zhuantou.tabmy.adapter.MyConfigListAdapter;
import allen.zhuantou.tabmy.adapter.MyDecoration;
import allen.zhuantou.tabmy.contract.MyContract;
import allen.zhuantou.tabmy.listener.AppBarStateChangeListener;
import allen.zhuantou.tabmy.model.Config;
import allen.zhuantou.tabmy.model.UserInfo;
import allen.zhuantou.utils.AppUtils;
import allen.zhuantou.utils.SPUtils;
import allen.zhuantou.utils.UserUtils;
import allen.zhuantou.view.GlideCircleTransform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends Fragment implements MyContract.View<MyContract.Presenter>,View.OnClickListener{
    @BindView(R.id.recyclerview) RecyclerView mRecyclerView;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.iv_headview) ImageView mIvHead;
    @BindView(R.id.tv_login) TextView mTvLogin;
    @BindView(R.id.appbar) AppBarLayout mAppbarLayout;
    private MyContract.Presenter mPresenter;
    private List<Config> mConfigList;
    /**
     * Created with the fragment, it is used only to post name label updates from onActivityResult.
     */
    private Handler mHandler = new Handler();

    public MyFragment() {

    }
    public static MyFragment getInstance() {
        return new MyFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabmy,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //用glide加载圆形头像
        Glide.with(this).load(R.mipmap.icon_white).transform(new GlideCircleTransform(getContext())).into(mIvHead);
        if (UserUtils.isLogin(getContext())) {
            // String.valueOf turns the stored Object into text, and the default is shown when no
            // name is stored.
            String name = String.valueOf(SPUtils.get("user_name","暂无"));
            mTvLogin.setText(name);
        }
        // The order of the adds fixes the positions the click switch relies on: 0 is account, 1 is
        // delivery info and 2 is version upgrade. Reordering the rows means changing the cases
        // too.
        mConfigList = new ArrayList<Config>();
        Config bean1 = new Config();
        bean1.setIconResource(R.mipmap.my_account);
        bean1.setTitle("账户设置");
        Config bean2 = new Config();
        bean2.setIconResource(R.mipmap.my_press);
        bean2.setTitle("收货信息");
        Config bean3 = new Config();
        bean3.setIconResource(R.mipmap.my_update);
        bean3.setTitle("版本升级");
        // Only this row sets right text, so only its right text view stays visible in the adapter;
        // if getVersion returns 1.0, the row shows "V1.0".
        bean3.setRightText("V" + AppUtils.getVersion(getContext()));
        mConfigList.add(bean1);
        mConfigList.add(bean2);
        mConfigList.add(bean3);
        final MyConfigListAdapter myConfigListAdapter = new MyConfigListAdapter(mConfigList,getActivity());
        myConfigListAdapter.setOnItemClickListener(new MyConfigListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent expressIntent;
                switch (position) {
                    case 0:
                        //账户设置
                        Intent accountIntent = new Intent();
                        accountIntent.setClass(getContext(),MyAccount.class);
                        // Logged-in users open account settings with request code 2. Others are
                        // sent to login with request code 1 and do not reach settings on this tap.
                        if (UserUtils.isLogin(getContext())) {
                            startActivityForResult(accountIntent,2);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), Login.class);
                            startActivityForResult(intent,1);
                        }
                        break;
                    case 1:
                        //收货信息
                        expressIntent = new Intent();
                        expressIntent.setClass(getContext(), ExpressModify.class);
                        if (UserUtils.isLogin(getContext())) {
                            // Started without a result, so returning from delivery info does not
                            // change this fragment.
                            startActivity(expressIntent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getContext(), Login.class);
                            startActivityForResult(intent,1);
                        }
                        break;
                    // The version check goes straight to mPresenter, so setPresenter must already
                    // have been called.
                    case 2:
                        //版本升级
                        mPresenter.checkVersion();
                        break;
                }

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(myConfigListAdapter);
        mAppbarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, float alpha) {
                // All three branches set the same alpha, so the toolbar's transparency follows the
                // listener's alpha whatever the state.
                if (state == State.EXPANDED) {
                    mToolbar.setAlpha(alpha);
                } else if (state == State.COLLAPSED) {
                    mToolbar.setAlpha(alpha);
                } else {
                    mToolbar.setAlpha(alpha);
                }
            }
        });
        mTvLogin.setOnClickListener(this);
    }

    @Override
    public void showData(List<MyContract.Presenter> dataList) {

    }

    @Override
    public void showHint(String hint) {
        Toast.makeText(getContext(),hint,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void setPresenter(MyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // Only a logged-out user is sent to login; when logged in, tapping the label does
                // nothing.
                if (!UserUtils.isLogin(getContext())) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), Login.class);
                    startActivityForResult(intent,1);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first, then on the request code. RESULT_OK with 1 is a
        // finished login and shows its user name. RESULT_OK with 2 resets the label to the login
        // prompt. Result code 3 with 2 rereads the stored name.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 1) {
                    // A RESULT_OK from login must carry a UserInfo parcelable under the key
                    // "useInfo"; if data or that extra is missing, this line or the next throws a
                    // NullPointerException.
                    Bundle bundle = data.getExtras();
                    UserInfo userInfo = bundle.getParcelable("useInfo");
                    final String name = userInfo.getUserName();
                    // The update is posted to mHandler, so it runs after this callback returns; a
                    // null user name shows the fallback text.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvLogin.setText(name == null ? "暂无名称" : name);
                        }
                    });
                } else if (requestCode == 2) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvLogin.setText("登录 / 注册");
                        }
                    });
                }
                break;
            // Result code 3 is a plain number, not an Activity constant. With request code 2 the
            // name is read again from preferences, falling back to the default when none is
            // stored.
            case 3:
                if (requestCode == 2) {
                    final String  name = (String) SPUtils.get("user_name","无");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTvLogin.setText(name);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Lets code outside the fragment set the label: null shows the fallback text and any other
     * object shows its toString(). It must run after onCreateView has bound mTvLogin.
     */
    public void updateInfo(Object name) {
        mTvLogin.setText(name == null ? "暂无名称" : name.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the tracked page span
        // matches the time the fragment is resumed.
        MobclickAgent.onPageStart("MyPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyPage");
    }
}
