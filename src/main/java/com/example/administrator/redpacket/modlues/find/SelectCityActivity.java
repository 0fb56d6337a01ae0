/*
 * Lets the user pick a city and returns its name in the extra city. Cities are read from the
 * city.json asset into one flat list grouped by initial letter. That list is shown below a header
 * holding the passed-in current city and a grid of six hot-city cells. A side index bar scrolls
 * the list to a letter, and typing in the search box shows a second list of matches. Tapping the
 * current city, a main-list row or a search row sets RESULT_OK and finishes.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.widget.SideIndexBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity {
    ImageView m_back;
    ListView listView;
    ListView searchListView;
    SideIndexBar cp_side_index_bar;
    /**
     * Every city in file order, each tagged with its group initial. The main adapter and the index
     * bar rely on cities with the same initial being adjacent.
     */
    List<CityBean> cityList=new ArrayList<>();
    /**
     * Matches for the current search text, rebuilt on each keystroke.
     */
    List<CityBean> searchList=new ArrayList<>();
    EditText etSearch;
    /**
     * Current city from the caller, shown in the header and returned unchanged if that header
     * entry is tapped.
     */
    String city="";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void findViews() {
        m_back = findViewById(R.id.m_back);
        listView = findViewById(R.id.list_view);
        searchListView = findViewById(R.id.list_view_search);
        cp_side_index_bar = findViewById(R.id.cp_side_index_bar);
        etSearch = findViewById(R.id.et_search);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initEvent() {
        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void init() {
        city = getIntent().getStringExtra("city");
        BaseAdapter searchListAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return searchList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                TextView textView= (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1,null);
                textView.setText(searchList.get(position).getName());
                return textView;
            }
        };
        searchListView.setAdapter(searchListAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("输入前确认执行该方法", "开始输入");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("输入过程中执行该方法", "文字变化");
                // Empty text hides the result list. Since every name contains the empty string,
                // the loop below still fills searchList with all cities while the list is hidden.
                if (TextUtils.isEmpty(charSequence)) {
                    searchListView.setVisibility(View.GONE);
                } else {
                    searchListView.setVisibility(View.VISIBLE);
                }
                searchList.clear();
                searchListAdapter.notifyDataSetChanged();
                for(int m=0;m<cityList.size();m++){
                    // A city matches if the uppercased input equals its initial exactly, or if its
                    // name contains the input. For example, typing b lists every city whose
                    // initial is B.
                    if(charSequence.toString().toUpperCase().equals(cityList.get(m).getType())||cityList.get(m).getName().contains(charSequence.toString())){
                        Log.e("输入过程中执行该方法", charSequence+":"+ cityList.get(m).getType()+" "+cityList.get(m).getName());
                        searchList.add(cityList.get(m));
                    }
                }
                searchListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("输入结束执行该方法", "输入结束");
            }
        });
        // On a read failure getJson returns a partial or empty string. The JSONObject constructor
        // then throws into the catch below, and cityList stays empty.
        String json = getJson("city.json",this);
        try {
            // Expected shape: an object whose city array holds groups, each with an initial and a
            // list of objects carrying a name.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray cityCode=jsonObject.getJSONArray("city");
            for(int i=0;i<cityCode.length();i++){
                JSONObject stageObject=cityCode.getJSONObject(i);
                String type=stageObject.getString("initial");
                JSONArray jsonArray=stageObject.getJSONArray("list");
                for (int j=0;j<jsonArray.length();j++){
                    JSONObject cityObject=jsonArray.getJSONObject(j);
                    String cityName=cityObject.getString("name");
                    CityBean cityBean=new CityBean(cityName,type);
                    cityList.add(cityBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseAdapter baseAdapter=new BaseAdapter() {
            @Override
            public int getCount() {
                return cityList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                View view1=getLayoutInflater().inflate(R.layout.layout_city,null);
                TextView tv_name=view1.findViewById(R.id.tv_name);
                TextView tv_type=view1.findViewById(R.id.tv_type);

                tv_name.setText(cityList.get(position).getName());
                tv_type.setText(cityList.get(position).getType());
                // The initial letter is shown only on the first row of each group. Row 0 always
                // shows it, and a later row shows it only when its initial differs from the row
                // above, as when the last A city is followed by the first B city.
                if(position==0){
                    tv_type.setVisibility(View.VISIBLE);
                }else {
                    if(cityList.get(position).getType().equals(cityList.get(position-1).getType())){
                        tv_type.setVisibility(View.GONE);
                    }else {
                        tv_type.setVisibility(View.VISIBLE);
                    }
                }
                return view1;
            }
        };
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent=new Intent();
                // The search list has no header, so position indexes searchList directly.
                intent.putExtra("city",searchList.get(position).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // The header is added to listView, so listView positions are one higher than the matching
        // cityList indexes.
        View headerView= getLayoutInflater().inflate(R.layout.layout_location_header,null);
        TextView tv_current_city=headerView.findViewById(R.id.tv_current_city);
        tv_current_city.setText(city);
        tv_current_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.putExtra("city",city);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        GridView gridView=headerView.findViewById(R.id.grid_view);
        // The six hot-city cells are inflated from a fixed layout with nothing bound to them, and
        // no click listener is set on the grid here.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 6;
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                return getLayoutInflater().inflate(R.layout.layout_hot_city,null);
            }
        });
        listView.addHeaderView(headerView);
        listView.setAdapter(baseAdapter);
        cp_side_index_bar.setOnIndexChangedListener(new SideIndexBar.OnIndexTouchedChangedListener() {
            @Override
            public void onIndexChanged(String index, int position) {
                // Index 0 scrolls to the very top, showing the header. Any other index jumps to
                // the first city with that initial; a letter with no cities leaves the list where
                // it is.
                if(position!=0){
                    for(int m=0;m<cityList.size();m++){
                        if(index.equals(cityList.get(m).getType())){
                            // The header count is added because setSelection counts the header as
                            // a row.
                            listView.setSelection(m + listView.getHeaderViewsCount());
                            break;
                        }
                    }
                }else {
                    listView.setSelection(0);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header view
                int position=i-1;
                // A tap on the header gives i of 0 and position -1, which is ignored here; the
                // header's own current-city view handles its click.
                if(position>=0) {
                    Intent intent = new Intent();
                    intent.putExtra("city", cityList.get(position).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Reads a whole asset as text, joining lines without separators. On IOException it prints the
     * trace and returns whatever was read, possibly an empty string.
     */
    public static String getJson(String fileName,Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            try {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                // Closing in finally releases the asset stream even when a read fails.
                bf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
