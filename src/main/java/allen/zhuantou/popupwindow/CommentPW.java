/*
 * Shows a popup where the user types a comment for one period and sends it through
 * CommentPWPresenter. The popup builds its own presenter with itself as the view, and a tap on
 * commit hands the text and period id to it. The result comes back through showSuccess or
 * showFailure. On success the popup clears itself, closes and asks the parent view given at
 * construction to refresh.
 */
package allen.zhuantou.popupwindow;

import allen.zhuantou.R;
import allen.zhuantou.lessonplaysum.contract.PeriodCommentContract;
import allen.zhuantou.popupwindow.contract.CommentPWContract;
import allen.zhuantou.popupwindow.presenter.CommentPWPresenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CommentPW extends PopupWindow implements CommentPWContract.View {

    @BindView(R.id.edit_comment_area)
    EditText etComment;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.tv_commit)
    TextView tvCommit;

    private CommentPWPresenter mPresenter;

    private Context mContext;
    private String mPeriodId;
    /**
     * Screen that opened the popup; told to refresh after a comment is accepted.
     */
    private PeriodCommentContract.View parentView;

    public CommentPW(Context context, PeriodCommentContract.View pView, String periodId) {
        super(context);
        mContext = context;
        parentView = pView;
        mPeriodId = periodId;

        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_comment, null);
        // Binds the annotated fields to views in the inflated layout; the click listeners below
        // use those fields, so this must run first.
        ButterKnife.bind(this, view);

        // 设置宽高和内容View
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view);

        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 点击外部消失
        setOutsideTouchable(true);
        // 设置可以获得焦点
        setFocusable(true);

        mPresenter = new CommentPWPresenter(this);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed with no check here, so an empty field is still
                // submitted; the period id is the one given at construction.
                mPresenter.uploadData(etComment.getText().toString(),mPeriodId);
            }
        });

    }

    @Override
    public void setPresenter(Object presenter) {
        mPresenter = (CommentPWPresenter)presenter;
    }

    @Override
    public void showSuccess(String msg) {
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
        // The text is cleared before dismissing so a reopened popup starts empty; showFailure
        // leaves both the text and the popup in place so the user can try again.
        etComment.setText("");
        dismiss();
        parentView.updateView();
    }

    @Override
    public void showFailure(String msg) {
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }
}
