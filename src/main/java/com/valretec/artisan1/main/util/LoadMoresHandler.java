/*
 * Footer view for the cube load-more list. It shows nothing while more pages remain and shows an
 * empty-state panel when the container reports no data at all. It inflates view_loading into
 * itself and starts hidden, and the container's callbacks then switch its visibility.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valretec.artisan1.R;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreUIHandler;

public class LoadMoresHandler extends RelativeLayout implements LoadMoreUIHandler {

	private TextView loadText;
	private TextView txtName;
	private RelativeLayout relativeLayout;
	
	public LoadMoresHandler(Context context) {
        this(context, null);
    }

    public LoadMoresHandler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoresHandler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }
	
	/**
	 * Both the empty panel and the footer start GONE, so nothing appears until a callback runs.
	 */
	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this);
		loadText = (TextView) findViewById(R.id.loading_text);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		txtName = (TextView) findViewById(R.id.txtName);
		relativeLayout.setVisibility(View.GONE);
		setVisibility(GONE);
	}
	
	public void setTxtName(String text) {
		if (txtName != null) {
			txtName.setText(text);
		}else {
			txtName = (TextView) findViewById(R.id.txtName);
			txtName.setText(text);
		}
	}
	
	@Override
	public void onLoading(LoadMoreContainer container) {
	}

	/**
	 * There are three outcomes. No more data and empty shows the panel and hides the loading text.
	 * No more data but not empty hides the whole footer. More available makes it INVISIBLE, which
	 * keeps its space in the layout.
	 */
	@Override
	public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
		// 如果已经没有数据
		if (!hasMore) {
				setVisibility(VISIBLE);
				if (empty) {
					loadText.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
				}else {
					setVisibility(GONE);
				}
			
		} else {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onWaitToLoadMore(LoadMoreContainer container) {
		setVisibility(VISIBLE);
		loadText.setText("");
	}

}
