/*
 * Two-column picker for a three-level category tree passed in the intent as data. rv1 lists the
 * top level, and rv2 shows the chosen top-level entry's second level together with its third-level
 * items. init reshapes the tree so each second-level entry shown has a third level, preselects the
 * first top-level entry and fills rv2. Picking a third-level item records its positions and shows
 * m_right, and tapping m_right returns that item's cname, id and service as the result.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.adapter.Instruct1Adapter;
import com.example.administrator.redpacket.modlues.firstPage.adapter.InstructAdapter;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列的
 */
public class InstructType2Activity extends BaseActivity implements View.OnClickListener {
  
  @Override
  protected int setLayoutId() {
    return R.layout.activity_instruct_type2;
  }
  
  @Override
  protected void findViews() {
    findViewById(R.id.m_back).setOnClickListener(this);
    rv1 = findViewById(R.id.rv1);
    rv2 = findViewById(R.id.rv2);
    m_right = findViewById(R.id.m_right);
    m_right.setOnClickListener(this);
  }
  
  
  @Override
  protected void initEvent() {
  
  }
  
  @Override
  protected void init() {
    
    // getExtras() must be non-null; a missing data list only shows a toast and leaves both lists
    // empty.
    data = (ArrayList<GetNewTrade.NewTradeBean>) getIntent().getExtras().getSerializable("data");
    
    if (data == null) {
      ToastUtil.showToast(this, "参数不能为空");
      return;
    }
    // m_right stays hidden until a third-level item is picked, so it cannot be tapped before the
    // positions are recorded.
    m_right.setVisibility(View.GONE);
    
    rv1.setLayoutManager(new LinearLayoutManager(InstructType2Activity.this));
    rv2.setLayoutManager(new LinearLayoutManager(InstructType2Activity.this));
    
    InstructAdapter mAdapter = new InstructAdapter(R.layout.layout_instruct_type_1, data);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clears the selection flag on all three levels, not just the top, before marking the
        // tapped entry.
        for (GetNewTrade.NewTradeBean item : data) {
          item.setSelect(false);
          if (item.getChild() != null)
            for (GetNewTrade.NewTradeBean child : item.getChild()) {
              child.setSelect(false);
              if (child.getChild() != null)
                for (GetNewTrade.NewTradeBean grandchild : child.getChild()) {
                  grandchild.setSelect(false);
                }
            }
        }
        data.get(position).setSelect(true);
        adapter.notifyDataSetChanged();
        
        // index is what onClick reads the top level from. m_right is hidden again because any
        // earlier pick belonged to the previous category.
        index=position;
        showLeft(data.get(position).getChild());
        m_right.setVisibility(View.GONE);
      }
    });
    rv1.setAdapter(mAdapter);
    // If any second-level entry under an item has a third level, each sibling without one gets a
    // list holding only itself. Otherwise all siblings are gathered into the first one's list: for
    // children A, B, C with no third levels, A ends with [A, B, C]. The assignment below runs on
    // every pass, but it always hands over the same growing list.
    for (GetNewTrade.NewTradeBean item : data) {
      if (item.getChild() == null) continue;
      boolean hasGrandchildren = false;
      for (GetNewTrade.NewTradeBean child : item.getChild()) {
        if (child.getChild() != null && child.getChild().size() > 0) {
          hasGrandchildren = true;
        }
      }
      
      ArrayList<GetNewTrade.NewTradeBean> gathered = new ArrayList<>();
      for (GetNewTrade.NewTradeBean child : item.getChild()) {
        
        if (hasGrandchildren) {
          if (child.getChild() == null || child.getChild().size() == 0) {
            /* 当分类只有二级的时候，没有第三层，然后给二级数据添加第三层,就是它本身*/
            ArrayList<GetNewTrade.NewTradeBean> selfList = new ArrayList<>();
            selfList.add(child);
            child.setChild(selfList);
          }
        } else {
          gathered.add(child);
        }
        if (item.getChild().size() > 0 && !hasGrandchildren) {
          item.getChild().get(0).setChild(gathered);
        }
      }
    }
  
    // Drops second-level entries that still have no third level. After the reshaping this hits
    // only the gathered siblings: in the A, B, C example, B and C are removed and the item keeps
    // just A, whose list still holds all three.
    for (GetNewTrade.NewTradeBean item : data) {
      List<GetNewTrade.NewTradeBean> childless = new ArrayList<>();
      if (item.getChild() != null) {
        for (GetNewTrade.NewTradeBean child : item.getChild()) {
          if (child.getChild() != null && child.getChild().size() != 0)
          {}else {
            childless.add(child);
          }
        }
      }
      if (item.getChild() != null) {
        item.getChild().removeAll(childless);
      }
    }
    
    // The first top-level entry starts selected and shown. A null child list is swapped for an
    // empty one so the adapter always gets a list.
    if (data.size()>0){
      data.get(0).setSelect(true);
      if (data.get(0).getChild() == null) {
        data.get(0).setChild(new ArrayList<GetNewTrade.NewTradeBean>());
      }
      showLeft(data.get(0).getChild());
    }
  }
  
  /**
   * Each call builds a new adapter over the given list and a new listener that stores the reported
   * positions for onClick.
   */
  private void showLeft(List<GetNewTrade.NewTradeBean> list) {
    Instruct1Adapter mAdapter2 = new Instruct1Adapter(R.layout.layout_instruct_type_2, list);
    rv2.setAdapter(mAdapter2);
    
    mAdapter2.setOnItemClick(new Instruct1Adapter.OnItemClick() {
      @Override
      public void onItemClick(int index1, int index2) {
        m_right.setVisibility(View.VISIBLE);
        fisrt_index=index1;
        second_index=index2;
      }
    });
    
  }
  
  @Override
  protected void loadData() {
  
  }
  
  
  RecyclerView rv1, rv2;
  ArrayList<GetNewTrade.NewTradeBean> data;
  
  View m_right;
  
  /**
   * index is the top-level position; fisrt_index and second_index are the second- and third-level
   * positions inside it, as onClick reads them.
   */
  int index = 0,fisrt_index=0,second_index=0;
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Back closes without setting a result, so the caller sees a cancel; any other id returns
      // before finish.
      case R.id.m_back:
        break;
      case R.id.m_right:
        Intent intent = new Intent();
        intent.putExtra("type", data.get(index).getChild().get(fisrt_index).getChild().get(second_index).getCname());
        intent.putExtra("id", data.get(index).getChild().get(fisrt_index).getChild().get(second_index).getId());
        intent.putExtra("service", data.get(index).getChild().get(fisrt_index).getChild().get(second_index).getService());
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
      default:
        return;
    }
    finish();
  }
}
