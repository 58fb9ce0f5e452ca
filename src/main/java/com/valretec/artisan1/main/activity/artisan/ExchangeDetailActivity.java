/*
 * Shows the detail of one question thread and its replies: the question arrives as the
 * Serializable extra "KEY_EXCHANGE", and ExchangeDetailPresenter fills the header, image grid and
 * reply list back through this activity's IExchangeDetailView setters. Reply pages are requested
 * by pull-to-refresh (queryReplyTop) and by scrolling to the list's end (queryReplyBottom), and
 * the reply dialog sends new text through addReply. initView must run before initData, because
 * initData attaches adapters to the grid and list that initView looks up, and the presenter must
 * exist before any refresh or click reaches it.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IExchangeDetailView;
import com.valretec.artisan1.main.adapter.ExchangeImgAdapter;
import com.valretec.artisan1.main.adapter.ExchangeReplyAdapter;
import com.valretec.artisan1.main.been.ExchangeImg;
import com.valretec.artisan1.main.been.ExchangeQuestion;
import com.valretec.artisan1.main.been.ExchangeReply;
import com.valretec.artisan1.main.presenter.artisan.ExchangeDetailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.KeyBoardUtil;
import com.valretec.artisan1.main.util.LoadMoreUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 技圈问答详情
 */
public class ExchangeDetailActivity extends Activity implements IActivity, IExchangeDetailView {

    private TextView txtTitle, txtName, txtTime, txtCategory, txtContent;
    private ImageView imgPortrait;

    private PtrFrameLayout mPtrFrameLayout;
    private GridView gridView = null;
    private ListView listView = null;
    private LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Kept so a grid click can map its position back to the image's file name.
     */
    private List<ExchangeImg> exchangeImgList = null;
    private ExchangeImgAdapter exchangeImgAdapter = null;
    private List<ExchangeReply> replyList = null;
    private ExchangeReplyAdapter exchangeReplyAdapter = null;

    private ProgressDialog dialogProgress;
    private AlertDialog dialogReply;

