/*
 * Lists the driver's trucks, fetched from the change_truck endpoint, and lets the user pick one
 * that is handed back to the caller. Requests carry an id: 1 is the load sent on every onResume, 2
 * is the server switch call made when flag is 5 or 6, and 3 is a reload from pull-to-refresh or
 * the refresh icon. onSuccess routes each id to getData, changeCarResult or refresh. The truck
 * stored as JSON under "currentCar" in the "changeCar" preferences is pinned to the top of the
 * list, and setSuccesss swaps in an empty-state panel whenever a load fails or returns no data.
 */
package com.brivanor.banya.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.MainApplication;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.CommonAdapter;
import com.brivanor.banya.adapter.ViewHolder;
import com.brivanor.banya.bean.CarTruck;
import com.brivanor.banya.bean.ChangeCarBean;
import com.brivanor.banya.http.okhttp.utils.HttpCallBack;
import com.brivanor.banya.util.DialogUtil;
import com.brivanor.banya.util.PhoneUtil;
import com.brivanor.banya.util.SharedPreferencesUtil;
import com.brivanor.banya.util.ToastTip;
import com.brivanor.banya.util.UserInfoUtils;
import com.brivanor.banya.view.FlexibleRoundedBitmapDisplayer;
import com.brivanor.banya.view.PullListView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TreeMap;

/**
 * 请选择您驾驶的车辆
 */
public class SelectCarActivity extends BaseActivity implements OnHeadClick, HttpCallBack, PullListView.OnRefreshListener {
	
	private final String TAG = getClass().getSimpleName();
	
	@Bind(R.id.listview)
	PullListView listview;
	@Bind(R.id.tvPrompt)
	TextView tvPrompt;
	@Bind(R.id.tvMessage)
	TextView tvMessage;
	@Bind(R.id.tvPadding)
	TextView tvPadding;
	@Bind(R.id.llDataEmpty)
	LinearLayout llDataEmpty;
	
	@Bind(R.id.llLoadError)
	LinearLayout llLoadError;
	@Bind(R.id.tv_add)
	TextView tvAdd;
	
