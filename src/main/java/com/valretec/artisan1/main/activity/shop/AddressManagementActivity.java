/*
 * Shows the user's saved contact addresses in a list and lets the user delete one with a long
 * press or the row's cancel control. It also opens AddAddressActivity and shows the current
 * address sent by ArtisanLocationService. onCreate registers the location receiver, builds the
 * views, then creates the adapter and AddressManagementPresenter and asks it for the history. The
 * presenter replies through the IAddressManagementView methods setItemList, addItemList and the
 * progress-dialog methods. onStart starts the location service, onResume asks for the history
 * again, and onDestroy unregisters the receiver and stops the service.
 */
package com.valretec.artisan1.main.activity.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.valretec.artisan1.R;
import com.valretec.artisan1.main.been.CustomerContacts;
import com.valretec.artisan1.main.service.ArtisanLocationService;
import com.valretec.artisan1.main.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressManagementActivity extends Activity implements View.OnClickListener,IAddressManagementView {
    private ListView listView3;
    private RelativeLayout relativeLayout4;
    /**
     * Starts empty and shared with the adapter. setItemList replaces the activity's reference and
     * the adapter's reference together.
     */
    private List<CustomerContacts> list = new ArrayList<CustomerContacts>();
    private myadapter mmyadapter;
    private BDLocation location = null;
    private Intent intentLocService;
    private ProgressDialog dialogProgress = null;
    private TextView txtCity;

    private AddressManagementPresenter addressManagementPresenter;


    /**
     * The intent is rebuilt on every start, and btnLocation uses the same field to ask the service
     * for a new start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        intentLocService = new Intent(AddressManagementActivity.this,

                ArtisanLocationService.class);

        startService(intentLocService);

    }

    /**
     * Undoes the registration from onCreate. stopService runs only if onStart has built the
     * intent.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(myBroadcastReceiver);

        if (intentLocService != null) {

            stopService(intentLocService);

        }

    }


    /**
     * setData must run after initView, because it attaches the adapter to listView3.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();
        setContentView(R.layout.activity_new_location1);
        initView();

        setData();

    }
    /**
     * The adapter is created before the presenter, because replies from the presenter call
     * setItemList, which uses mmyadapter. onResume also calls getHistory, so the history is
     * requested twice on first launch.
     */
    private void setData(){

        mmyadapter = new myadapter(this, list);
        listView3.setAdapter(mmyadapter);
        listView3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The button set as positive is labelled cancel and does nothing. The button set
                // as negative is labelled confirm and performs the delete, using the position in
                // the activity's list.
                new AlertDialog.Builder(AddressManagementActivity.this).setTitle("删除该地址").setPositiveButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        addressManagementPresenter.deleteAddress(String.valueOf(list.get(position).getId()));


                    }
                }).show();
                // Returning false leaves the long press unconsumed.
                return   false;
            }
        });
        addressManagementPresenter =new AddressManagementPresenter(this,this);
        addressManagementPresenter.getHistory();
    }


    /**
     * Listens for the single custom action that carries a location update.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("artisan.ACTION_UPDATE_LOC_NETWORK");
        registerReceiver(myBroadcastReceiver, intentFilter);

    }
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("artisan.ACTION_UPDATE_LOC_NETWORK")) {
                receiveLocationUpdate(intent);
            }
        }
    };

    /**
     * The location is accepted only if it has a city, but the text shown is the full address
     * string. A location without a city shows the failure toast.
     */
    private void receiveLocationUpdate(Intent intent) {
        if (intent != null && intent.getExtras() != null && intent.getExtras().getParcelable("KEY_LOC") != null
                ) {
            location = (BDLocation) intent.getExtras().getParcelable("KEY_LOC");
            if (location != null && location.getCity() != null) {
                txtCity.setText(location.getAddrStr());
            } else {
                Toast.makeText(this, "定位失败请打开网络或GPS重试", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void initView() {
        listView3 = (ListView) findViewById(R.id.listView3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        relativeLayout4.setOnClickListener(this);

        View btnLocation = this.findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(this);
        txtCity = (TextView) findViewById(R.id.txtCity);
        ImageView img= (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Calling startService with the same intent again sends the service a new start command. It
     * does not create a second instance.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.relativeLayout4:
                intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.btnLocation:
                startService(intentLocService);
                break;
            default:
                break;

        }
    }

    /**
     * Refreshes the list, for example after returning from AddAddressActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        addressManagementPresenter.getHistory();
    }

    /**
     * Replaces the activity's list with the presenter's list and gives the same object to the
     * adapter, so both refer to it.
     */
    @Override
    public void setItemList(List itemList) {
        list=itemList;
        mmyadapter.setList(list);
        mmyadapter.notifyDataSetInvalidated();
    }

    /**
     * Appends to the list the activity and adapter share. setList passes that same reference back
     * to the adapter.
     */
    @Override
    public void addItemList(List itemList) {
        list.addAll(itemList);
        mmyadapter.setList(list);
        mmyadapter.notifyDataSetInvalidated();
    }

    /**
     * The first call creates a non-cancelable dialog with the given text. Later calls re-show the
     * existing dialog, and str is ignored.
     */
    @Override
    public void showProgressDialog(String str) {
        if (dialogProgress == null) {
            dialogProgress = DialogUtil.showProgressDialog(this, str);

            dialogProgress.setCancelable(false);
        } else {
            dialogProgress.show();
        }
    }

    @Override
    public void dismissProgressDialog() {

        DialogUtil.dismissDialog(dialogProgress);
    }

    /**
     * Holds its own list reference, which setList keeps the same as the activity's list.
     */
    class myadapter extends BaseAdapter {

        private List<CustomerContacts> mlist;

        private LayoutInflater inflater;

        private myadapter(Context context, List<CustomerContacts> list) {

            inflater = LayoutInflater.from(context);

            this.mlist = list;
        }

        public void setList(List list) {

            mlist = list;
        }
        /**
         * Appends in place, so the change is also visible through any other reference to the same
         * list.
         */
        public void addList(List list) {

            mlist.addAll(list);
        }

        public int getCount() {

            return mlist.size();
        }

        @Override

        public Object getItem(int position) {

            return mlist.get(position);

        }

        /**
         * Returns the row position, not the contact's id.
         */
        @Override
        public long getItemId(int position) {

            return position;

        }

        @Override

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new holder is created on every call, but for a reused row it is replaced by the
            // one stored in the tag.
            ViewHolder mvh = new ViewHolder();

            // 获得一个具体的实体

            final CustomerContacts em = mlist.get(position);

            if (convertView == null) {// 当条目的引用为空时，初始化条目

                // 通过打气筒获取条目数据

                convertView = inflater.inflate(R.layout.item_location, null);

                // 获得各个具体条目中的引用的初始化

                mvh.tv1 = (TextView) convertView.findViewById(R.id.Tvname);

                mvh.tv2 = (TextView) convertView.findViewById(R.id.Tvsix);

                mvh.tv3 = (TextView) convertView.findViewById(R.id.tvphone);

                mvh.tv4 = (TextView) convertView.findViewById(R.id.tvdetail);

                mvh.Tvlon = (TextView) convertView.findViewById(R.id.Tvlon);

                mvh.tvlat = (TextView) convertView.findViewById(R.id.Tvlat);

                mvh.id=em.getId();
                mvh.cancelCollection = (TextView) convertView.findViewById(R.id.cancelCollection);
                mvh.cancelCollection.setTag(position);
                mvh.cancelCollection.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read from the tag when the click happens, and the tag is
                        // refreshed whenever a row is reused, so the delete targets the contact
                        // the row shows now.
                        int position1 = (int) v.getTag();
                        addressManagementPresenter.deleteAddress(String.valueOf(mlist.get(position1).getId()));
                        notifyDataSetChanged();
                    }
                });


                // 设置tag

                convertView.setTag(mvh);

            } else {

                mvh = (ViewHolder) convertView.getTag();

                // 复用的条目需要更新对应的位置
                mvh.cancelCollection.setTag(position);

            }

            // "A B" puts "A" in tv1 and "B" in tv2. "A B C" drops "C". "A" with no space clears
            // tv2.
            String[] name = em.getName().split(" ");
            if (name.length > 1) {
                mvh.tv2.setText(name[1]);
            } else {
                mvh.tv2.setText("");
            }
            mvh.tv1.setText(name[0]);
            // The address is stored as two parts joined by "####". For "x####y", only "y" is
            // shown. Without the separator, tv4 is cleared.
            String[] address = em.getAddress().split("####");
            mvh.tv3.setText(em.getPhone());
            if (address.length > 1) {
                mvh.tv4.setText(address[1]);
            } else {
                mvh.tv4.setText("");
            }

            // Appending to an empty string turns each value into text before it is shown.
            mvh.tvlat.setText(""+em.getLat());
            mvh.Tvlon.setText(""+em.getLon());

            return convertView;
        }

    }

    /**
     * Holds the row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        int id ;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView Tvlon;
        TextView tvlat;
        TextView cancelCollection;
    }
}
