/*
 * Turns the DrivingRouteLine given to setData into Baidu map overlay options. These are: a marker
 * at each step's entrance, rotated by the step direction and tagged with the step index; a marker
 * at the last step's exit; start and end markers; and one polyline through all waypoints. When any
 * step carries traffic values, the polyline draws textures from getCustomTextureList. Otherwise it
 * uses getLineColor or the argb fields. Marker clicks pass the tagged index to onRouteNodeClick,
 * and polyline clicks set focus on polylines in the inherited overlayList.
 */
package com.brivanor.banya.bean;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrivingRouteArrowOverlay extends OverlayManager {

	/**
	 * Fallback line colour components, used only when getLineColor returns 0. setR replaces them,
	 * and the change applies from the next getOverlayOptions call.
	 */
	public int alpha=220;
	public int r=0;
	public int g=118;
	public int b=255;

	private int width=8;

	private DrivingRouteLine route = null;

    /**
     * 构造函数
     *
     * @param baiduMap 该DrivingRouteOvelray引用的 BaiduMap
     */
	public DrivingRouteArrowOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}
	boolean focused = false;
	/**
	 * Applies the flag only to the first Polyline found in overlayList, because the loop stops
	 * there.
	 */
	public void setFocus(boolean f) {
		focused = f;
		for (Overlay o : overlayList) {
			if (o instanceof Polyline) {
				final Polyline polyline = (Polyline) o;
                polyline.setFocus(f);
				break;
			}
		}
	}

    /**
     * 设置路线数据。
     *
     * @param line 路线数据
     */
	public void setData(DrivingRouteLine line) {
		this.route = line;
	}

	/**
	 * 覆写此方法以改变起点图标.
	 *
	 * @return 起点图标.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * 覆写此方法以改变默认绘制颜色.
	 * 如果在构造PolylineOptions的时候加了customTextureList/textureIndex
	 * （启用分段纹理绘制，用BitmapDescriptor来绘制拥堵状态），会覆盖线段的绘制颜色
	 * https://developer.baidu.com/map/index.php?title=android-locsdk/guide/mapcontrol2d#.E6.8C.87.E5.AE
	 * .9A.E6.8B.A5.E5.A0.B5.E7.8A.B6.E6.80.81.E7.9A.84.E5.88.86.E6.AE.B5.E7.BA.B9.E7.90.86.E7.BA
	 * .BF.E6.8F.8F.E7.BB.98
	 * 
	 * @return 线段颜色.
	 */
	public int getLineColor() {
		return 0;
	}
	
	/**
	 * 覆写此方法以启用分段纹理绘制，用BitmapDescriptor来绘制拥堵状态
	 * https://developer
	 * .baidu.com/map/index.php?title=android-locsdk/guide/mapcontrol2d#.E6.8C
	 * .87.E5.AE.9A.E6.8B.A5.E5.A0.B5.E7.8A.B6.E6.80.81.E7.9A.84.E5.88.86.E6.AE.B5.E7.BA.B9.
	 * E7.90.86.E7.BA.BF.E6.8F.8F.E7.BB.98
	 * 
	 * @return 纹理列表
	 */
	public List<BitmapDescriptor> getCustomTextureList(){
        // The polyline's textureIndex values pick entries from this list by position, so the order
        // of these five assets decides which texture each traffic value draws. A new list and new
        // descriptors are built on every call.
        ArrayList<BitmapDescriptor> mCustomTextureList = new
                ArrayList<BitmapDescriptor>();

        mCustomTextureList.add(BitmapDescriptorFactory
                .fromAsset("Icon_road_blue_arrow.png"));

        mCustomTextureList.add(BitmapDescriptorFactory
                .fromAsset("Icon_road_green_arrow.png"));

        mCustomTextureList.add(BitmapDescriptorFactory
                .fromAsset("Icon_road_yellow_arrow.png"));

        mCustomTextureList.add(BitmapDescriptorFactory
                .fromAsset("Icon_road_red_arrow.png"));

        mCustomTextureList.add(BitmapDescriptorFactory
                .fromAsset("Icon_road_nofocus.png"));
        return mCustomTextureList;

	}

	/**
	 * 覆写此方法以改变终点图标.
	 *
	 * @return 终点图标.
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * 覆写此方法以改变默认点击处理.
	 *
	 * @param i
	 *            线路节点的 index
	 * @return 是否处理了该点击事件
	 */
	public boolean onRouteNodeClick(int i) {
		// Reads route directly, so setData must have run first. The method returns false in every
		// case.
		if (route.getAllStep() != null
				&& route.getAllStep().get(i) != null) {
			
		}
		return false;
	}

	/**
	 * 获取路线绘制覆盖物
	 * @return OverlayOptions集合
	 */
	@Override
	public final List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> overlayOptionList = null;
		// Without route data the caller gets null, not an empty list.
		if (route == null) {
			return null;
		}
		overlayOptionList = new ArrayList<OverlayOptions>();

		// 换乘详情覆盖物
		if (route.getAllStep() != null && route.getAllStep().size() > 0) {
			for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
				// 添加节点覆盖物
				Bundle b = new Bundle();
				// The step's position is stored in the marker's bundle and read back by
				// onMarkerClick. indexOf returns the first equal step.
				b.putInt("index", route.getAllStep().indexOf(step));
				if (step.getEntrance() != null) {
					overlayOptionList.add(new MarkerOptions()
							.position(step.getEntrance().getLocation())
							.anchor(0.5f, 0.5f).zIndex(10)
							.rotate(360 - step.getDirection()).extraInfo(b).icon(BitmapDescriptorFactory
									.fromAssetWithDpi("path_up.png")));
				}if(route.getAllStep().indexOf(step)==route.getAllStep().size()-1&&step.getExit()!=null){
					overlayOptionList.add(new MarkerOptions()
							.position(step.getExit().getLocation())
							.anchor(0.5f, 0.5f).zIndex(10).icon(BitmapDescriptorFactory
									.fromAssetWithDpi("path_up.png")));
				}
			}
		}

		// 起终点覆盖物
		MarkerOptions oStart = null, oTerminal = null;
		// The overridable getters return null here, so the Icon_start and Icon_end assets are used
		// unless a subclass supplies icons.
		if (route.getStarting() != null) {
			oStart = new MarkerOptions().position(route.getStarting().getLocation())
					.icon(getStartMarker() != null ? getStartMarker()
							: BitmapDescriptorFactory
									.fromAssetWithDpi("Icon_start.png")).zIndex(10);
			overlayOptionList.add(oStart);
		}
		if (route.getTerminal() != null) {
			oTerminal = new MarkerOptions()
					.position(route.getTerminal().getLocation())
					.icon(getTerminalMarker() != null ? getTerminalMarker()
							: BitmapDescriptorFactory
									.fromAssetWithDpi(
											"Icon_end.png")).zIndex(10);
			overlayOptionList.add(oTerminal);

		}

		// 路线覆盖物
		if (route.getAllStep() != null && route.getAllStep().size() > 0) {
			List<DrivingRouteLine.DrivingStep> steps = route.getAllStep();
			int stepNum = steps.size();
			ArrayList<LatLng> points = new ArrayList<LatLng>();
			ArrayList<Integer> textureIndex = new ArrayList<Integer>();
			int pointNum = 0;
			for (int i = 0; i < stepNum; i++) {
				// Every step except the last adds its waypoints minus the final one, e.g. steps of
				// 5, 4 and 3 points join into 4 + 3 + 3 = 10 points.
				if(i == stepNum - 1){
					points.addAll( steps.get(i).getWayPoints());
				}else{

					points.addAll( steps.get(i).getWayPoints().subList(0,steps.get(i).getWayPoints().size()-1));
				}


				pointNum += steps.get(i).getWayPoints().size()-1;

				if (steps.get(i).getTrafficList() != null
						&& steps.get(i).getTrafficList().length>0) {
					// Traffic values are appended in step order into one flat list for the whole
					// polyline.
					for (int j = 0; j < steps.get(i).getTrafficList().length; j++) {
						textureIndex.add(steps.get(i).getTrafficList()[j]);
					}
				}

			}
			boolean flag = false;
			
			// Any traffic value makes the line dotted and adds the custom texture list. Per the
			// getLineColor comment, those textures override the colour.
			if (null != textureIndex && textureIndex.size()>0) {
					flag = true;
			}

            // points passes through routemapParser, which may shorten the list in place before the
            // polyline takes it.
            PolylineOptions polylineOptions = new PolylineOptions().points(routemapParser(points))
                    .textureIndex(textureIndex)
                    .width(width).dottedLine(flag).focus(true)
                    .color(getLineColor() != 0 ? getLineColor() : Color.argb(alpha, r, g, b))
                    .zIndex(0);
			if(flag){
				polylineOptions.customTextureList(getCustomTextureList());
			}
			
			overlayOptionList.add(polylineOptions);
		}

		return overlayOptionList;
	}

	/**
	 * 精简经纬度点到10000以内
	 *
	 * @param points 经纬度点的集合
	 * @return 精简后的经纬度的集合
	 */
	protected ArrayList routemapParser(ArrayList points) {

		// At 10000 points or more it removes size minus 10000 random points, leaving exactly
		// 10000, e.g. 10250 points lose 250. Each index falls in 1 to size minus 100: nextInt
		// gives 0 to max minus 1, the modulo by max leaves that unchanged, and +1 shifts it. So
		// the first point and the last 99 are never removed. The passed list itself is changed and
		// returned.
		if (points.size() >= 10000) {
			int number1 = points.size() - 10000;
			for (int i = 0; i < number1; i++) {
				int max = points.size() - 100;
				int min = 1; // 区间的开始数字
				Random rd = new Random();
				int random = rd.nextInt(max) % (max - min + 1) + min;
				points.remove(random);
			}
			System.out.println(points.size());
		}
		return points;
	}

	public void setR(int alpha,int red,int green,int blue){

	this.alpha=alpha;
	this.r=red;
	this.g=green;
	this.b=blue;
}
	/**
	 * Sets the polyline width for the next getOverlayOptions call, starting from 8.
	 */
	public void setWidth(int width){
		this.width=width;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		// A click counts only for a marker in overlayList that carries a bundle, which only
		// step-entrance markers get. The click is always reported as handled.
		for (Overlay mMarker : overlayList) {
			if (mMarker instanceof Marker
					&& mMarker.equals(marker)

			) {
				if (marker.getExtraInfo() != null) {
					onRouteNodeClick(marker.getExtraInfo().getInt("index"));
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean onPolylineClick(Polyline polyline){
		// Focus goes on when the clicked polyline belongs to this overlay and off otherwise, and
		// the click is always consumed.
		boolean flag = false;
		for (Overlay o : overlayList) {
			if (o instanceof Polyline && (o.equals(polyline))) {
				flag = true;
				break;
			}
		}
		setFocus(flag);
		return true;
	}
}
