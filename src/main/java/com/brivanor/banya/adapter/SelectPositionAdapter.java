/*
 * Adapts PoiInfos entries into rows that show a place name, address and distance, with the current
 * search text highlighted in the name. refreshData copies in a new list and search text.
 * setSelection moves the remembered position that getCurrentAddressString reads. Both call
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * given, and keeps the row's ViewHolder in the view's tag.
 */
package com.brivanor.banya.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.R;
import com.brivanor.banya.bean.PoiInfos;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectPositionAdapter extends BaseAdapter {
	static class ViewHolder {
		ViewHolder(View view) {
			ButterKnife.bind(this,view);
		}
		@Bind(R.id.text)TextView text;
		@Bind(R.id.text1)TextView text1;
		@Bind(R.id.tv_distance)TextView tv_distance;
		@Bind(R.id.image)ImageView image;

	}

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater = null;

	/**
	 * Scratch fields overwritten on every getView call, so their values mean something only during
	 * that call.
	 */
	private ViewHolder mHolder;
	private PoiInfos mPoiInfo;

	private int mPosition = 0;//要打钩的位置
	private SpannableString msp = null;
	/**
	 * Owned copy that refreshData clears and refills, so later changes to the caller's list don't
	 * reach the adapter.
	 */
	private final List<PoiInfos> poiInfos;
	private DecimalFormat df;
	private String content;
	public SelectPositionAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		poiInfos=new ArrayList<>();
		df = new DecimalFormat("#.0");
	}

	public void refreshData(List<PoiInfos> poiInfos,String content) {
		// Resets the position to 0 when it would fall past the new list. An empty list still
		// leaves 0, which getCurrentAddressString can't read.
		if (mPosition >= poiInfos.size()) {
			mPosition = 0;
		}
		this.poiInfos.clear();
		this.poiInfos.addAll(poiInfos);
		this.content=content;
		notifyDataSetChanged();
	}

	//改变选中的条目,即打钩的条目
	public void setSelection(int position) {
		mPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 获得条目数
	 * */
	@Override
	public int getCount() {
			return poiInfos.size();
	}

	/**
	 * 获取索引对应条目
	 * */
	@Override
	public Object getItem(int position) {
		return poiInfos.get(position);
	}

	/**
	 * 获取索引对应的id
	 * */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public PoiInfos getCurrentAddressString() {
		return poiInfos.get(mPosition);
	}

	/**
	 * 获取索引对应的view
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_select_position, parent,
						false);
				mHolder = new ViewHolder(convertView);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mPoiInfo = poiInfos.get(position);
			// When a city is known, every occurrence of it is cut from the name, e.g. city
			// "Springfield" and name "Springfield Park" show " Park".
			if (!TextUtils.isEmpty(mPoiInfo.poiInfo.city)) {
				mHolder.text.setText(mPoiInfo.poiInfo.name.replace(mPoiInfo.poiInfo.city, ""));
			} else {
				mHolder.text.setText(mPoiInfo.poiInfo.name);
			}

			mHolder.text1.setText(mPoiInfo.poiInfo.address);
			Log.e("tag", "getView: "+mPoiInfo.distance );
			// Under 1000 the raw value gets the 米 suffix. Otherwise it is divided by 1000 and
			// shown with one decimal, e.g. 2345 becomes 2.345, shown as "2.3km".
			if(mPoiInfo.distance<1000.0){
				mHolder.tv_distance.setText(mPoiInfo.distance+"米");
			}else{
				mHolder.tv_distance.setText(df.format(mPoiInfo.distance/1000.0)+"km");
			}
			if(!TextUtils.isEmpty(content)){
				// The match index comes from the full name, but the span is laid on the displayed
				// text, which may be shorter after the city was cut. If the range falls outside
				// that text, setSpan throws, and the catch leaves the plain text in place.
				int i=mPoiInfo.poiInfo.name.indexOf(content);
				msp=new SpannableString(mHolder.text.getText());
				if(i!=-1){
					try{
						msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8103")),i,i+content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mHolder.text.setText(msp);
					}catch (Exception e){}
				}
			}
			return convertView;
	}

}
