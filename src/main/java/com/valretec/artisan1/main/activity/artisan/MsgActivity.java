/*
 * Shows one message's title and content, taken from the launching intent's KEY_TITLE and
 * KEY_CONTENT extras. onCreate runs initView before initData so the text views exist when
 * MsgPresenter receives the data through setMsgData. setTitle and setContent are the view side
 * that fills those views, and the back button hands off to the presenter's goBack.
 */
package com.valretec.artisan1.main.activity.artisan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.artisan.view.IMsgView;
import com.valretec.artisan1.main.presenter.artisan.MsgPresenter;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

public class MsgActivity extends Activity implements IActivity, IMsgView {
	private String title;
	private String content;
	private TextView txtTitle, txtContent = null;
	private MsgPresenter msgPresenter = null;

	// 设置点击事件监听的实例化
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击返回按钮
			case R.id.btnBack:
				msgPresenter.goBack();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		initView();
		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	public void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);
		txtContent = (TextView) findViewById(R.id.txtContent);
	}

	@Override
	public void initData() {
		// A missing extra gives null, which is passed to the presenter unchanged.
		title = getIntent().getStringExtra("KEY_TITLE");
		content = getIntent().getStringExtra("KEY_CONTENT");
		msgPresenter = new MsgPresenter(this, this);
		msgPresenter.setMsgData(title, content);
	}

	@Override
	public void setTitle(String title) {
		txtTitle.setText(title);
	}

	@Override
	public void setContent(String content) {
		txtContent.setText(content);
	}

}
