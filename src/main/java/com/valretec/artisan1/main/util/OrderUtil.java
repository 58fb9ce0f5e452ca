/*
 * Opens the screen that matches an order's state, with one method for the artisan side and one for
 * the customer side. Both reject a missing OrderVo, Order or status with a short toast before
 * starting any activity. Each target receives either the order id or a whole object under a fixed
 * extra key.
 */
package com.valretec.artisan1.main.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valretec.artisan1.main.activity.artisan.OrderDetailActivity;
import com.valretec.artisan1.main.activity.artisan.OrderFinishPayActivity;
import com.valretec.artisan1.main.activity.artisan.OrderFinishWorkActivity;
import com.valretec.artisan1.main.activity.artisan.PickupOrderActivity;
import com.valretec.artisan1.main.activity.customer.CustomerOrderDetailActivity;
import com.valretec.artisan1.main.activity.customer.Order2ArtisanActivity;
import com.valretec.artisan1.main.been.Order;
import com.valretec.artisan1.main.been.OrderVo;

public class OrderUtil {
	
	public OrderUtil() {
		super();
	}
	
	
	public static void go2PageAccordingOrderStatus(Context context, OrderVo orderVo){
		
		// The status is compared with null, so it is an object. The switch below unboxes it and
		// would throw on null, which this check prevents.
		if (orderVo==null || orderVo.getOrder()==null || orderVo.getOrder().getStatus()==null) {
			Toast.makeText(context, "获取不了订单信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Statuses 1 and 2 pass only the id. Statuses 3 and 6 both open the pay screen with the
		// full OrderVo, and 3 also adds KEY_ORDER_FAIL true. Statuses 4 and 5 open the finish-work
		// screen, and any other status does nothing.
		switch (orderVo.getOrder().getStatus()) {
		case 1://待接单
			Intent intent = new Intent(context,PickupOrderActivity.class);
			intent.putExtra("KEY_ORDER_ID", orderVo.getOrder().getId());
			context.startActivity(intent);
			break;
		case 2:
			Intent i = new Intent(context, OrderDetailActivity.class);
			i.putExtra("KEY_ORDER_ID", orderVo.getOrder().getId());
			context.startActivity(i);
			break;
		case 3://服务失败
			Intent intent2 = new Intent(context,OrderFinishPayActivity.class);
			intent2.putExtra("KEY_ORDER", orderVo);
			intent2.putExtra("KEY_ORDER_FAIL", true);
			context.startActivity(intent2);
			break;
		case 4:
			Intent intent3 = new Intent(context,OrderFinishWorkActivity.class);
			intent3.putExtra("KEY_ORDER", orderVo);
			context.startActivity(intent3);
			break;
		case 5:
			Intent intent4 = new Intent(context,OrderFinishWorkActivity.class);
			intent4.putExtra("KEY_ORDER", orderVo);
			context.startActivity(intent4);
			break;
		case 6:
			Intent intent5 = new Intent(context,OrderFinishPayActivity.class);
			intent5.putExtra("KEY_ORDER", orderVo);
			context.startActivity(intent5);
			break;
		default:
			break;
		}
		
	}
	
	public static void go2PageAccordingOrderStatusCustomer(Context context, OrderVo orderVo){
		
		if (orderVo==null || orderVo.getOrder()==null || orderVo.getOrder().getStatus()==null) {
			Toast.makeText(context, "获取不了订单信息", Toast.LENGTH_SHORT).show();
			return;
		}
		Order order=orderVo.getOrder();
		
		// With a null receiver id, Order2ArtisanActivity gets only the id. Otherwise the detail
		// screen gets the Order itself rather than the OrderVo.
		if (order.getReceiveUId()==null) {//没有被接单
			Intent intent = new Intent(context, Order2ArtisanActivity.class);
			intent.putExtra("KEY_ORDER_ID", order.getId());
			context.startActivity(intent);
		}else{//被接单了
			Intent intent1 = new Intent(context, CustomerOrderDetailActivity.class);
			intent1.putExtra("KEY_ORDER", order);
			context.startActivity(intent1);
		}
		
	}
	
	
	
}
