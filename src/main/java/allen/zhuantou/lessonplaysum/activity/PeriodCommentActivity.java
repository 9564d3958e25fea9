/*
 * Lists the comments for one lesson period and lets the user add a comment through a bottom popup.
 * The Period arrives as the intent extra "data", and its id drives both the presenter's loadData
 * and the popup. The presenter answers with showData or showEmpty. updateView triggers the same
 * load again, so the list is refilled from scratch.
 */
package allen.zhuantou.lessonplaysum.activity;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.PeriodCommentAdapter;
import allen.zhuantou.lessonplaysum.contract.PeriodCommentContract;
import allen.zhuantou.lessonplaysum.model.Comment;
import allen.zhuantou.lessonplaysum.presenter.PeriodCommentPresenter;
import allen.zhuantou.popupwindow.CommentPW;
import allen.zhuantou.tabmy.adapter.MyDecoration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class PeriodCommentActivity extends AppCompatActivity implements PeriodCommentContract.View<Comment> {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    RelativeLayout layoutEmpty;
    @BindView(R.id.tv_comment)
    TextView tvComment;

    private PeriodCommentPresenter mPresenter;
    private PeriodCommentAdapter commentAdapter;

    private Period period;
    private CommentPW mCommentPW;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        tvTitle.setText("课程评价");
        recyclerView.addItemDecoration(new MyDecoration(this, LinearLayoutManager.VERTICAL));
        // The intent must carry a Period under "data"; with no extras getExtras() returns null,
        // and a different type fails the cast.
        period = (Period) getIntent().getExtras().get("data");

        mPresenter = new PeriodCommentPresenter(this);
        // One popup is built here and reused on every tap; it receives this activity twice and the
        // period id.
        mCommentPW = new CommentPW(this, this, period.getPeriodId());

        // Runs only after the presenter exists; the result comes back through showData or
        // showEmpty.
        mPresenter.loadData(period.getPeriodId());

        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showAtLocation, so the style applies from the first show.
                mCommentPW.setAnimationStyle(R.style.AnimationBottomFade);
                mCommentPW.showAtLocation(tvComment, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showData(List<Comment> data) {
        // INVISIBLE keeps the empty layout's space in the layout while hiding it.
        layoutEmpty.setVisibility(View.INVISIBLE);
        // A new adapter and layout manager are set on each call, so every load replaces the whole
        // list rather than appending to it.
        commentAdapter = new PeriodCommentAdapter(data, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
    }

    @Override
    public void showEmpty() {
        // Only shows the empty layout; an adapter set by an earlier showData stays on the list.
        layoutEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateView() {
        // Reloads the full list for the same period, and the results again arrive through showData
        // or showEmpty.
        mPresenter.loadData(period.getPeriodId());
    }

    @Override
    public void setPresenter(PeriodCommentPresenter presenter) {
        // Replaces the presenter created in onCreate, so later reloads go through this one.
        this.mPresenter = presenter;
    }
}
