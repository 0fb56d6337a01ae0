/*
 * Shows one person's profile in six text views. setPerson stores the bean and fills the views, but
 * it only fills them once findViews has bound them. onResume replays the stored bean, so a bean
 * handed in before the view exists is shown once the fragment resumes.
 */
package com.example.administrator.redpacket.modlues.chat.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.modlues.chat.bean.PersonBean;

public class PersonFragment extends BaseFragment {
    @Override
    protected void initEvent() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews(View rootView) {
        // Until this runs, the view fields are null, and setPerson uses tvSex alone to detect that
        // state.
        tvSex = rootView.findViewById(R.id.tv_sex);
        tvBirthDay = rootView.findViewById(R.id.tv_birthday);
        tvBlessings = rootView.findViewById(R.id.tv_blessings);
        tvGoldCoin = rootView.findViewById(R.id.tv_gold_coin);
        tvMoney = rootView.findViewById(R.id.tv_money);
        tvScore = rootView.findViewById(R.id.tv_score);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_person;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies a bean that setPerson stored while the views were still unbound.
        if (person != null)
            setPerson(person);
    }

    @Override
    protected void requestNetData() {

    }

    PersonBean person;
    TextView tvSex, tvBirthDay, tvBlessings, tvGoldCoin, tvMoney, tvScore;
    /**
     * The bean is stored before the null checks, so an early return still leaves it for onResume
     * to show.
     */
    public void setPerson(PersonBean person){
        this.person = person;
        if( tvSex == null || person == null ){
            return;
        }
        // Only the codes "0", "1" and "2" set a label; any other code leaves tvSex showing
        // whatever text it had before.
        switch (person.getData().getGender()){
            case "0":

                tvSex.setText("保密");
                break;
            case "1":

                tvSex.setText("男");
                break;
            case "2":

                tvSex.setText("女");
                break;
        }
        tvBirthDay.setText(person.getData().getBirth());
        tvBlessings.setText(person.getData().getExtcredits1());
        tvGoldCoin.setText(person.getData().getExtcredits2());
        tvMoney.setText(person.getData().getExtcredits3());
        tvScore.setText(person.getData().getCredits());
    }
}
