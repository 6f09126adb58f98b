/*
 * Lets the user pick a city from a list loaded from a bundled raw resource, grouped and sorted by
 * the pinyin of each name. initViews reads the resource as GBK text, and parseCityNames pulls
 * every city name out of the province array. buildCityList then turns each name into a CityItem
 * tagged with an index letter, and the list is sorted with PinyinComparator before CityAdapter
 * shows it. Typing in the filter box and touching letters on the side bar are handled by listener
 * objects that receive the activity. The static methods expose the list view, the adapter and the
 * private filter to other classes.
 */
package net.mirato.ipcam.installserver;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;
import net.mirato.ipcam.installserver.citysort.ClearEditText;
import net.mirato.ipcam.installserver.citysort.SideBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LetterTouchListener;
import unnamed.CityItemClickListener;
import unnamed.CityFilterWatcher;
import unnamed.PinyinHelper;
import unnamed.PinyinComparator;
import unnamed.CityAdapter;
import unnamed.CityItem;

public class InstallServer_Modify_City extends BaseActivity {

    /**
     * Holds the full sorted city list. filterCities reads from it, and for an empty filter it
     * hands this same list to the adapter.
     */
    private List<CityItem> cities;		// 城市列表
    private CityAdapter cityAdapter; 	// 放置城市

    // 右侧放置的城市导航
    private SideBar sideBar;
    private TextView dialogText;
    // 筛选
    private ClearEditText filterEdit;

    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;

    private ListView cityListView;

    public static ListView getCityListView(InstallServer_Modify_City activity) {
        return activity.cityListView;
    }

    public static CityAdapter getCityAdapter(InstallServer_Modify_City activity) {
        return activity.cityAdapter;
    }

    public static void applyFilter(InstallServer_Modify_City activity, String filterStr) {
        activity.filterCities(filterStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installserver_modifycity);
        initTitle(getString(R.string.is_changeCity_title));

        initBackButton();
        bindTitleButtons();

        initViews();
    }

    /**
     * 初始化视图
     */

    private void initViews() {
        // 从raw文件中把所有城市读出来
        InputStream in = getResources().openRawResource(R.raw.cities);
        String cityJson = readStreamAsString(in);

        // This must be set before buildCityList runs below, because each name is converted to
        // pinyin there.
        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new LetterTouchListener(this));

        //为listView设置item的点击事件
        cityListView = (ListView) findViewById(R.id.country_lvcountry);
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
        //设置adapter
        cities = buildCityList(parseCityNames(cityJson));
        /*根据a-z进行排序源数据*/
        Collections.sort(cities, pinyinComparator);
        // The adapter receives the list already sorted, so the letter groups appear in index order
        // from the first draw.
        cityAdapter = new CityAdapter(this, cities);
        cityListView.setAdapter(cityAdapter);

        //根据输入框输入值的改变来过滤搜索
        filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(new CityFilterWatcher(this));

    }

    /**
     *  根据城市名称列表返回从json文件中过来的城市列表
     */
    private List<CityItem> buildCityList(List<String> names) {
        List<CityItem> items = new ArrayList<CityItem>();
        for (int i = 0; i < names.size(); i++) {
            CityItem cityItem = new CityItem();
            cityItem.setName(names.get(i));//设置城市名称
			/*
			 * 这里主要是用来做城市的排序 这里是从汉字转拼音（这是一个城市排序的重点，也是难点） 我们最终要的其实就是上面的拼音
			 */
            String pinyin = pinyinHelper.getPinyin(names.get(i));
            // Only the first pinyin character, upper-cased, decides the index letter. A name whose
            // pinyin is "beijing" gets "B", while a pinyin that starts with anything other than A
            // to Z falls into "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

   			// 正则表达式，判断首字母是否是英文字母,不是英文字母则放在#中
            if (sortString.matches("[A-Z]")) {
                cityItem.setLetter(sortString);
            } else {
                cityItem.setLetter("#");
            }

            items.add(cityItem);
        }
        return items;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterCities(String filterStr) {
        // This new list is used only for a non-empty filter. An empty or null filter replaces it
        // with the full cities list itself.
        List<CityItem> filteredCities = new ArrayList<CityItem>();
        if (TextUtils.isEmpty(filterStr)) {
            filteredCities = cities;
        } else {
            filteredCities.clear();
            for (CityItem city : cities) {
                String name = city.getName();
                // A city matches if the typed text appears anywhere in its name or begins its
                // pinyin. For example, with pinyin "shanghai", the filter "shang" matches through
                // the pinyin, and a character typed from the name matches through indexOf.
                if (name.indexOf(filterStr) != -1 || pinyinHelper.getPinyin(name).startsWith(filterStr)) {
                    filteredCities.add(city);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filteredCities, pinyinComparator);
        // The adapter gets a newly sorted list each time, so the letter order holds while
        // filtering.
        cityAdapter.updateList(filteredCities);
    }


    private String readStreamAsString(InputStream in){
        InputStreamReader reader = null;
        try {
            // The raw bytes are decoded as GBK, so the resource must be stored in that encoding
            // for the names to come out correctly.
            reader = new InputStreamReader(in,"gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bReader = new BufferedReader(reader);
        StringBuffer sBuffer = new StringBuffer("");
        String line = "";
        try {
            // Each line is appended with a newline, so the JSON text keeps its line breaks.
            while((line = bReader.readLine()) !=null){
                sBuffer.append(line);
                sBuffer.append("\n");
            }
            bReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sBuffer.toString();
    }

    private List<String> parseCityNames(String jsonString){
        List<String> names = new ArrayList<String>();
        try {
            // Expects a top-level array of province objects, each holding its cities under "Value"
            // as objects with a "Name" field. Provinces without "Value" are skipped.
            JSONArray provinces = new JSONArray(jsonString);
            for (int i=0;i<provinces.length();i++){
                JSONObject provinceObj = provinces.getJSONObject(i);
                if(provinceObj.has("Value")){
                    JSONArray cities = provinceObj.optJSONArray("Value");
                    for (int j=0;j<cities.length();j++){
                        JSONObject cityObj = cities.optJSONObject(j);
                        // optString yields an empty name when a city object has no "Name".
                        names.add(cityObj.optString("Name"));
                    }
                }
            }
        } catch (JSONException e) {
            // On a parse error the names collected so far are still returned, so a broken file
            // gives a partial or empty list instead of an exception.
            e.printStackTrace();
        }
        return names;
    }
}
