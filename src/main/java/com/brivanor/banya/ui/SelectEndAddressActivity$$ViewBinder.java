/*
 * Binds the activity's layout views into its fields and wires three click handlers, then clears
 * those fields on teardown. bind goes through twenty view ids in turn: it finds each view in the
 * source, casts it to the field's declared type and assigns it on the target. Three of these views
 * also get listeners that forward taps to the target's setTvEmpty, setLienarBack and
 * setIvLocationDown methods. unbind sets the same twenty fields to null, so the target must not
 * touch them again until bind runs.
 */
package com.brivanor.banya.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brivanor.banya.R;
import com.baidu.mapapi.map.MapView;

public class SelectEndAddressActivity$$ViewBinder<T extends SelectEndAddressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each found view is used at once by the cast
        // and listener lines that follow, so each lookup must stay next to its own cast.
        View view;
        // findRequiredView treats every id here as mandatory. The quoted text names the field in
        // the error raised when the layout lacks that id, and castView reuses it if the view has
        // the wrong type.
        view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
        view = finder.findRequiredView(source, R.id.rl_top_view, "field 'rlTopView'");
        target.rlTopView = finder.castView(view, R.id.rl_top_view, "field 'rlTopView'");
        view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.rlMap, "field 'rlMap'");
        target.rlMap = finder.castView(view, R.id.rlMap, "field 'rlMap'");
        view = finder.findRequiredView(source, R.id.lv_search, "field 'lvSearch'");
        target.lvSearch = finder.castView(view, R.id.lv_search, "field 'lvSearch'");
        view = finder.findRequiredView(source, R.id.iv_my_position, "field 'ivMyPosition'");
        target.ivMyPosition = finder.castView(view, R.id.iv_my_position, "field 'ivMyPosition'");
        // The description names both the field and the method because this view is also the click
        // source for setTvEmpty.
        view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty' and method 'setTvEmpty'");
        target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a fast double tap calls the target method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setTvEmpty();
            }
        });
        // Tapping the back container calls setLienarBack, which closes the activity.
        view = finder.findRequiredView(source, R.id.linear_back, "field 'linearBack' and method 'setLienarBack'");
        target.linearBack = finder.castView(view, R.id.linear_back, "field 'linearBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setLienarBack();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_select_address, "field 'tvSelectAddress'");
        target.tvSelectAddress = finder.castView(view, R.id.tv_select_address, "field 'tvSelectAddress'");
        view = finder.findRequiredView(source, R.id.real_select_address, "field 'realSelectAddress'");
        target.realSelectAddress = finder.castView(view, R.id.real_select_address, "field 'realSelectAddress'");
        view = finder.findRequiredView(source, R.id.iv_voice, "field 'ivVoice'");
        target.ivVoice = finder.castView(view, R.id.iv_voice, "field 'ivVoice'");
        view = finder.findRequiredView(source, R.id.linear_head, "field 'linearHead'");
        target.linearHead = finder.castView(view, R.id.linear_head, "field 'linearHead'");
        view = finder.findRequiredView(source, R.id.iv_position, "field 'ivPosition'");
        target.ivPosition = finder.castView(view, R.id.iv_position, "field 'ivPosition'");
        view = finder.findRequiredView(source, R.id.bt_submit, "field 'btSubmit'");
        target.btSubmit = finder.castView(view, R.id.bt_submit, "field 'btSubmit'");
        // Tapping this button calls setIvLocationDown, which pans the map back to the user's
        // stored coordinates.
        view = finder.findRequiredView(source, R.id.iv_location_down, "field 'ivLocationDown' and method 'setIvLocationDown'");
        target.ivLocationDown = finder.castView(view, R.id.iv_location_down, "field 'ivLocationDown'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setIvLocationDown();
            }
        });
        view = finder.findRequiredView(source, R.id.iv, "field 'iv'");
        target.iv = finder.castView(view, R.id.iv, "field 'iv'");
        view = finder.findRequiredView(source, R.id.tv_finish, "field 'tvFinish'");
        target.tvFinish = finder.castView(view, R.id.tv_finish, "field 'tvFinish'");
        view = finder.findRequiredView(source, R.id.real_speek, "field 'realSpeek'");
        target.realSpeek = finder.castView(view, R.id.real_speek, "field 'realSpeek'");
        view = finder.findRequiredView(source, R.id.iv_voice_ic, "field 'ivVoiceIc'");
        target.ivVoiceIc = finder.castView(view, R.id.iv_voice_ic, "field 'ivVoiceIc'");
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the activity's references to the views. The click listeners set
        // in bind stay on the views, because nothing here removes them.
        target.etSearch = null;
        target.rlTopView = null;
        target.mapView = null;
        target.rlMap = null;
        target.lvSearch = null;
        target.ivMyPosition = null;
        target.tvEmpty = null;
        target.linearBack = null;
        target.tvSelectAddress = null;
        target.realSelectAddress = null;
        target.ivVoice = null;
        target.linearHead = null;
        target.ivPosition = null;
        target.btSubmit = null;
        target.ivLocationDown = null;
        target.iv = null;
        target.tvFinish = null;
        target.realSpeek = null;
        target.ivVoiceIc = null;
        target.ivBack = null;
    }
}
