/*
 * Launcher screen that lists the entries from main_entries and, on a tap, starts the activity
 * whose class name sits at the same position in main_screens.
 */
package net.mirato.ipcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 启动界面：列出不需要调用方数据的界面，点一项打开它
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String[] screens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTitle(getString(R.string.app_name));
        // Must stay parallel to main_entries: the clicked position indexes this array, so both
        // arrays need the same order.
        screens = getResources().getStringArray(R.array.main_screens);
        ListView listView = (ListView) findViewById(R.id.main_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_entries)));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // setClassName with this context resolves the name inside this app's package, so each
        // entry must be a full class name.
        intent.setClassName(this, screens[position]);
        // 安装订单列表读 "city"：空表示还没选城市
        intent.putExtra("city", "");
        startActivity(intent);
    }
}
