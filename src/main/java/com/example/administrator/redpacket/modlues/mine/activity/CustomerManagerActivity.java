/*
 * Hosts the customer-management screen and picks which fragment fills fl_content from the
 * logged-in user's type.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.modlues.mine.fragment.CompanyCustomerManagerFragment;
import com.example.administrator.redpacket.modlues.mine.fragment.SaleCustomerManagerFragment;

/*
* 进入客户管理之前,先判断你是什么用户,,厂家还是销售
*
* */
public class CustomerManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_manager);
    }

    /**
     * This runs on every resume. replace() puts a new fragment into fl_content and removes one
     * that is already there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The type is compared with the string "3", so a null or any other value falls to the sale
        // branch, and only type 3 gets CompanyCustomerManagerFragment. Because the check repeats
        // on each resume, a type change made elsewhere takes effect when the user comes back.
        if ("3".equals(NewUserInfo.getInstance().getUser_type())) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, new CompanyCustomerManagerFragment());
            transaction.commit();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_content, new SaleCustomerManagerFragment());
            transaction.commit();
        }
    }
}
