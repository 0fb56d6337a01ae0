/*
 * Single-column drill-down picker for service types passed in the intent as data. Tapping an entry
 * that has children starts another instance of this activity over those children with
 * startActivityForResult. Tapping a leaf marks it and shows m_right, which returns the leaf's
 * cname as type along with its id. The check-mark list is an anonymous BaseAdapter that draws
 * straight from mList by position.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.util.StatusBarCompat;

import java.util.ArrayList;

/**
 * 服务类型
 */
public class InstructTypeActivity extends BaseActivity implements View.OnClickListener {
    
    @Override
    protected int setLayoutId() {
        return R.layout.activity_instruct_type;
    }
    
    @Override
    protected void findViews() {
        mListView = findViewById(R.id.list_view);
    }
    
    
    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry with at least one child opens a deeper level instead of becoming
                // selectable.
                if (mList.get(position).getChild() != null && mList.get(position).getChild().size() > 0) {  //有子项
                    findViewById(R.id.m_right).setVisibility(View.GONE);
                    ArrayList<GetNewTrade.NewTradeBean> children = mList.get(position).getChild();
                    Intent intent = new Intent(InstructTypeActivity.this, InstructTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", children);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_type);
                } else {
                    // Redrawing the list moves the check mark to the tapped leaf.
                    selectPostion = position;
                    mAdapter.notifyDataSetChanged();
                    findViewById(R.id.m_right).setVisibility(View.VISIBLE);
                }
                
            }
        });
        
        findViewById(R.id.m_right).setOnClickListener(this);
        findViewById(R.id.m_back).setOnClickListener(this);
    }
    
    @Override
    protected void loadData() {
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back closes without a result, which a parent level of this picker ignores because it
            // only acts on RESULT_OK.
            case R.id.m_back:
                break;
            case R.id.m_right:
                Intent intent = new Intent();
                // type carries the entry's cname; a parent level relays both extras by reading
                // them as strings.
                intent.putExtra("type", mList.get(selectPostion).getCname());
                intent.putExtra("id", mList.get(selectPostion).getId());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                return;
        }
        finish();
    }
    
    
    /**
     * Starts at 0, so the first row shows the check mark, and confirming before any tap returns
     * the first entry.
     */
    int selectPostion = 0;
    ArrayList<GetNewTrade.NewTradeBean> mList = new ArrayList<>();
    
    ListView mListView;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a confirmed nested pick is forwarded, and this level closes too so the chain
        // unwinds to the first caller. A cancelled nested level leaves this one open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_type) {
                Intent intent = new Intent();
                intent.putExtra("type", data.getStringExtra("type"));
                intent.putExtra("id", data.getStringExtra("id"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
    
    /**
     * Request code for the nested level started from the item click; onActivityResult ignores
     * other codes.
     */
    int REQUEST_type = 3;
    
    @Override
    protected void init() {
        // Color.parseColor throws IllegalArgumentException if the main color string cannot be
        // parsed.
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this,Color.parseColor(App.getMainColor()));
        // The data extra must be present; a null list fails in addAll.
        ArrayList<GetNewTrade.NewTradeBean> data = (ArrayList<GetNewTrade.NewTradeBean>) getIntent().getExtras().getSerializable("data");
        mList.addAll(data);
        mListView.setAdapter(mAdapter);
        // Reduces to: the list is non-empty and its first entry has no children, since the middle
        // test is always false once the size is non-zero. An empty list, or a first entry with
        // children, keeps m_right hidden; a first entry with a null child list shows it.
        if (mList.size() != 0 && (mList.size() <= 0 || mList.get(0).getChild() == null || mList.get(0).getChild().size() <= 0)) {
            findViewById(R.id.m_right).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.m_right).setVisibility(View.GONE);
        }
    }
    
    
    /**
     * getItem and getItemId return placeholders; rows and clicks are resolved by position against
     * mList.
     */
    BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, so every field below must be set on each
            // call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_hobbit, null);
            }
            ImageView iv_select = convertView.findViewById(R.id.iv_select);
            TextView tv_content = convertView.findViewById(R.id.tv_content);
            tv_content.setText(mList.get(position).getCname());
            // Reset to visible first because a recycled row may have been hidden for an unselected
            // entry.
            iv_select.setVisibility(View.VISIBLE);
            if (position==selectPostion){
                iv_select.setImageResource(R.mipmap.icon_choose);
            }else {
                iv_select.setVisibility(View.GONE);
            }
            
           
            return convertView;
        }
    };
}
