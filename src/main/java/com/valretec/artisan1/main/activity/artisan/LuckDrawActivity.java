/*
 * Daily lucky-draw screen in which LuckDrawPresenter, created in initData, queries the data and
 * fills this activity through the ILuckDrawView methods. The winning number is shown on eleven
 * digit images: setLuckNum splits it into digits and setLuckNumImg picks one drawable per digit
 * with four positions masked, while drawLuckNum, flashNum and setAnimationDrawable prepare, start
 * and stop a rolling animation on the same images. addHistoryItem appends history rows one at a
 * time, and the list kept by setHistoryList lets addMore and txtMax expand and collapse the rows
 * beyond the first two. initView must build imgs before the presenter exists, and querySignStatus
 * runs only after initData.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.ILuckDrawView;
import com.valretec.artisan1.main.been.HistoryLuck;
import com.valretec.artisan1.main.presenter.artisan.LuckDrawPresenter;
import com.valretec.artisan1.main.util.ImageLoaderUtil;

import java.util.ArrayList;

public class LuckDrawActivity extends Activity implements IActivity, ILuckDrawView {

	/**
	 * 控制层
	 */
	private LuckDrawPresenter luckDrawPresenter = null;
	/**
	 * 图片加载类
	 */
	private ImageLoaderUtil imageLoaderUtil = null;
	/**
	 * 奖品图片
	 */
	private ImageView imgPrize = null;
	/**
	 * 倒计时显示
	 */
	private TextView txtTime = null;
	/**
	 * 返回键
	 */
	private Button btnBack = null;
	/**
	 * 幸运数字各位的图片
	 */
	private ImageView imgNum1 = null;
	private ImageView imgNum2 = null;
	private ImageView imgNum3 = null;
	private ImageView imgNum4 = null;
	private ImageView imgNum5 = null;
	private ImageView imgNum6 = null;
	private ImageView imgNum7 = null;
	private ImageView imgNum8 = null;
	private ImageView imgNum9 = null;
	private ImageView imgNum10 = null;
	private ImageView imgNum11 = null;
	private Boolean isFrist = false;
	/**
	 * 显示幸运数字各位的ImageView集合
	 */
	private ImageView[] imgs = null;
	/**
	 * 历史中奖记录的容器
	 */
	private LinearLayout viewHistoryLuck = null;
	/**
	 * 历史中奖记录集合
	 */
	private ArrayList<HistoryLuck> historyLuck;
	/**
	 * 幸运数字布局
	 */
	private TextView txtLuckNum, txtLuckMsg, txtTitle, txtPrizeName;
	/**
	 * 更多
	 */
	private View addMore;
	/**
	 * 收起
	 */
	private TextView txtMax;
	/**
	 * 动画数组
	 */
	private AnimationDrawable[] animationDrawables;
	/**
	 * 0的 1的 2的 3的 4的 5的 6的 7的 8的 9的 -的
	 */
	private int[] imgDrawable = { R.drawable.luck_num0, R.drawable.luck_num1, R.drawable.luck_num2,
			R.drawable.luck_num3, R.drawable.luck_num4, R.drawable.luck_num5, R.drawable.luck_num6,
			R.drawable.luck_num7, R.drawable.luck_num8, R.drawable.luck_num9, R.drawable.luck_num_m };
	/**
	 * 上一期中奖人、中奖数额
	 */
	private TextView txtLastLuckName, txtLastLuckNum;
	private ImageView img_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luckdraw);
		initView();
		initData();
		// Called after initData because luckDrawPresenter is only created there.
		luckDrawPresenter.querySignStatus();
	}

	@Override
	public void initView() {
		img_top = (ImageView) findViewById(R.id.img_top);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		imgPrize = (ImageView) findViewById(R.id.imgPrize);
		txtTime = (TextView) findViewById(R.id.txtTime);
		imgNum1 = (ImageView) findViewById(R.id.imgNum1);
		imgNum2 = (ImageView) findViewById(R.id.imgNum2);
		imgNum3 = (ImageView) findViewById(R.id.imgNum3);
		imgNum4 = (ImageView) findViewById(R.id.imgNum4);
		imgNum5 = (ImageView) findViewById(R.id.imgNum5);
		imgNum6 = (ImageView) findViewById(R.id.imgNum6);
		imgNum7 = (ImageView) findViewById(R.id.imgNum7);
		imgNum8 = (ImageView) findViewById(R.id.imgNum8);
		imgNum9 = (ImageView) findViewById(R.id.imgNum9);
		imgNum10 = (ImageView) findViewById(R.id.imgNum10);
		imgNum11 = (ImageView) findViewById(R.id.imgNum11);
		viewHistoryLuck = (LinearLayout) findViewById(R.id.viewHistoryLuck);
		// Filled in reverse, so imgs[i] shows the digit of weight 10 to the power i: imgNum11 gets
		// the ones digit and imgNum1 the highest of the eleven; the length 11 matches
		// animationDrawables and setLuckNum's digit array.
		imgs = new ImageView[] { imgNum11, imgNum10, imgNum9, imgNum8, imgNum7, imgNum6, imgNum5, imgNum4, imgNum3,
				imgNum2, imgNum1 };
		animationDrawables = new AnimationDrawable[11];
		txtLuckNum = (TextView) findViewById(R.id.txtLuckNum);
		txtLuckMsg = (TextView) findViewById(R.id.txtLuckMsg);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("天天有惊喜");

		addMore = findViewById(R.id.addMore);
		addMore.setOnClickListener(myOnClickListener);
		txtMax = (TextView) findViewById(R.id.txtMax);
		txtMax.setOnClickListener(myOnClickListener);
	}

	@Override
	public void initData() {
		luckDrawPresenter = new LuckDrawPresenter(this, this);
		luckDrawPresenter.queryLstday();
		imageLoaderUtil = new ImageLoaderUtil();
		// 显示顶部背景图
		setImgBG();
		// 倒计时
		luckDrawPresenter.countDown();
		// 查询中奖历史
		luckDrawPresenter.queryHistory();

	}
	/**
	 * 设置顶部背景图
	 */
	public void setImgBG() {
		imageLoaderUtil.loadImg(new StringBuffer().append("drawable://").append(R.drawable.bg_fun).toString(), img_top,
				ImageLoaderUtil.optionsBig);
	}
	@Override
	public ImageView getImgPrize() {
		return imgPrize;
	}

	@Override
	public TextView getTxtTime() {
		return txtTime;
	}

	@Override
	public void addHistoryItem(HistoryLuck h) {
		// Inflated without a parent and appended to the end of viewHistoryLuck, so rows appear in
		// call order; moreHistory reuses this method for the extra rows.
		View view = LayoutInflater.from(this).inflate(R.layout.view_history_luck_item, null);
		TextView txtData = (TextView) view.findViewById(R.id.txtData);
		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		TextView txtPhone = (TextView) view.findViewById(R.id.txtPhone);
		txtData.setText(h.getTopDate());
		txtName.setText(h.getTopName());
		txtPhone.setText(h.getTopPhone());

		viewHistoryLuck.addView(view);
	}

	@Override
	public void setHistoryList(ArrayList<HistoryLuck> historyLuck) {
		// Only keeps the reference; no rows are added here.
		this.historyLuck = historyLuck;
	}

	@Override
	public TextView getTxtLuckNum() {
		return txtLuckNum;
	}

	@Override
	public TextView getTxtLuckMsg() {
		return txtLuckMsg;
	}

	/**
	 * 拆分服务器幸运数字的位数 将每一位的数字存在数组中
	 */
	@Override
	public void setLuckNum(long lucknum) {
		// Takes the eleven lowest decimal digits, least significant first; higher digits are
		// dropped and short numbers are padded with zeros. For example, 13812345678 gives
		// lucknums[0]=8, [1]=7, and so on up to [10]=1.
		long[] lucknums = new long[11];
		long n = lucknum;
		for (int i = 0; i < 11; i++) {
			lucknums[i] = n % 10;
			n = n / 10;
		}
		setLuckNumImg(lucknums);
	}

	/**
	 * 设置图片 将中间四位设置为掩码图片
	 * 
	 * @param lucknums
	 */
	public void setLuckNumImg(long[] lucknums) {
		for (int i = 0; i < imgs.length; i++) {
			// Indexes 3 to 6, counted from the ones digit, map to imgNum8 down to imgNum5 and
			// always show the mask drawable imgDrawable[10]. For example, 13812345678 reads 1, 3,
			// 8, 1, four masks, then 6, 7, 8 from imgNum1 to imgNum11.
			if (i >= 3 && i <= 6) {
				imgs[i].setBackgroundResource(imgDrawable[10]);
			} else {
				imgs[i].setBackgroundResource(imgDrawable[(int) lucknums[i]]);
			}
		}
	}

	/**
	 * 移除历史纪录条目
	 */
	private void removeHistory() {
		if (historyLuck != null && historyLuck.size() > 0) {
			// Removes the rows beyond the first two from the end of the container. With 5 entries,
			// added is 3 and the last 3 children go; Math.max keeps the count at 0 for a single
			// entry.
			int added = Math.max(0, historyLuck.size() - 2);
			viewHistoryLuck.removeViews(viewHistoryLuck.getChildCount() - added, added);
			addMore.setVisibility(View.VISIBLE);
			txtMax.setVisibility(View.GONE);
		} else {
			Toast.makeText(this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加历史纪录条目
	 */
	private void moreHistory() {
		if (historyLuck != null && historyLuck.size() > 0) {
			// Starting at index 2 leaves entries 0 and 1 out; only the later entries are appended.
			for (int i = 2; i < historyLuck.size(); i++) {
				addHistoryItem(historyLuck.get(i));
			}
			addMore.setVisibility(View.GONE);
			txtMax.setVisibility(View.VISIBLE);
		} else {
			Toast.makeText(this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置动画效果
	 */
	@Override
	public void drawLuckNum() {
		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setBackgroundResource(R.drawable.new_open);
			// The cast requires new_open to be an animation drawable; each image's background is
			// stored at the same index so that flashNum and setAnimationDrawable can reach it.
			AnimationDrawable animationDrawable = (AnimationDrawable) imgs[i].getBackground();
			animationDrawables[i] = animationDrawable;
		}
	}

	/**
	 * 开始动画效果
	 */
	@Override
	public void flashNum() {
		// drawLuckNum must run first; until then every slot of animationDrawables is null.
		for (AnimationDrawable animation : animationDrawables) {
			animation.start();
		}
	}

	/**
	 * 关闭动画效果
	 */
	@Override
	public void setAnimationDrawable() {
		// Stops the same eleven drawables that flashNum started, in the same order.
		for (AnimationDrawable animation : animationDrawables) {
			animation.stop();
		}
	}

	/**
	 * 显示签到成功弹窗
	 */
	@Override
	public void showSuccessWindow() {

		View popupView = LayoutInflater.from(this).inflate(R.layout.activity_sign_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// 以下两行代码，是让popupwindow可点击
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);

		// A PopupWindow only closes on outside touches when it has a background, so an empty
		// BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		Button btnBack = (Button) popupView.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});
		// Centred over viewMain; the popup's own btnBack only dismisses it, while the screen's
		// btnBack finishes the activity.
		popupWindow.showAtLocation((View) findViewById(R.id.viewMain), Gravity.CENTER, 0, 0);

	}

	/**
	 * Handles the screen's back, more and collapse views; the popup's btnBack has its own
	 * listener, so the btnBack case here applies only to the screen's button.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.addMore:
				moreHistory();
				break;
			case R.id.txtMax:
				removeHistory();
				break;
			default:
				break;
			}
		}
	};

}
