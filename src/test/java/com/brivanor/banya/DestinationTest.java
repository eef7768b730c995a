/*
 * Robolectric tests cover choosing a tow destination. The first test searches the address picker
 * by map centre, keyword, voice and city, and submits. The second checks the guard against
 * submitting before any place is known. The third has the rescue screen post the chosen place to
 * the server and announce it on the socket. Each test is bracketed by RescuingTest.fresh and
 * RescuingTest.restore. The first test sets the banya.speech system property before pressing the
 * voice button, and the field then shows that text.
 */
package com.brivanor.banya;

import static com.brivanor.banya.RescuingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivanor.banya.bean.CityBean;
import com.brivanor.banya.bean.LocationEntity;
import com.brivanor.banya.bean.PoiInfos;
import com.brivanor.banya.bean.RescueInfos;
import com.brivanor.banya.ui.RescuingActivity;
import com.brivanor.banya.ui.SelectCityInfoActivity;
import com.brivanor.banya.ui.SelectEndAddressActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding or changing the tow destination (SelectEndAddressActivity, SelectCityInfoActivity, RescuingActivity). */
@RunWith(RobolectricTestRunner.class)
public class DestinationTest {

    @Before
    public void setUp() throws Exception {
        RescuingTest.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // A system property outlives the test, and @After runs even when an assertion failed, so
        // the property is cleared here.
        System.clearProperty("banya.speech");
        RescuingTest.restore();
    }

    /**
     * Joins the poiInfo.name of each adapter row in order, each followed by ';'. For example, rows
     * A and B read "A;B;", which lets one assertion pin both the content and the order.
     */
    private static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((PoiInfos) list.getAdapter().getItem(i)).poiInfo.name).append(';');
        }
        return b.toString();
    }

    @Test
    public void pickerFindsPlacesByMapCentreKeywordVoiceAndCity() throws Exception {
        RescueInfos.RescueInfo bean = new RescueInfos.RescueInfo();
        // With an empty destination_point, the picker is expected to fill the search field by
        // itself, which is polled below.
        bean.destination_point = "";
        SelectEndAddressActivity picker = Robolectric.buildActivity(SelectEndAddressActivity.class,
                new Intent().putExtra("bean", bean)).setup().get();
        View root = picker.getWindow().getDecorView();
        EditText field = picker.findViewById(R.id.et_search);
        assertTrue(Host.idleUntil(() -> field.getText().toString().equals("郑州火车站"), Host.WAIT));
        assertEquals("郑州", text(root, R.id.tv_select_address));

        ListView list = picker.findViewById(R.id.lv_search);
        // The field is clicked before text is set. After 100 ms, the result list must be visible
        // with the two keyword matches in this order.
        field.performClick();
        field.setText("河南");
        Host.idleFor(100);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("河南省人民医院;河南博物院;", shown(list));

        System.setProperty("banya.speech", "郑州东站");
        // The voice button is pressed twice. Only after the second press do the field and the
        // single search result both hold the speech text.
        picker.findViewById(R.id.iv_voice).performClick();
        picker.findViewById(R.id.iv_voice).performClick();
        Host.idleFor(100);
        assertEquals("郑州东站", field.getText().toString());
        assertEquals("郑州东站;", shown(list));
        // The first result is picked by giving performItemClick a row view built by the adapter
        // itself.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Host.idleFor(100);

        picker.findViewById(R.id.real_select_address).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        SelectCityInfoActivity cities = Robolectric.buildActivity(SelectCityInfoActivity.class, pick).setup().get();
        ListView rows = cities.findViewById(R.id.lvCity);
        // The same rows view is rescanned after every click by getValue, so each click is expected
        // to replace the list with the next level: province, then city, then district.
        for (String name : new String[] {"广东省", "深圳市", "南山区"}) {
            int i = 0;
            while (!name.equals(((CityBean.CityEntity) rows.getAdapter().getItem(i)).getValue())) {
                i++;
            }
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        }
        assertTrue(cities.isFinishing());
        // The result extra is read under the key ctiy as it stands, with the three names joined by
        // single spaces.
        assertEquals("广东省 深圳市 南山区", shadowOf(cities).getResultIntent().getStringExtra("ctiy"));
        // The city result goes back to the picker with the very Intent that started the city
        // screen, as onActivityResult would receive it.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        Host.idleFor(100);
        assertEquals("深圳", text(root, R.id.tv_select_address));
        assertEquals("世界之窗", field.getText().toString());

        picker.findViewById(R.id.bt_submit).performClick();
        // The result code 30 and the LocationEntity are what the rescue screen receives. Note that
        // the district arrives in the field named country.
        assertEquals(30, shadowOf(picker).getResultCode());
        LocationEntity chosen = (LocationEntity) shadowOf(picker).getResultIntent().getSerializableExtra("location");
        assertEquals("广东省 深圳市 南山区 世界之窗", chosen.province + " " + chosen.city + " " + chosen.country + " " + chosen.name);
    }

    @Test
    public void submittingBeforeAPlaceIsKnownShowsTheMessage() throws Exception {
        RescueInfos.RescueInfo bean = new RescueInfos.RescueInfo();
        bean.destination_point = "";
        // Only create() runs here, not setup(), so the picker never resumes and has no place yet
        // when submit is pressed.
        SelectEndAddressActivity picker = Robolectric.buildActivity(SelectEndAddressActivity.class,
                new Intent().putExtra("bean", bean)).create().get();
        picker.findViewById(R.id.bt_submit).performClick();
        assertEquals("当前地址信息为空，请重新选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenDestinationIsPostedAndToldOverTheSocket() throws Exception {
        String id = RescuingTest.order("");
        RescuingActivity a = RescuingTest.rescuing(id).get();
        View drawer = a.findViewById(R.id.sliding);
        drawer.findViewById(R.id.lineaer_add_addresss).performClick();
        Intent open = RescuingTest.started(a, SelectEndAddressActivity.class);
        assertEquals(id, ((RescueInfos.RescueInfo) open.getSerializableExtra("bean")).id);
        SelectEndAddressActivity picker = Robolectric.buildActivity(SelectEndAddressActivity.class, open).setup().get();
        EditText field = picker.findViewById(R.id.et_search);
        assertTrue(Host.idleUntil(() -> field.getText().length() > 0, Host.WAIT));
        picker.findViewById(R.id.bt_submit).performClick();
        // The count is snapshotted before the result is delivered, so only a replenish_destination
        // message sent afterwards can satisfy the last check.
        int told = RescuingTest.count("socket <- replenish_destination did=9 oid=" + id);
        // The picker's result code and Intent are passed back to the rescue screen as the answer
        // to the Intent it started.
        shadowOf(a).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(Host.idleUntil(() -> text(drawer, R.id.tv_end_address).equals("二七区二马路82号郑州火车站"), Host.WAIT));
        // The server stores the point as longitude then latitude, separated by a comma, while the
        // drawer shows the address text.
        assertEquals("113.66483,34.75176", RescuingTest.serverOrder(id).destination_point);
        assertTrue(Host.idleUntil(() -> RescuingTest.count("socket <- replenish_destination did=9 oid=" + id) > told, Host.WAIT));
    }
}
