// Stand-in for the CityPicker library's JD-style JDCityPicker (not served): a bottom dialog with a
// row of tabs (province | city | district) over one list. Picking a province lists its cities,
// picking a city lists its districts, and picking a district reports all three through
// OnCityItemClickListener.onSelected and closes; a tab goes back to that level. Cancelling the
// dialog (its close button, back, a touch outside) calls onCancel. The places come from
// china_city_data.json beside this class on the class path (a small sample of provinces, cities
// and districts).
package com.lljjcoder.style.cityjd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class JDCityPicker {

    static final String DATA_RESOURCE = "china_city_data.json";
    private static final String UNSELECTED = "请选择";
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;
    private static final int COLOR_SELECTED = 0xFFE4393C;
    private static final int COLOR_NORMAL = 0xFF333333;

    private static List<ProvinceBean> provinceCache;

    private Context context;
    private JDCityConfig config = new JDCityConfig.Builder().build();
    private OnCityItemClickListener listener;

    private Dialog dialog;
    private final TextView[] tabs = new TextView[3];
    private ListView listView;
    private ArrayAdapter<String> listAdapter;
    private final List<ProvinceBean> provinces = new ArrayList<>();
    private ProvinceBean selectedProvince;
    private CityBean selectedCity;
    private int level;

    public void init(Context context) {
        this.context = context;
        provinces.clear();
        provinces.addAll(loadProvinces());
    }

    public void setConfig(JDCityConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Opens the picker at the province list. */
    public void showCityPicker() {
        if (context == null) {
            throw new IllegalStateException("JDCityPicker.init(context) must be called first");
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        selectedProvince = null;
        selectedCity = null;
        showLevel(LEVEL_PROVINCE);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        }
    }

    private void hidePicker() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog buildDialog() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(dp(16), dp(12), dp(16), dp(12));
        TextView title = new TextView(context);
        title.setText("所在地区");
        title.setTextColor(COLOR_NORMAL);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setTextColor(0xFF999999);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        titleBar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar);

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setPadding(dp(8), 0, dp(8), 0);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setPadding(dp(8), dp(8), dp(8), dp(8));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            tabs[i] = tab;
        }
        root.addView(tabBar);

        View divider = new View(context);
        divider.setBackgroundColor(0xFFEEEEEE);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        d.setContentView(root);
        d.setCanceledOnTouchOutside(true);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return d;
    }

    private void onItemPicked(int position) {
        switch (level) {
            case LEVEL_PROVINCE:
                selectedProvince = provinces.get(position);
                selectedCity = null;
                showLevel(LEVEL_CITY);
                break;
            case LEVEL_CITY:
                selectedCity = selectedProvince.getCityList().get(position);
                if (config.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                    finish(null);
                } else {
                    showLevel(LEVEL_DISTRICT);
                }
                break;
            default:
                finish(selectedCity.getCityList().get(position));
                break;
        }
    }

    private void finish(DistrictBean district) {
        if (listener != null) {
            listener.onSelected(selectedProvince, selectedCity, district);
        }
        hidePicker();
    }

    /** Lists the places of one level and shows the tabs up to it. */
    private void showLevel(int newLevel) {
        if (newLevel >= LEVEL_CITY && selectedProvince == null) {
            newLevel = LEVEL_PROVINCE;
        }
        if (newLevel >= LEVEL_DISTRICT && selectedCity == null) {
            newLevel = LEVEL_CITY;
        }
        level = newLevel;
        if (level == LEVEL_PROVINCE) {
            selectedProvince = null;
            selectedCity = null;
        } else if (level == LEVEL_CITY) {
            selectedCity = null;
        }

        List<String> names = new ArrayList<>();
        if (level == LEVEL_PROVINCE) {
            for (ProvinceBean p : provinces) {
                names.add(p.getName());
            }
        } else if (level == LEVEL_CITY) {
            for (CityBean c : selectedProvince.getCityList()) {
                names.add(c.getName());
            }
        } else {
            for (DistrictBean d : selectedCity.getCityList()) {
                names.add(d.getName());
            }
        }
        listAdapter.clear();
        listAdapter.addAll(names);
        listAdapter.notifyDataSetChanged();
        listView.setSelection(0);

        setTab(LEVEL_PROVINCE, selectedProvince != null ? selectedProvince.getName() : UNSELECTED, level == LEVEL_PROVINCE);
        setTab(LEVEL_CITY, selectedCity != null ? selectedCity.getName() : UNSELECTED, level == LEVEL_CITY);
        setTab(LEVEL_DISTRICT, UNSELECTED, level == LEVEL_DISTRICT);
        tabs[LEVEL_CITY].setVisibility(level >= LEVEL_CITY ? View.VISIBLE : View.GONE);
        tabs[LEVEL_DISTRICT].setVisibility(level >= LEVEL_DISTRICT ? View.VISIBLE : View.GONE);
    }

    private void setTab(int index, String text, boolean current) {
        tabs[index].setText(text);
        tabs[index].setTextColor(current ? COLOR_SELECTED : COLOR_NORMAL);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** Reads (once) the province → city → district tree from the class path resource. */
    static synchronized List<ProvinceBean> loadProvinces() {
        if (provinceCache != null) {
            return provinceCache;
        }
        List<ProvinceBean> result = new ArrayList<>();
        // The CityPicker library reads this data from the app's assets through a Context, but this
        // stub reads it beside its own class on the class path, so the app's assets are never
        // consulted.
        InputStream in = JDCityPicker.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("city data " + DATA_RESOURCE + " is not on the class path");
        }
        try {
            JSONArray provinceArray = new JSONArray(readAll(in));
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject p = provinceArray.getJSONObject(i);
                ProvinceBean province = new ProvinceBean();
                province.setId(p.optString("id"));
                province.setName(p.optString("name"));
                JSONArray cityArray = p.optJSONArray("cityList");
                for (int j = 0; cityArray != null && j < cityArray.length(); j++) {
                    JSONObject c = cityArray.getJSONObject(j);
                    CityBean city = new CityBean();
                    city.setId(c.optString("id"));
                    city.setName(c.optString("name"));
                    JSONArray districtArray = c.optJSONArray("cityList");
                    for (int k = 0; districtArray != null && k < districtArray.length(); k++) {
                        JSONObject d = districtArray.getJSONObject(k);
                        DistrictBean district = new DistrictBean();
                        district.setId(d.optString("id"));
                        district.setName(d.optString("name"));
                        city.getCityList().add(district);
                    }
                    province.getCityList().add(city);
                }
                result.add(province);
            }
        } catch (JSONException | IOException e) {
            throw new IllegalStateException("city data " + DATA_RESOURCE + " cannot be read", e);
        }
        provinceCache = result;
        return result;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
