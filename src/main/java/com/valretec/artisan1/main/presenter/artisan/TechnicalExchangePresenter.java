/*
 * Drives the technical exchange screen through ITechnicalExchangeView. The title and right-button
 * text come from string resources of the held Activity. The list content comes from
 * TechnicalExchangeModel. Each navigation method builds an Intent and starts the target screen
 * from that same Activity, and goBack finishes it.
 */
package com.valretec.artisan1.main.presenter.artisan;

import android.app.Activity;
import android.content.Intent;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.ArtisanStoreActivity;
import com.valretec.artisan1.main.activity.artisan.ExchangeAnswerActivity;
import com.valretec.artisan1.main.activity.artisan.ExchangeAskActivity;
import com.valretec.artisan1.main.activity.artisan.MsgActivity;
import com.valretec.artisan1.main.activity.artisan.MyExchangeActivity;
import com.valretec.artisan1.main.activity.artisan.view.ITechnicalExchangeView;
import com.valretec.artisan1.main.been.TechnicalIntroduction;
import com.valretec.artisan1.main.model.TechnicalExchangeModel;
import com.valretec.artisan1.main.model.impl.ITechnicalExchangeModel;

import java.util.List;

public class TechnicalExchangePresenter {
	
	private Activity context = null;
	private ITechnicalExchangeModel iTechnicalExchangeModel =null;
	private ITechnicalExchangeView iTechnicalExchangeView = null;
	
	public TechnicalExchangePresenter(ITechnicalExchangeView iTechnicalExchangeView,
			Activity context){
		this.context = context;
		this.iTechnicalExchangeView = iTechnicalExchangeView;
		this.iTechnicalExchangeModel = new TechnicalExchangeModel();
	}

	public void setTitle() {
		// Needs the Activity given in the constructor, because the title text is read from its
		// resources.
		iTechnicalExchangeView.setTitle(context.getString(R.string.title_activity_technical_exchange));
	}

	public void setBtnRight() {
		iTechnicalExchangeView.setBtnRightText(context.getString(R.string.my_exchange));
	}

	/**
	 * A null item is ignored. Otherwise its title and content are sent as KEY_TITLE and
	 * KEY_CONTENT, and the target screen has to read the same key names.
	 */
	public void showTechnologyDetail(TechnicalIntroduction technicalIntroduction) {
		if(technicalIntroduction != null){
			Intent intent = new Intent(context, MsgActivity.class);
			intent.putExtra("KEY_TITLE", technicalIntroduction.getTitle());
			intent.putExtra("KEY_CONTENT", technicalIntroduction.getContent());
			context.startActivity(intent);
		}
	}

	public void setListViewContent() {
		// The model query runs at once on the caller's thread, and its list goes to the view
		// unchanged.
		List<TechnicalIntroduction> itemList = iTechnicalExchangeModel.queryTechnicalExchange();
		iTechnicalExchangeView.setItemList(itemList);
	}

	public void showMoreListView() {
	}

	public void goBack() {
		// Closes the held Activity, which ends the screen this presenter serves.
		context.finish();
	}

	public void goToMyExchange() {
		Intent intent = new Intent(context, MyExchangeActivity.class);
		context.startActivity(intent);
	}

	public void goToAskNearArtisan() {
		Intent intent = new Intent(context, ArtisanStoreActivity.class);
		// Passes the integer 2 under KEY_TYPE for ArtisanStoreActivity to read.
		intent.putExtra("KEY_TYPE", 2);
		context.startActivity(intent);
	}

	public void goToAskForHelp() {
		Intent intent = new Intent(context, ExchangeAskActivity.class);
		context.startActivity(intent);
	}

	public void goToFixProblem() {
		Intent intent = new Intent(context, ExchangeAnswerActivity.class);
		context.startActivity(intent);
	}

}
