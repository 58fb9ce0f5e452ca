/*
 * Shows one customer order, taken from the Order passed in the intent under "KEY_ORDER", and swaps
 * a fragment into viewContent according to the order's status. The presenter fills the title,
 * project and order number, queries the details and calls startQueryOrderDetailTimer, and its
 * results arrive through showContent. The activity also listens to the work-complete and pay
 * fragments. Confirming completion swaps in the pay fragment, choosing online pay swaps in the
 * online pay fragment, and choosing cash only shows a notice. onDestroy dismisses the dialog and
 * releases the presenter.
 */
package com.valretec.artisan1.main.activity.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valretec.artisan1.R;
import com.valretec.artisan1.main.activity.artisan.view.IActivity;
import com.valretec.artisan1.main.activity.customer.view.ICustomerOrderDetailView;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;
import com.valretec.artisan1.main.presenter.customer.CustomerOrderDetailPresenter;
import com.valretec.artisan1.main.util.DialogUtil;
import com.valretec.artisan1.main.util.SystemBarTintManagerUtil;

/**
 * 用户的订单详情
 */
public class CustomerOrderDetailActivity extends Activity implements
		IActivity, ICustomerOrderDetailView,
		OrderWorkCompleteFragment.OnFragmentInteractionListener, 
		OrderPayFragment.OnFragmentInteractionListener
{
	/** 页面标题 **/
	private TextView txtTitle = null;
	/** 订单项目 **/
	private TextView txtProject;
	/** 工单号 **/
	private TextView txtOrderNo = null;
	/** 进度条 **/
	private ProgressDialog dialogProgress = null;
	/** 订单详情的Presenter **/
	private CustomerOrderDetailPresenter customerOrderDetailPresenter = null;
	/** 缓存的订单信息 **/
	private Order order = null;
	/** Fragment的管理器 **/
	private FragmentManager fragmentManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 加载指定的布局文件
		setContentView(R.layout.activity_customer_order_detail);

		initView();
		initData();

		SystemBarTintManagerUtil systemBarTintManagerUtil = new SystemBarTintManagerUtil(
				this);
		systemBarTintManagerUtil.setSystemBarTin();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		this.dismissProgressDialog();
		
		// The null check covers an activity destroyed before initData created the presenter.
		if (customerOrderDetailPresenter != null)
		{
			customerOrderDetailPresenter.release();
		}	
	}

	@Override
	public void initView()
	{
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		// 查找标题栏后退按钮
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnClickListener);

		txtProject = (TextView) findViewById(R.id.txtProject);
		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);
	}

	@Override
	public void initData()
	{
		// The order is null if the intent carries no "KEY_ORDER" extra. setOrderData still
		// receives it, but the detail query below is skipped.
		order = (Order)this.getIntent().getSerializableExtra("KEY_ORDER");
		
		customerOrderDetailPresenter = new CustomerOrderDetailPresenter(this);
		customerOrderDetailPresenter.setTitle();
		
		customerOrderDetailPresenter.setOrderData(order);
		
		if (order != null)
		{
			customerOrderDetailPresenter.queryOrderDetail(order.getId());
		}
		// The timer is started whether or not an order was found.
		customerOrderDetailPresenter.startQueryOrderDetailTimer();
	}

	@Override
	public void setTitle(String title)
	{
		txtTitle.setText(title);
	}

	@Override
	public void setProject(String project)
	{
		txtProject.setText(project);
	}

	@Override
	public void setOrderNo(String orderNo)
	{
		txtOrderNo.setText(orderNo);
	}

	@Override
	public void showContent(OrderVo OrderVo)
	{
		// A missing order or status finishes the activity instead of showing an empty page.
		if (OrderVo != null && OrderVo.getOrder() != null && OrderVo.getOrder().getStatus() != null)
		{
			// The fragment manager is fetched once and cached for this method and both fragment
			// callbacks.
			if (fragmentManager == null)
			{
				fragmentManager = this.getFragmentManager();
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Status 1 to 6 each select one fragment. Any other value commits an empty
			// transaction, so the current fragment stays in place.
			switch (OrderVo.getOrder().getStatus())
			{
			case 1:
				ft.replace(R.id.viewContent, OrderNotPickedFragment.newInstance(OrderVo));
				break;
				
			case 2:
				ft.replace(R.id.viewContent, OrderIsPickedFragment.newInstance(OrderVo));
				break;
				
			case 3:
				ft.replace(R.id.viewContent, OrderIsFailFragment.newInstance(OrderVo));
				break;
				
			case 4:
				ft.replace(R.id.viewContent, OrderInServiceFragment.newInstance(OrderVo));
				break;
				
			case 5:
				ft.replace(R.id.viewContent, OrderWorkCompleteFragment.newInstance(OrderVo));
				break;
				
			case 6:
				ft.replace(R.id.viewContent, OrderFinishPayFragment.newInstance(OrderVo));
				break;
						
			default:
				break;
			}
			// replace removes whatever fragment was in viewContent, so only one status fragment is
			// ever shown at a time.
			ft.commit();
		}
		else
		{
			this.finish();
		}			
	}

	@Override
	public void showProgressDialog()
	{
		if (dialogProgress == null)
		{
			dialogProgress = DialogUtil.showProgressDialog(this,
					getString(R.string.update_order_status));
		}
		else
		{
			dialogProgress.show();
		}
	}

	@Override
	public void dismissProgressDialog()
	{
		DialogUtil.dismissDialog(dialogProgress);
	}

	/**
	 * 显示支付成功的对话框
	 */
	@Override
	public void showPayCompleteDialog()
	{
		// Closing this dialog with OK also finishes the activity, so a paid order leaves the
		// detail screen.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage("订单已经支付完成, 请确认退出");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInf, int which)
					{
						dialogInf.dismiss();
						CustomerOrderDetailActivity.this.finish();
					}
				});		
		dialog.show();
	}
	
	/**
	 * 点击后退
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btnBack:
				customerOrderDetailPresenter.goBack();
					break;

			default:
				break;
			}
		}
	};

	@Override
	public void onOrderCompleteCommit(OrderVo OrderVo)
	{
		// Called by the work-complete fragment. A non-null order moves the screen on to the pay
		// fragment; a null one only shows a toast.
		if (OrderVo != null)
		{
			if (fragmentManager == null)
			{
				fragmentManager = this.getFragmentManager();
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.viewContent, OrderPayFragment.newInstance(OrderVo));
			ft.commit();
		}
		else
		{
			Toast.makeText(this, "订单信息为空", Toast.LENGTH_LONG).show();
		}		
	}

	@Override
	public void onPayOnline(OrderVo OrderVo)
	{
		// Called by the pay fragment when online payment is chosen. The online pay fragment takes
		// the pay fragment's place in viewContent.
		if (OrderVo != null)
		{
			if (fragmentManager == null)
			{
				fragmentManager = this.getFragmentManager();
			}
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.viewContent, OrderPayOnlineFragment.newInstance(OrderVo));
			ft.commit();
		}
		else
		{
			Toast.makeText(this, "订单信息为空", Toast.LENGTH_LONG).show();
		}	
	}

	@Override
	public void onPayCash(OrderVo OrderVo)
	{
		// Cash payment changes no fragment or order state here. It only shows a message asking the
		// artisan to confirm receipt, and OK just dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage("请工匠确认收款");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInf, int which)
					{
						dialogInf.dismiss();
					}
				});		
		dialog.show();		
	}
}