    private ExchangeDetailPresenter exchangeDetailPresenter = null;
    private ExchangeQuestion exchangeQuestion = null;
    /**
     * Taken from the question in the extra; stays null when the extra is missing, and is passed
     * unchanged to the top, bottom and add-reply presenter calls.
     */
    private Integer exchangeId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);

        initView();
        // initData declares Exception; a failure is only printed, so the screen keeps whatever was
        // set before the throw.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
        systemBarTintManagerUtil.setSystemBarTin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(myOnClickListener);

        imgPortrait = (ImageView) findViewById(R.id.imgPortrait);
        txtName = (TextView) findViewById(R.id.txtName);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtContent = (TextView) findViewById(R.id.txtContent);
        TextView txtReply = (TextView) findViewById(R.id.txtReply);
        txtReply.setOnClickListener(myOnClickListener);

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(myOnItemClickListener);

        listView = (ListView) findViewById(R.id.listView);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrame);
        // Keeps the refresh header shown for at least 1000 ms even when the query answers sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the reply list itself is scrolled to its top;
                // listView is checked instead of the passed content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Runs for both a manual pull and the automatic refresh posted from initData, so
                // this is where the first reply query starts.
                exchangeDetailPresenter.queryReplyTop(exchangeId);
            }
        });

        // blank header view gives the list a top margin
        View headerMarginView = new View(this);
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(20)));
        listView.addHeaderView(headerMarginView);

        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.loadMoreListViewContainer);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Fired when the list reaches its end; the presenter queries the next replies for
                // the same id.
                exchangeDetailPresenter.queryReplyBottom(exchangeId);
            }
        });
    }

    @Override
    public void initData() throws Exception {
        // If the extra is absent the cast yields null, and the presenter's setQuestData and
        // setQuestionImgs receive null.
        exchangeQuestion = (ExchangeQuestion) getIntent().getSerializableExtra("KEY_EXCHANGE");
        if (exchangeQuestion != null)
            exchangeId = exchangeQuestion.getId();

        // Adapters are created before the presenter, so setImgList and setReplyList always find an
        // adapter to update.
        exchangeImgAdapter = new ExchangeImgAdapter(getApplicationContext());
        gridView.setAdapter(exchangeImgAdapter);
        exchangeReplyAdapter = new ExchangeReplyAdapter(getApplicationContext());
        listView.setAdapter(exchangeReplyAdapter);

        exchangeDetailPresenter = new ExchangeDetailPresenter(this);
        //设置标题
        exchangeDetailPresenter.setTitle();
        //设置基本数据
        exchangeDetailPresenter.setQuestData(exchangeQuestion);
        //设置问答图片
        exchangeDetailPresenter.setQuestionImgs(exchangeQuestion);
        //延迟加载 自动刷新
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getPortrait() {
        return imgPortrait;
    }

    @Override
    public void setName(String name) {
        txtName.setText(name);
    }

    @Override
    public void setTime(String time) {
        txtTime.setText(time);
    }

    @Override
    public void setCategory(String category) {
        txtCategory.setText(category);
    }

    @Override
    public void setContent(String content) {
        txtContent.setText(content);
    }

    @Override
    public void setImgList(List imgList) {
        exchangeImgList = imgList;
        exchangeImgAdapter.setItemList(exchangeImgList);
        exchangeImgAdapter.notifyDataSetChanged();
    }

    @Override
    public void setReplyList(List replyList) {
        // A refresh result replaces the whole list; the page is first given to LoadMoreUtil along
        // with both containers.
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, replyList);
        this.replyList = replyList;
        exchangeReplyAdapter.setItemList(this.replyList);
        exchangeReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void addReplyList(List replyList) {
        LoadMoreUtil.setLoadMoreStatus(mPtrFrameLayout, loadMoreListViewContainer, replyList);

        // The list is created on demand when an appended page arrives before any refresh page was
        // set.
        if (this.replyList == null)
            this.replyList = new ArrayList<>();
        this.replyList.addAll(replyList);
        exchangeReplyAdapter.setItemList(this.replyList);
        exchangeReplyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAddCommentDialog() {
        // The dialog is built once and reused; its text field is not cleared, so earlier text
        // stays on the next show.
        if (dialogReply == null) {
            dialogReply = new AlertDialog.Builder(this).create();
            View view = getLayoutInflater().inflate(R.layout.dialog_reply, null);
            dialogReply.setView(view);
            final EditText txtReply = (EditText) view.findViewById(R.id.txtReply);
            Button btnCommit = (Button) view.findViewById(R.id.btnCommit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = txtReply.getText().toString();
                    // Only zero-length text is rejected; text made of spaces is sent.
                    if (content.isEmpty()) {
                        Toast.makeText(ExchangeDetailActivity.this, "请输入回复", Toast.LENGTH_LONG).show();
                    } else {
                        // The reply is sent first, then the keyboard is hidden before the dialog
                        // closes.
                        exchangeDetailPresenter.addReply(exchangeId, content);
                        KeyBoardUtil.hideKeyboard(ExchangeDetailActivity.this);
                        dialogReply.dismiss();
                    }
                }
            });
            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogReply.dismiss();
                }
            });
        }
        dialogReply.show();
    }

    @Override
    public void showProgressDialog() {
        // The first call creates the dialog through DialogUtil; later calls re-show that same
        // instance.
        if (dialogProgress == null)
            dialogProgress = DialogUtil.showProgressDialog(this, getString(R.string.loading));
        else
            dialogProgress.show();
    }

    @Override
    public void dismissProgressDialog() {
        // Also called from onDestroy, so a loading dialog is not left on a destroyed window.
        DialogUtil.dismissDialog(dialogProgress);
    }

    //按钮监听
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button and the reply label, told apart by view id.
            switch (v.getId()) {
                case R.id.btnBack:
                    exchangeDetailPresenter.goBack();
                    break;
                case R.id.txtReply:
                    showAddCommentDialog();
                    break;
                default:
                    break;
            }
        }
    };

    //Grid 查看问题图片
    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // Grid positions index exchangeImgList directly; an exception here, such as no
                // image list being set yet, is only printed.
                exchangeDetailPresenter.showQuestionPic(exchangeImgList.get(position).getFileName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
