/*
 * Shows the user's team screen: a header with founding date, rank, level badge and a six-digit
 * member count drawn from digit images, plus a list of team members. MyIntroduceArtisanPresenter
 * does the loading and calls back setTitle, setTopData, setItemList and addItemList to fill the
 * views. The field statu selects the view: 1 is the user's own team and 2 is a sub-team opened
 * from a list row through gotoTeam. A broadcast receiver refreshes profile data when an update
 * action arrives; it is registered in initData and unregistered in onDestroyView.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IFragment;
import com.valretec.artisan1.main.activity.artisan.view.IMyIntroduceArtisanView;
import com.valretec.artisan1.main.adapter.SawArtisanAdapter;
import com.valretec.artisan1.main.application.ArtisanApplication;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.been.Customer;
import com.valretec.artisan1.main.been.MyGroup;
import com.valretec.artisan1.main.model.AccountModel;
import com.valretec.artisan1.main.presenter.artisan.MyIntroduceArtisanPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.LevelUtil;
import com.valretec.artisan1.main.util.PopupWindowUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyIntroduceArtisanFragment extends Fragment implements IFragment, IMyIntroduceArtisanView {
    private View main;
    private PtrFrameLayout mPtrFrameLayout;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private TextView txtTitle;
    private ImageView imgPortraitRound = null;
    private TextView txtUnitCaptain = null;
    private ListView listView = null;
    private TextView txtData;
    private TextView txtRank;
    private TextView textDeclaration = null;
    private ImageView imgNum6 = null;
    private MyIntroduceArtisanPresenter myIntroduceArtisanPresenter = null;
    private SawArtisanAdapter sawArtisanAdapter = null;
    /**
     * Rows currently shown: replaced by setItemList, appended to by addItemList, and indexed by
     * position in gotoTeam.
     */
    private List<MyGroup.FtlListBean> artisanList = null;
    private View linearLayoutLeft, linearLayoutRight;
    /**
     * Leader customer id of the sub-team being viewed; it is set only in gotoTeam.
     */
    private String accountId;
    private View viewRank;
    private View bgStatu1, bgStatu2;
    /**
     * Chooses whether profile data is loaded as an Artisan or as a Customer, both at start and on
     * each profile-update broadcast.
     */
    private boolean isArtisanStatus = false;
    private AccountModel accountModel = null;
    private Artisan artisan = null;
    private Customer customer = null;
    private ImageView imgLevel;
    private RelativeLayout rl_myteam;
    private ImageView img_myteam;
    private View level1;
    /**
     * 1 while the user's own team is shown, 2 while a sub-team is shown; it decides the adapter
     * flag, the highlighted tab background and whether gotoTeam may run.
     */
    private int statu = 1;
    /**
     * Created on the first showProgressDialog1 call and reused after that, so it stays null until
     * something has been shown.
     */
    private ProgressDialog dialogProgress;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_introduce_artisan, container, false);
        // accountModel and the views must exist before initData, which queries the model and uses
        // listView.
        accountModel = new AccountModel();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initView(View view) {
        main = view.findViewById(R.id.main);

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        imgPortraitRound = (ImageView) view.findViewById(R.id.imgPortraitRound);
        level1 = view.findViewById(R.id.level1);
        level1.setOnClickListener(myOnClickListener);
        rl_myteam = (RelativeLayout) view.findViewById(R.id.rl_myteam);
        img_myteam = (ImageView) view.findViewById(R.id.img_myteam);
        img_myteam.setVisibility(View.GONE);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        // The back button is hidden, but it keeps its listener, so showing it again restores the
        // goBack action.
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(myOnClickListener);
        txtUnitCaptain = (TextView) view.findViewById(R.id.txtUnitCaptain);
        listView = (ListView) view.findViewById(R.id.listView);
        imgShare = (ImageView) view.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(myOnClickListener);
        linearLayoutLeft = view.findViewById(R.id.linearLayoutLeft);
        linearLayoutLeft.setOnClickListener(myOnClickListener);
        viewRank = view.findViewById(R.id.viewRank);
        viewRank.setVisibility(View.GONE);


        txtData = (TextView) view.findViewById(R.id.txtData);
        txtRank = (TextView) view.findViewById(R.id.txtRank);
        textDeclaration = (TextView) view.findViewById(R.id.textDeclaration);
        imgLevel = (ImageView) view.findViewById(R.id.imgLevel);
        imgNum1 = (ImageView) view.findViewById(R.id.imgNum1);
        imgNum2 = (ImageView) view.findViewById(R.id.imgNum2);
        imgNum3 = (ImageView) view.findViewById(R.id.imgNum3);
        imgNum4 = (ImageView) view.findViewById(R.id.imgNum4);
        imgNum5 = (ImageView) view.findViewById(R.id.imgNum5);
        imgNum6 = (ImageView) view.findViewById(R.id.imgNum6);
        // The order is reversed on purpose: imgs[0] is imgNum6 and receives the ones digit from
        // setLuckNum.
        imgs = new ImageView[]{imgNum6, imgNum5, imgNum4, imgNum3, imgNum2, imgNum1};
        linearLayoutRight = view.findViewById(R.id.linearLayoutRight);
        linearLayoutRight.setOnClickListener(myOnClickListener);
        // INVISIBLE keeps the tab's space in the layout while it is hidden; gotoTeam makes it
        // visible for a sub-team.
        linearLayoutRight.setVisibility(View.INVISIBLE);

        bgStatu1 = view.findViewById(R.id.bgStatu1);
        bgStatu2 = view.findViewById(R.id.bgStatu2);
    }

    @Override
    public void initData() {
        sawArtisanAdapter = new SawArtisanAdapter(getActivity(), this);
        listView.setAdapter(sawArtisanAdapter);
        rl_myteam.setVisibility(View.VISIBLE);
        // While the adapter is empty, the ListView itself shows rl_myteam in place of the list.
        listView.setEmptyView(rl_myteam);
        myIntroduceArtisanPresenter = new MyIntroduceArtisanPresenter(getActivity(), this);
        myIntroduceArtisanPresenter.setTitle();
        statu = 1;
        // The account id is turned into a String by concatenation because the query takes the id
        // as text.
        myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(ArtisanApplication.getAccountId() + "", statu);

        if (isArtisanStatus) {

            artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
            myIntroduceArtisanPresenter.setArtisanData(artisan);
        } else {
            customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
            myIntroduceArtisanPresenter.setCustomerData(customer);
        }
        // Each onCreateView registers once here, and this is paired with the single unregister in
        // onDestroyView.
        registerBroadcastReceiver();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //微信分享
        ArtisanApplication.api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        // The API object is kept in a static field on ArtisanApplication so that share code
        // elsewhere can reach it after registration.
        ArtisanApplication.api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_PROFILE");
        // The receiver is registered on the host activity rather than the fragment, so it must be
        // removed before the view is gone or it keeps firing into stale views.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onDestroyView();
    }


    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public ImageView getPortraitRoundimg() {
        return imgPortraitRound;
    }

    @Override
    public void setItemList(List itemList) {

        Log.e("size", itemList.size() + "");
        artisanList = itemList;
        // The passed list is stored as-is, so a later addItemList appends to that same object.
        if (artisanList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            img_myteam.setVisibility(View.GONE);
            // The adapter gets false for the own-team view and true for a sub-team, so the same
            // rows can render differently per view.
            if (statu == 1) {
                sawArtisanAdapter.setItemList(artisanList, false);
            } else {
                sawArtisanAdapter.setItemList(artisanList, true);
            }
            sawArtisanAdapter.notifyDataSetChanged();
        } else {
            // An empty result hides the list and shows the team placeholder together with its
            // image.
            listView.setVisibility(View.GONE);
            rl_myteam.setVisibility(View.VISIBLE);
            img_myteam.setVisibility(View.VISIBLE);

        }
        // Both result paths close the loading dialog, so it closes even when no rows come back.
        dismissProgressDialog();
    }

    @Override
    public void addItemList(List itemList) {

        Log.e("size", itemList.size() + "");

        // This guards against a page arriving before any setItemList call has created the list.
        if (artisanList == null) {
            artisanList = new ArrayList<>();
        }
        artisanList.addAll(itemList);
        if (statu == 1) {
            sawArtisanAdapter.setItemList(artisanList, false);
        } else {
            sawArtisanAdapter.setItemList(artisanList, true);
        }
        sawArtisanAdapter.notifyDataSetChanged();
        dismissProgressDialog();
    }

    @Override
    public void setTopData(String timeData, int member, String declaration, int rank) {
        LevelUtil levelUtil = new LevelUtil();
        // rank drives both the level badge image and the rank number text.
        levelUtil.setLevel(imgLevel, rank);
        txtData.setText("建团时间 ：" + timeData);
        txtRank.setText(rank + "");
        textDeclaration.setText("宣言  ：这家伙很懒什么都没有留下~");
        // The member count is shown as digit images, not as text; see setLuckNum.
        setLuckNum(member);
    }

    @Override
    public void gotoTeam(int position) {
        // A second call while a sub-team is already open is ignored until the left tab sets statu
        // back to 1.
        if (statu != 2) {
            statu = 2;
            showCaptain();
            // position must be valid in artisanList; the row's leader customer id becomes the
            // account that is queried.
            accountId = artisanList.get(position).getLeaderCustomerId();
            txtUnitCaptain.setText(artisanList.get(position).getLeaderName() + "分队");
            linearLayoutRight.setVisibility(View.VISIBLE);
            myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(accountId, statu);
        }
    }

    @Override
    public void setLuckNum(int lucknum) {
        // Digits are stored ones-first: 1234 gives {4,3,2,1,0,0}, and through the reversed imgs
        // array imgNum1 to imgNum6 read 0,0,1,2,3,4. Only the low six digits survive, so 1234567
        // shows as 234567.
        int[] lucknums = new int[6];
        int n = lucknum;
        for (int i = 0; i < 6; i++) {
            lucknums[i] = n % 10;
            n = n / 10;
        }
        setLuckNumImg(lucknums);
    }

    @Override
    public void goToArtisanDetail(String customerId) {
        // The presenter looks up the artisan by customer id and handles what follows from that
        // lookup.
        myIntroduceArtisanPresenter.queryArtisan(customerId);
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the profile-update action is handled, matching the single action in the
            // registered filter.
            if (intent.getAction().equals("artisan.ACTION_UPDATE_PROFILE")) {
                if (isArtisanStatus) {

                    artisan = accountModel.queryArtisan(ArtisanApplication.getAccountId());
                    // A null query result leaves the current profile display as it is.
                    if (artisan != null) {
                        myIntroduceArtisanPresenter.setArtisanData(artisan);
                    }
                } else {
                    customer = accountModel.queryCustomer(ArtisanApplication.getAccountId());
                    if (customer != null) {
                        myIntroduceArtisanPresenter.setCustomerData(customer);
                    }
                }
            }
        }
    };

    /**
     * 功能：为各按钮设置点击监听
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    myIntroduceArtisanPresenter.goBack();
                    break;
                case R.id.level1:
                    Intent intent = new Intent(getActivity(), LevelIntroduceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linearLayoutLeft:
                    // The left tab returns to the user's own team: it resets statu, restores the
                    // tab background, reloads by the user's own account id and hides the sub-team
                    // tab again.
                    statu = 1;
                    showCaptain();
                    myIntroduceArtisanPresenter.queryMyIntroduceArtisansTop(ArtisanApplication.getAccountId() + "", statu);
                    linearLayoutRight.setVisibility(View.INVISIBLE);
                    break;
                case R.id.imgShare:
                    // The QR code popup is anchored to the root view main.
                    PopupWindowUtil.showQRcode(getActivity(), main);
                    break;
            }
        }
    };
    /**
     * 功能：按返回键时关闭加载对话框
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            // The dialog is not cancelable, so this is the only way Back closes it. Returning
            // false leaves the key event unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                dismissProgressDialog();
                dialogInterface.dismiss();
            }
            return false;
        }
    };

    @Override
    public void dismissProgressDialog() {
        // Each result callback calls this to close the loading dialog.
        DialogUtil.dismissDialog(dialogProgress);
    }

    @Override
    public void showProgressDialog1() {
        // Only the first call configures the dialog, so the non-cancelable flag and key listener
        // carry over to every later show().
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(getActivity(), "正在加载...");
            dialogProgress.setCancelable(false);
            dialogProgress.setOnKeyListener(onKeyListener);
        } else {
            dialogProgress.show();
        }
    }
    /**
     * 功能：显示头部数字串所用到的ImageView数组
     */
    private ImageView[] imgs = null;
    /**
     * imgNum1 to imgNum6 are assigned in initView and are read only through imgs.
     */
    private ImageView imgNum1, imgNum2, imgNum3, imgNum4, imgNum5;

    /**
     * 功能：显示数字所需的图片文件id
     */
    private int[] imgDrawable = new int[]{R.drawable.luck_num0, R.drawable.luck_num1, R.drawable.luck_num2, R.drawable.luck_num3, R.drawable.luck_num4, R.drawable.luck_num5, R.drawable.luck_num6, R.drawable.luck_num7, R.drawable.luck_num8, R.drawable.luck_num9};

    /**
     * lucknums must hold at least imgs.length entries, each from 0 to 9, because every digit is
     * used directly as an index into imgDrawable.
     */
    public void setLuckNumImg(int[] lucknums) {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setBackgroundResource(imgDrawable[lucknums[i]]);
        }
    }

    /**
     * Any statu value other than 1 or 2 leaves both backgrounds as they are.
     */
    public void showCaptain() {
        switch (statu) {
            case 1:
                bgStatu1.setVisibility(View.VISIBLE);
                bgStatu2.setVisibility(View.GONE);
                break;
            case 2:
                bgStatu1.setVisibility(View.GONE);
                bgStatu2.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Assigned in initView; a click opens the QR code share popup.
     */
    private ImageView imgShare = null;
}
