/*
 * Lets the user pick a location in three steps (province, then city, then district) using one list
 * that is refilled at each step. The mode field records the step. Each tap stores the chosen name,
 * shows the running selection in the header and loads the next level from MyCity. The third tap
 * returns "province city area" under the "ctiy" extra with RESULT_OK. The adapter reads mode when
 * it draws rows, so mode must change before each refresh.
 */
package com.brivanor.banya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanor.banya.Base.BaseActivity;
import com.brivanor.banya.Base.OnHeadClick;
import com.brivanor.banya.R;
import com.brivanor.banya.adapter.CommonAdapter;
import com.brivanor.banya.adapter.ViewHolder;
import com.brivanor.banya.bean.CityBean;
import com.brivanor.banya.province3.MyCity;

import java.util.List;

public class SelectCityInfoActivity extends BaseActivity {

    @Bind(R.id.tvCityName)
    TextView tvCityName;

    @Bind(R.id.lvCity)
    ListView lvCity;

    private int mode;  //0:省级 1：市级 2：区县级

    private List<CityBean.CityEntity>datas;

    private MyCity myCity;

    private String province,city,area;

    private CommonAdapter<CityBean.CityEntity> adapter;

    private int flag;

    public SelectCityInfoActivity(){
        // Empty starting values keep the header text well formed before later levels are chosen;
        // after picking province P it reads "P  ", with two blank slots.
        province = city = area = "";
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cityinfo);
        ButterKnife.bind(this);
        initHead();
        initCity();
    }

    public void initCity() {
        myCity = new MyCity(this);
        datas = myCity.getProvins();
        // Assumes the province list is non-empty, because datas.get(0) throws otherwise; a "全部"
        // entry is dropped only when it comes first.
        CityBean.CityEntity info = datas.get(0);
        if(info.getValue().equals("全部")){
            datas.remove(0);
        }
        createAdapter();
        lvCity.setAdapter(adapter);
        lvCity.setHeaderDividersEnabled(false);
        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvCityName.setVisibility(View.VISIBLE);
                // position indexes the list currently shown, so the entry is read before datas is
                // replaced below.
                CityBean.CityEntity info = datas.get(position);
                if (mode == 0) {
                    province = info.getValue();
                    // Picking "全部" at province level ends the screen at once and returns "全部" for
                    // all three parts.
                    if (province.equals("全部")) {
                        Intent data = new Intent();
                        data.putExtra("ctiy", String.format("%s %s %s", "全部", "全部", "全部"));
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        tvCityName.setText(String.format("%s %s %s", province, city, area));
                        mode = 1;
                        // The chosen province's id and the level code "2" fetch its cities; mode
                        // is already 1, so the next tap counts as a city choice.
                        datas = myCity.getCityList(datas.get(position).getId(), "2");
                        adapter.refresh(datas);
                    }
                } else if (mode == 1) {
                    city = info.getValue();
                    tvCityName.setText(String.format("%s %s %s", province, city, area));
                    // Setting mode to 2 before refresh makes convert hide the next-level arrow on
                    // every district row.
                    mode = 2;
                    datas = myCity.getCountryList(datas.get(position).getId(),"3");
                    adapter.refresh(datas);
                } else if (mode == 2) {
                    area = info.getValue();
                    tvCityName.setText(String.format("%s %s %s", province, city, area));
                    Intent data = new Intent();
                    data.putExtra("ctiy", String.format("%s %s %s", province, city, area));
                    setResult(RESULT_OK, data);
                    Log.e("selectCity", "onItemClick: "+province+" "+city+" "+area );
                    finish();
                }
            }
        });
    }

    private void createAdapter(){
        adapter = new CommonAdapter<CityBean.CityEntity>(this,datas,R.layout.listview_item_select_cityinfo) {
            @Override
            public void convert(ViewHolder helper, CityBean.CityEntity item) {
                helper.setText(R.id.tvTitle,item.getValue());
                ImageView nextIcon = (ImageView) helper.getView(R.id.imgShow);
                if(mode == 2){
                    nextIcon.setVisibility(View.GONE);
                }else{
                    nextIcon.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private void initHead(){
        setTitle("切换城市");
        setOnHeadClick(new OnHeadClick() {
            @Override
            public void left() {
                // Leaving through the head's left button finishes without setResult, so the caller
                // gets RESULT_CANCELED.
                finish();
            }

            @Override
            public void right() {

            }
        });
    }
}
