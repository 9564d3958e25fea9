/*
 * Lets a signed-in user view and change their delivery address. On creation the screen binds its
 * views and builds a presenter, which reports back through showSuccess or showFailure. It then
 * fetches the stored address straight from the API service to prefill the input. Pressing the
 * change button hands the typed text to the presenter. A success toast closes the screen, while a
 * failure toast keeps it open for another try.
 */
package allen.zhuantou.tabmy.activity;

import allen.zhuantou.ApiClient;
import allen.zhuantou.R;
import allen.zhuantou.ResultObject;
import allen.zhuantou.tabmy.contract.ExpressModifyContract;
import allen.zhuantou.tabmy.model.Express;
import allen.zhuantou.tabmy.model.MessageRes;
import allen.zhuantou.tabmy.presenter.ExpressModifyPresenter;
import allen.zhuantou.utils.SPUtils;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/*
* 修改收货信息类，该类通过MVP框架实现
* @see ExpressModifyContract
 */
public class ExpressModify extends AppCompatActivity implements ExpressModifyContract.View<MessageRes>, View.OnClickListener {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.layout_express)
    TextInputLayout mLayoutExpress;
    @BindView(R.id.bt_change_express)
    Button mBtChangeExpress;
    /**
     * Starts as the presenter built in onCreate, and setPresenter can replace it; every save goes
     * through whichever one is held here.
     */
    private ExpressModifyContract.Presenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expressmodify);
        mPresenter = new ExpressModifyPresenter(this);
        // Views must be bound before the lines below touch them, otherwise the annotated fields
        // are still null.
        ButterKnife.bind(this);
        mTvTitle.setText("收货信息");
        mLayoutExpress.setHint("修改地址");
        mIvBack.setOnClickListener(this);
        mBtChangeExpress.setOnClickListener(this);

        // Runs after the listeners are set, so the buttons already work while the address request
        // is still pending.
        getAddress();//进入到该界面后，获取用户之前的地址信息，并显示
    }

    @Override
    public void showSuccess(MessageRes data) {
        Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showFailure(MessageRes data) {
        // The screen stays open here so the user can edit the address and submit again.
        Toast.makeText(this, data.getMsg(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setPresenter(ExpressModifyContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_change_express:
                // The text is passed exactly as typed, untrimmed and even if empty.
                String add = mLayoutExpress.getEditText().getText().toString();
                mPresenter.loadData(add);//修改收货信息
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can time visits to this
        // screen; keep both together.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*
    * 获取收货地址信息
     */
    public void getAddress() {
        Map<String, String> map = new HashMap<>();
        // The session token saved at login is sent so the server can tell whose address to return.
        String session = String.valueOf(SPUtils.get("user_session", null));
        map.put("session", session);
        ApiClient.getService().
                getExpressAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultObject<Express>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.i("lc", "onSubscribe");
                    }

                    @Override
                    public void onNext(ResultObject<Express> value) {
                        Log.i("lc", value.toString());
                        String address = value.getData().getAdd();
                        // A null address leaves the field empty rather than showing text from the
                        // server.
                        mLayoutExpress.getEditText().setText(address == null ? "" : address);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a toast is shown; the field keeps whatever it held, so the user can
                        // still type a new address and save it.
                        Toast.makeText(ExpressModify.this, "获取地址失败，请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