	@Bind(R.id.rlShow)
	RelativeLayout rlShow;
	@Bind(R.id.webview)
	WebView webview;
	@Bind(R.id.iv_close)
	ImageView ivClose;
	/**
	 * Read from the "flag" extra (default 5); with 5 or 6 a pick first goes through the server
	 * switch (request 2), any other value returns the truck at once, and 6 also shows a toast on
	 * open.
	 */
	private int flag;
	/**
	 * The truck whose switch request is in flight; changeCarResult saves and returns this object
	 * on status 1, so it must be set before each request 2 is sent.
	 */
	private CarTruck.CarTruckInfo newItem;
	private SharedPreferencesUtil sharedPreferencesUtil;
	@Bind(R.id.real_tips)
	RelativeLayout realTips;
	/**
	 * Parsed from stored JSON in initData and left null when nothing is stored; addCurrentCar uses
	 * it to pin a row.
	 */
	private CarTruck.CarTruckInfo currentCar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_manager);
		// bind must follow setContentView so the ids resolve, and initView must follow bind
		// because it uses listview, realTips and ivClose.
		ButterKnife.bind(this);
		initView();
		initData();
	}
	
	private void initView() {
		setTitle("请选择您驾驶的车辆 ");
		setOnHeadClick(this);
		initAnim();
		listview.setOnRefreshListener(this);
		listview.removeFoot();
		listview.addFooterView(new ViewStub(this));
		
		// Tapping the base activity's refresh icon starts the endless spin and reloads with id 3
		// and no dialog; refresh later stops the spin.
		iv_refresh.setVisibility(View.VISIBLE);
		iv_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animator.start();
				listview.loading();
				http.postStringParamsNoDialog(3, "https://www.truck-service.example/Api/With/change_truck/", getCarListParams());
			}
		});
		
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance(this, "selectCar");
		// Each open with a stored count below 3 raises the count by one and shows the tip banner,
		// so the banner appears on at most three opens once the count is kept.
		int tipsNum = share.getInt("tipsNum");
		if(tipsNum<3){
			share.saveInt("tipsNum", tipsNum +1);
			realTips.setVisibility(View.VISIBLE);
			ivClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					realTips.setVisibility(View.GONE);
				}
			});
		}
		
	}
	
	private void initData() {
		flag = getIntent().getIntExtra("flag", 5);
		
		http.setHttpCallBack(this);
		imageLoader = ImageLoader.getInstance();
		
		// Used for every truck picture in convert; loading and failure both show the f2_shape
		// drawable.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.f2_shape)
				.showImageOnFail(R.drawable.f2_shape)
				.displayer(new FlexibleRoundedBitmapDisplayer(10, 5))
				.build();
		if(flag == 6){
			ToastTip.show(getApplicationContext(),"选择您驾驶的车辆");
		}
		
		sharedPreferencesUtil = SharedPreferencesUtil.getInstance(this, "changeCar");
		// This JSON is written by changeCarResult and by convert when a row matches the current
		// plate.
		String currentCarStr = sharedPreferencesUtil.get("currentCar");
		if(!TextUtils.isEmpty(currentCarStr)){
			Log.e(TAG, "initData: currentCarStr "+currentCarStr );
			currentCar = new Gson().fromJson(currentCarStr, CarTruck.CarTruckInfo.class);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is rebuilt through getData, with a new
		// adapter, each time.
		http.postStringParams(1,"https://www.truck-service.example/Api/With/change_truck/", getCarListParams());
	}
	
	@Override
	public void onError(Exception e, int resquest) {
		// A failure on any request id, including a switch attempt, shows the empty panel.
		setSuccesss(false);
	}
	
	@Override
	public void onSuccess(String response, int resquest) {
		Log.e(TAG, response);
		switch (resquest) {
			case 1:
				setSuccesss(true);
				getData(response);
				break;
			case 2:
				changeCarResult(response);
				break;
			case 3:
				refresh(response);
				break;
		}
	}
	
	private void changeCarResult(String response) {
		// Status 1 means the switch succeeded, -2 means another driver holds the truck and data
		// names them, and any other status shows the server's info text.
		ChangeCarBean  baseEntity =   gson.fromJson(response,ChangeCarBean.class);
		if(baseEntity.status==1){
			sharedPreferencesUtil .saveString("currentCar",new Gson().toJson(newItem));
			changeCar(newItem);
		}
		else if(baseEntity.status == -2){
			// the car is occupied by another driver
			if(baseEntity.data != null){
				carUsed(baseEntity.data.true_name,baseEntity.data.mobile_num);
			}
		}else{
			showToast(baseEntity.info);
		}
	}
	
	private CommonAdapter<CarTruck.CarTruckInfo> adapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private CarTruck bean;
	
	private void getData(String response) {
		// Replaces bean, and with it the data that onItemClick indexes into.
		bean = new Gson().fromJson(response, CarTruck.class);
		if (bean.data != null) {
			// Must run before the adapter takes bean.data so the current car lands in row 0.
			addCurrentCar();
			MainApplication.getInstance().initImageLoader(getApplicationContext());
			adapter = new CommonAdapter<CarTruck.CarTruckInfo>(this, bean.data, R.layout.item_car_manager) {
				@Override
				public void convert(ViewHolder helper, final CarTruck.CarTruckInfo item) {
					try {
						// The plate gets a space after two characters, e.g. "AB1234" becomes "AB
						// 1234", which is the form compared with MainApplication.currentCarNum; a
						// plate shorter than two characters throws here and the catch jumps
						// straight to the type and picture lines.
						String  number = item.truck_license_plate.substring(0, 2) + " " + item.truck_license_plate.substring(2);
						helper.setText(R.id.car_number, number);
						TextView tvCurrentCar = helper.getView(R.id.tv_current_car);
						if(!TextUtils.isEmpty(MainApplication.currentCarNum)){
							MainApplication.currentCarNum = MainApplication.currentCarNum.trim();
						}
						// The row holding the current plate is marked current, its select button
						// is hidden and unhooked, and its JSON is saved as currentCar, so the
						// stored car follows the plate currently in use.
						if(TextUtils.equals(MainApplication.currentCarNum ,number)){
							tvCurrentCar.setVisibility(View.VISIBLE);
							helper.getView(R.id.car_select).setVisibility(View.GONE);
							helper.getView(R.id.car_select).setOnClickListener(null);
							sharedPreferencesUtil.saveString("currentCar",new Gson().toJson(item));
							helper.setBackgroundColor(R.id.real, getResources().getColor(R.color.white));
						}else {
							helper.setBackgroundResource(R.id.real, R.drawable.select_car_selector);
							tvCurrentCar.setVisibility(View.GONE);
							helper.getView(R.id.car_select).setVisibility(View.VISIBLE);
							// Same action as a row tap, but without the comparison against
							// currentCar.
							helper.getView(R.id.car_select).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e(TAG, "onClick:  falg:"+flag );
									if(flag == 5 || flag == 6){
										newItem= item;
										http.postStringParams(2, "https://www.truck-service.example/Api/MyAccount/Change", getSelectCarParams(item.truck_id));
									}else{
										changeCar(item);
									}
								}
							});
						}
					}catch (Exception e){
					
					}
					helper.setText(R.id.car_type, item.truck_models+" "+item.truck_tonnage);
					// An empty tonnage draws the type text in orange to set it apart from complete
					// entries.
					if(TextUtils.isEmpty(item.truck_tonnage)){
						helper.setTextColor(R.id.car_type,getResources().getColor(R.color.orange));
					}else{
						helper.setTextColor(R.id.car_type,getResources().getColor(R.color.word_999999));
					}
					imageLoader.displayImage(item.truck_pic, (ImageView) helper.getView(R.id.car_pic), options);
				}
			};
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// List positions run one ahead of bean.data, e.g. position 1 maps to element
					// 0.
					newItem = bean.data.get(position-1);
					if(currentCar != null){
						// Ignores a tap on the truck in use: nothing happens when the plate equals
						// currentCar's plate or its spaced form equals currentCarNum; plates
						// shorter than two characters skip the spaced check and count as
						// different.
						if(!TextUtils.equals(newItem.truck_license_plate,currentCar.truck_license_plate) && (newItem.truck_license_plate.length() < 2 || !TextUtils.equals(MainApplication.currentCarNum ,newItem.truck_license_plate.substring(0, 2) + " " + newItem.truck_license_plate.substring(2)))){
							if(flag == 5 || flag == 6){
								newItem = bean.data.get(position-1);
								http.postStringParams(2, "https://www.truck-service.example/Api/MyAccount/Change", getSelectCarParams(newItem.truck_id));
							}else{
								changeCar(bean.data .get(position - 1));
							}
						}
					}else{
						// With no stored car, only the currentCarNum comparison decides whether
						// the tap acts.
						if(newItem.truck_license_plate.length() < 2 || !TextUtils.equals(MainApplication.currentCarNum ,newItem.truck_license_plate.substring(0, 2) + " " + newItem.truck_license_plate.substring(2))){
							if(flag == 5 || flag == 6){
								newItem = bean.data.get(position-1);
								http.postStringParams(2, "https://www.truck-service.example/Api/MyAccount/Change", getSelectCarParams(newItem.truck_id));
							}else{
								changeCar(bean.data .get(position - 1));
							}
						}
					}
				}
			});
		} else {
			setSuccesss(false);
		}
	}
	
	private void addCurrentCar() {
		// Removes the first entry with the same plate, then inserts currentCar at index 0, e.g.
		// [A, B, C] with current B becomes [B, A, C]; if the plate is absent, currentCar is still
		// added and the list grows by one.
		if(bean.data != null && currentCar != null){
			int number =  bean.data.size();
			for(int i = 0;i<number;i++){
				if(TextUtils.equals(bean.data.get(i).truck_license_plate,currentCar.truck_license_plate)){
					bean.data.remove(i);
					break;
				}
			}
			bean.data.add(0,currentCar);
		}
	}
	
	private void changeCar(CarTruck.CarTruckInfo item) {
		// old_truck_id keeps the previous truck, but when getTruckId is "0" the newly chosen id is
		// stored as the old one too.
		if (TextUtils.equals(getTruckId(), "0")) {
			saveOldTrack(item.truck_id);
		} else {
			saveOldTrack(getTruckId());
		}
		UserInfoUtils.getInstance().saveTrack(this,item.truck_id);
		Intent intent = new Intent();
		intent.putExtra("bean", item);
		// The caller receives result code 0 with the chosen truck under "bean".
		setResult(0, intent);
		finish();
	}
	
	private void refresh(String response) {
		// Stops the endless spin and plays the short animator, which rotates to 360 degrees over
		// 400 ms and repeats once.
		if(animator != null){
			animator.cancel();
			animator1.start();
		}
		bean = new Gson().fromJson(response, CarTruck.class);
		if (bean.data != null && adapter == null) {
			// The first load failed or found no cars, so this builds the list as it would have.
			setSuccesss(true);
			getData(response);
		} else if (bean.data != null) {
			setSuccesss(true);
			addCurrentCar();
			adapter.refresh(bean.data);
		} else {
			setSuccesss(false);
		}
		// The pull header is closed 300 ms after the response is handled, whatever the outcome.
		listview.postDelayed(new Runnable() {
			@Override
			public void run() {
				listview.onRefreshComplete();
			}
		}, 300);
	}
	@OnClick(R.id.tvPadding)
	public void setLL() {
		openActivity(UseInstructionActivity.class);
		finish();
	}
	
	@Override
	public void left() {
		finish();
	}
	
	@Override
	public void right() {
	
	}
	
	/**
	 * The false branch rewrites the prompt and button text and hides the tip banner; the true
	 * branch only swaps visibility and restores none of those.
	 */
	public void setSuccesss(boolean isSuccess) {
		
		if (isSuccess) {
			listview.setVisibility(View.VISIBLE);
			rlShow.setVisibility(View.GONE);
		} else {
			rlShow.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			llLoadError.setVisibility(View.GONE);
			llDataEmpty.setVisibility(View.VISIBLE);
			this.tvPrompt.setText("请在管理端添加救援车辆");
			this.tvPrompt.setCompoundDrawables(null, null, null,null);
			this.tvPadding.setText("查看教程");
			realTips.setVisibility(View.GONE);
		}
	}
	
	public void saveOldTrack(String content) {
		SharedPreferences share = getSharedPreferences("user", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("old_truck_id", content);
		// commit writes to the "user" preferences synchronously before changeCar saves the new
		// track.
		editor.commit();
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh uses id 3 like the refresh icon, so refresh handles both.
		http.postStringParamsNoDialog(3, "https://www.truck-service.example/Api/With/change_truck/", getCarListParams());
	}
	private DialogUtil carTipsDialog;
	private void carUsed(final String name, final String phone) {
		// The dialog is built once and reused; its confirm button stays hidden, leaving only the
		// cancel button.
		if (carTipsDialog == null) {
			carTipsDialog = new DialogUtil();
			carTipsDialog.getNewDialog(this);
			carTipsDialog.getConfirm().setVisibility(View.GONE);
			carTipsDialog.setCancelText("知道了");
		}

		String content = "您当前车辆已被" + name + "占用\n请切换车辆";
		final SpannableString ss = new SpannableString(content);

		// The span covers the name's first occurrence, e.g. a four-letter name starting at index 7
		// spans 7 to 11.
		int nameStart = content.indexOf(name);

		// the name is a link that dials the occupying driver
		ss.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.green));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				carTipsDialog.disMiss();
				PhoneUtil.startPanel(SelectCarActivity.this, phone);
			}
		}, nameStart, nameStart + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A transparent highlight stops a tap from tinting the text, and LinkMovementMethod is
		// what lets the span receive the click.
		carTipsDialog.getPrompt().setHighlightColor(Color.TRANSPARENT);
		carTipsDialog.getPrompt().setText(ss);
		carTipsDialog.getPrompt().setMovementMethod(LinkMovementMethod.getInstance());
		carTipsDialog.getCancle().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carTipsDialog.disMiss();
			}
		});
		carTipsDialog.show();
	}
	
	
	private ObjectAnimator animator, animator1;
	
	public void initAnim() {
		// Turns once per second, linearly, repeating Integer.MAX_VALUE times, until refresh
		// cancels it.
		animator = ObjectAnimator.ofFloat(iv_refresh, "rotation",
				0.0F, 360.0F);
		animator.setDuration(1000);
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.setInterpolator(new LinearInterpolator());
		
		// Given a single value, this animator runs from the icon's current rotation to 360.
		animator1 = ObjectAnimator.ofFloat(iv_refresh, "rotation", 360.0F);
		animator1.setDuration(400);
		animator1.setRepeatCount(1);
		animator1.setInterpolator(new LinearInterpolator());
	}
	private TreeMap<String, String> getCarListParams() {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("user_token", getToken());
		return params;
	}
	/**
	 * truck_id is the truck saved now and change_truck_id the one requested; changeCarResult acts
	 * on the reply.
	 */
	private TreeMap<String, String> getSelectCarParams(String id) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("user_token", getToken());
		params.put("truck_id", getTruckId());
		params.put("change_truck_id", id);
		return params;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears every bound view field after the base activity is destroyed.
		ButterKnife.unbind(this);
	}
}
