/*
 * Lets the user pick filter conditions for sex, age, marriage, income and a hobby, then returns
 * them to the calling screen as IDs plus a text summary. The first tap on any of the four option
 * rows fetches all four option sets from the server in one request, filling parallel display and
 * ID lists that later taps reuse. Each of those rows then opens a bottom wheel dialog whose OK
 * button writes the chosen text into that row's TextView. The hobby row instead starts a separate
 * picker activity and gets the name and ID back in onActivityResult. On save, each TextView's text
 * is looked up in its display list and the ID at the same index goes into the result intent, so
 * each display list and its ID list must stay index-aligned.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.mine.activity.HobbitActivity;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StatusBarCompat;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.WheelView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in the TextViews, the eight option lists and the pending temp values; nothing
 * is persisted, and the result leaves only through setResult when the save button is tapped.
 */
public class ChooseLimiteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These TextViews are the source of truth for the current choices: the dialogs write into them
     * and the save handler reads them back and matches their text against the option lists.
     */
    TextView tvSex, tvMarriage, tvIncome, tvWork, tvYear;
    /**
     * Passed to startActivityForResult for the hobby picker and compared in onActivityResult to
     * recognise that picker's result.
     */
    private static int hobbit_REQUEST_CODE = 0x1;
    /**
     * Empty or null means no hobby is chosen; save tests it with TextUtils.isEmpty, so the hobby
     * extras and text are only returned when it holds something. Set by loadData and by the hobby
     * picker result.
     */
    private String hobbitId = "";
    /**
     * Hobby name that goes back to the caller together with hobbitId and is shown in tvWork.
     */
    String hobbit = "";


    /**
     * Layout that holds the clickable rows and the TextViews looked up in findViews.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_limite_detail;
    }

    /**
     * loadData, onClick and the dialogs all read these fields, so they must be assigned before any
     * of those run.
     */
    @Override
    protected void findViews() {
        tvSex = findViewById(R.id.tv_sex);
        tvYear = findViewById(R.id.tv_year);
        tvMarriage = findViewById(R.id.tv_marriage);
        tvIncome = findViewById(R.id.tv_income);
        tvWork = findViewById(R.id.tv_work);
    }

    @Override
    protected void initEvent() {
        // Every clickable row and both header buttons share this activity as listener, and onClick
        // tells them apart by view id.
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_year).setOnClickListener(this);
        findViewById(R.id.ll_marriage).setOnClickListener(this);
        findViewById(R.id.ll_income).setOnClickListener(this);
        //头部返回按钮
        findViewById(R.id.m_back).setOnClickListener(this);
        //头部保存按钮
        findViewById(R.id.m_right).setOnClickListener(this);
        //工作
        findViewById(R.id.ll_work).setOnClickListener(this);

    }


    /**
     * ID lists parallel to the display lists below: entry i is the server key for the display
     * value at index i of the matching list, and both are refilled together from one response.
     */
    ArrayList<String> yearIDList = new ArrayList<>();
    ArrayList<String> sexIDlist = new ArrayList<>();
    ArrayList<String> marriageIDlist = new ArrayList<>();
    ArrayList<String> incomeIDlist = new ArrayList<>();

    /**
     * Pending year choice inside the open dialog; it only reaches tvYear when OK is tapped, so
     * Cancel leaves the shown value unchanged.
     */
    String tempYear = "全部";
    List<String> yearList = new ArrayList<>();
    /**
     * True until showDialog first runs; only that first call checks for an empty year list and
     * shows an error toast.
     */
    boolean firstYear = true;

    /**
     * Sex, marriage and income each use the same trio as year: a pending value, a display list and
     * a first-call flag, used by their own dialog method.
     */
    String tempSex = "全部";
    List<String> sexlist = new ArrayList<>();
    boolean firstSex = true;

    String tempMarriage = "全部";
    List<String> marriagelist = new ArrayList<>();
    boolean firstMarriage = true;

    String tempIncome = "全部";
    List<String> incomelist = new ArrayList<>();
    boolean firstIncome = true;


    @Override
    public void onClick(View v) {
        // Cases are matched by view id; the four option rows either reuse the cached lists or
        // fetch them first, while save, back and hobby act at once.
        switch (v.getId()) {
            case R.id.m_right://头部保存按钮
                Intent intent = new Intent();
                StringBuilder sb = new StringBuilder();
                // If the options were never loaded this puts an int 0, whereas the branch below
                // puts String IDs, so a reader of "sexId" sees a different extra type depending on
                // whether the sex row was ever opened.
                if (sexlist.size() == 0) {
                    intent.putExtra("sexId", 0);
                } else {
                    // Example: sexlist ["A","B"], sexIDlist ["0","1"], tvSex shows "B" gives index
                    // 1, so "sexId" is "1". Text not in the list gives -1 and the String "0".
                    int index = sexlist.indexOf(tvSex.getText().toString());
                    intent.putExtra("sexId", index != -1 ? sexIDlist.get(index) : "0");
                    // Only index 0, the first option, is left out of the summary; any other index,
                    // including -1 for text not in the list, appends the shown text.
                    if (index != 0) {
                        sb.append(tvSex.getText().toString());
                    }
                }

                if (yearList.size() == 0) {
                    intent.putExtra("yearId", 0);
                } else {
                    int index = yearList.indexOf(tvYear.getText().toString());
                    intent.putExtra("yearId", index != -1 ? yearIDList.get(index) : "0");
                    if (index != 0) {
                        sb.append(tvYear.getText().toString());
                    }
                }

                if (marriagelist.size() == 0) {
                    intent.putExtra("marriageId", 0);
                } else {
                    int index = marriagelist.indexOf(tvMarriage.getText().toString());
                    intent.putExtra("marriageId", index != -1 ? marriageIDlist.get(index) : "0");
                    if (index != 0) {
                        sb.append(tvMarriage.getText().toString());
                    }
                }

                if (incomelist.size() == 0) {
                    intent.putExtra("incomeId", 0);
                } else {
                    int index = incomelist.indexOf(tvIncome.getText().toString());
                    intent.putExtra("incomeId", index != -1 ? incomeIDlist.get(index) : "0");
                    if (index != 0) {
                        sb.append(tvIncome.getText().toString());
                    }
                }

                // The hobby is reported only when an ID is present; its shown name is appended to
                // the summary after the four option texts.
                if (!TextUtils.isEmpty(hobbitId)) {
                    intent.putExtra("hobbit", hobbit);
                    intent.putExtra("hobbitId", hobbitId);
                    sb.append(tvWork.getText().toString());
                }

                // The summary is the appended texts joined with no separator, e.g. "B" then a year
                // text "C" gives "BC"; it is empty when every row sits on its first option and no
                // hobby is set.
                intent.putExtra("limit", sb.toString());

                // The caller receives RESULT_OK together with every extra set above, and finish
                // closes this screen.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.m_back://头部返回按钮
                // Leaves without setResult, so the caller gets Android's default cancelled result
                // and no extras.
                finish();
                break;
            case R.id.ll_year://点击年龄
                // Once any fetch has filled the lists they are reused and no request is sent,
                // because one response fills all four option sets.
                if (yearList.size() > 0) {
                    showDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                    return;
                }
                // Tagged with this activity and sent with the current user token; the response is
                // handled in the callback below.
                OkGo.get("https://api.redpacket.example/api/redpaper/options.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The body is run through StringUtil.decode before JSON parsing,
                                // and the decoded text is logged.
                                String decodeString = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + decodeString);
                                try {
                                    JSONObject obj = new JSONObject(decodeString);
                                    String code = obj.getString("code");
                                    String msg = obj.getString("msg");
                                    // Only code "0" fills the lists and opens the dialog; any
                                    // other code shows the server's msg in a toast and leaves the
                                    // lists as they were.
                                    if (code.equals("0")) {
                                        // All eight lists are cleared first so a repeated fetch
                                        // cannot append duplicates or push a display list out of
                                        // step with its ID list.
                                        yearList.clear();
                                        sexlist.clear();
                                        marriagelist.clear();
                                        incomelist.clear();

                                        yearIDList.clear();
                                        sexIDlist.clear();
                                        marriageIDlist.clear();
                                        incomeIDlist.clear();

                                        JSONObject dataobj = obj.getJSONObject("data");
                                        // Each array element is an object with "key" and "value":
                                        // value goes to the display list and key to the ID list at
                                        // the same index, for age, sex, marry and revenue in turn.
                                        JSONArray ageary = dataobj.getJSONArray("age");//年龄数据
                                        for (int i = 0; i < ageary.length(); i++) {
                                            yearList.add(ageary.getJSONObject(i).getString("value"));
                                            yearIDList.add(ageary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray sexary = dataobj.getJSONArray("sex");//性别数据
                                        for (int i = 0; i < sexary.length(); i++) {
                                            sexlist.add(sexary.getJSONObject(i).getString("value"));
                                            sexIDlist.add(sexary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray marryary = dataobj.getJSONArray("marry");//婚姻数据
                                        for (int i = 0; i < marryary.length(); i++) {
                                            marriagelist.add(marryary.getJSONObject(i).getString("value"));
                                            marriageIDlist.add(marryary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray revenuearry = dataobj.getJSONArray("revenue");//收入数据
                                        for (int i = 0; i < revenuearry.length(); i++) {
                                            incomelist.add(revenuearry.getJSONObject(i).getString("value"));
                                            incomeIDlist.add(revenuearry.getJSONObject(i).getString("key"));
                                        }
                                        // The dialog opens only after all four arrays parsed, so
                                        // it always sees the freshly filled year list.
                                        showDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                    } else {
                                        ToastUtil.showToast(ChooseLimiteDetailActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    // A parse failure only prints the stack trace: no toast and no
                                    // dialog, and lists cleared before the failing array stay as
                                    // far as they had been filled.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                // Network or HTTP failure shows the generic error toast; the lists
                                // are untouched, so the next tap tries the request again if they
                                // are still empty.
                                ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                            }
                        });
                break;
            case R.id.ll_sex://点击性别
                // Same cache check and fetch as the age row, except that the sex dialog opens
                // afterwards.
                if (sexlist.size() > 0) {
                    showSexDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                    return;
                }
                // Sends the same request and fills all four option sets the same way as the age
                // row.
                OkGo.get("https://api.redpacket.example/api/redpaper/options.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decodeString = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + decodeString);
                                try {
                                    JSONObject obj = new JSONObject(decodeString);
                                    String code = obj.getString("code");
                                    String msg = obj.getString("msg");
                                    if (code.equals("0")) {
                                        yearList.clear();
                                        sexlist.clear();
                                        marriagelist.clear();
                                        incomelist.clear();

                                        yearIDList.clear();
                                        sexIDlist.clear();
                                        marriageIDlist.clear();
                                        incomeIDlist.clear();

                                        JSONObject dataobj = obj.getJSONObject("data");
                                        JSONArray ageary = dataobj.getJSONArray("age");//年龄数据
                                        for (int i = 0; i < ageary.length(); i++) {
                                            yearList.add(ageary.getJSONObject(i).getString("value"));
                                            yearIDList.add(ageary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray sexary = dataobj.getJSONArray("sex");//性别数据
                                        for (int i = 0; i < sexary.length(); i++) {
                                            sexlist.add(sexary.getJSONObject(i).getString("value"));
                                            sexIDlist.add(sexary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray marryary = dataobj.getJSONArray("marry");//婚姻数据
                                        for (int i = 0; i < marryary.length(); i++) {
                                            marriagelist.add(marryary.getJSONObject(i).getString("value"));
                                            marriageIDlist.add(marryary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray revenuearry = dataobj.getJSONArray("revenue");//收入数据
                                        for (int i = 0; i < revenuearry.length(); i++) {
                                            incomelist.add(revenuearry.getJSONObject(i).getString("value"));
                                            incomeIDlist.add(revenuearry.getJSONObject(i).getString("key"));
                                        }

                                        // Opens the sex dialog once the lists are filled.
                                        showSexDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                    } else {
                                        ToastUtil.showToast(ChooseLimiteDetailActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                            }
                        });
                break;
            case R.id.ll_marriage://点击婚姻
                // Same cache check and fetch, ending in the marriage dialog.
                if (marriagelist.size() > 0) {
                    showMarriageDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                    return;
                }
                OkGo.get("https://api.redpacket.example/api/redpaper/options.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decodeString = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + decodeString);
                                try {
                                    JSONObject obj = new JSONObject(decodeString);
                                    String code = obj.getString("code");
                                    String msg = obj.getString("msg");
                                    if (code.equals("0")) {
                                        yearList.clear();
                                        sexlist.clear();
                                        marriagelist.clear();
                                        incomelist.clear();

                                        yearIDList.clear();
                                        sexIDlist.clear();
                                        marriageIDlist.clear();
                                        incomeIDlist.clear();

                                        JSONObject dataobj = obj.getJSONObject("data");
                                        JSONArray ageary = dataobj.getJSONArray("age");//年龄数据
                                        for (int i = 0; i < ageary.length(); i++) {
                                            yearList.add(ageary.getJSONObject(i).getString("value"));
                                            yearIDList.add(ageary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray sexary = dataobj.getJSONArray("sex");//性别数据
                                        for (int i = 0; i < sexary.length(); i++) {
                                            sexlist.add(sexary.getJSONObject(i).getString("value"));
                                            sexIDlist.add(sexary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray marryary = dataobj.getJSONArray("marry");//婚姻数据
                                        for (int i = 0; i < marryary.length(); i++) {
                                            marriagelist.add(marryary.getJSONObject(i).getString("value"));
                                            marriageIDlist.add(marryary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray revenuearry = dataobj.getJSONArray("revenue");//收入数据
                                        for (int i = 0; i < revenuearry.length(); i++) {
                                            incomelist.add(revenuearry.getJSONObject(i).getString("value"));
                                            incomeIDlist.add(revenuearry.getJSONObject(i).getString("key"));
                                        }

                                        // Opens the marriage dialog once the lists are filled.
                                        showMarriageDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                    } else {
                                        ToastUtil.showToast(ChooseLimiteDetailActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                            }
                        });
                break;
            case R.id.ll_income://点击收入范围
                // Same cache check and fetch, ending in the income dialog.
                if (incomelist.size() > 0) {
                    showIncomeDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                    return;
                }
                OkGo.get("https://api.redpacket.example/api/redpaper/options.html")
                        .tag(this)
                        .params("token", NewUserInfo.getInstance().getToken())

                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String decodeString = StringUtil.decode(s);
                                LogUtil.e("tag", "onSuccess: " + decodeString);
                                try {
                                    JSONObject obj = new JSONObject(decodeString);
                                    String code = obj.getString("code");
                                    String msg = obj.getString("msg");
                                    if (code.equals("0")) {
                                        yearList.clear();
                                        sexlist.clear();
                                        marriagelist.clear();
                                        incomelist.clear();

                                        yearIDList.clear();
                                        sexIDlist.clear();
                                        marriageIDlist.clear();
                                        incomeIDlist.clear();

                                        JSONObject dataobj = obj.getJSONObject("data");
                                        JSONArray ageary = dataobj.getJSONArray("age");//年龄数据
                                        for (int i = 0; i < ageary.length(); i++) {
                                            yearList.add(ageary.getJSONObject(i).getString("value"));
                                            yearIDList.add(ageary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray sexary = dataobj.getJSONArray("sex");//性别数据
                                        for (int i = 0; i < sexary.length(); i++) {
                                            sexlist.add(sexary.getJSONObject(i).getString("value"));
                                            sexIDlist.add(sexary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray marryary = dataobj.getJSONArray("marry");//婚姻数据
                                        for (int i = 0; i < marryary.length(); i++) {
                                            marriagelist.add(marryary.getJSONObject(i).getString("value"));
                                            marriageIDlist.add(marryary.getJSONObject(i).getString("key"));
                                        }
                                        JSONArray revenuearry = dataobj.getJSONArray("revenue");//收入数据
                                        for (int i = 0; i < revenuearry.length(); i++) {
                                            incomelist.add(revenuearry.getJSONObject(i).getString("value"));
                                            incomeIDlist.add(revenuearry.getJSONObject(i).getString("key"));
                                        }
                                        // Opens the income dialog once the lists are filled.
                                        showIncomeDialog(ChooseLimiteDetailActivity.this, R.layout.dialog_year);
                                    } else {
                                        ToastUtil.showToast(ChooseLimiteDetailActivity.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(ChooseLimiteDetailActivity.this);
                            }
                        });
                break;
            case R.id.ll_work://点击爱好
                // The hobby picker gets type "0" and the current hobbitId; its answer arrives in
                // onActivityResult under hobbit_REQUEST_CODE.
                Intent intent1 = new Intent(this, HobbitActivity.class);
                intent1.putExtra("type", "0");
                intent1.putExtra("hobbitId", hobbitId);
                startActivityForResult(intent1, hobbit_REQUEST_CODE);
                break;
        }
    }


    /**
     * Builds a new bottom wheel dialog on every call, listing yearList, starting at the year
     * currently shown in tvYear, and copying the wheel's choice into tvYear only when OK is
     * tapped.
     */
    private void showDialog(Context context, @LayoutRes int layoutId) {
        // Only the first call checks for an empty list and returns with a toast; the flag is
        // cleared before the check, so later calls skip it.
        if (firstYear) {
            firstYear = false;
            if (yearList.size() <= 0) {
                ToastUtil.showToast(ChooseLimiteDetailActivity.this, "年龄参数错误");
                return;
            }
            tempYear = yearList.get(0);
        }
        // A new Dialog and view are inflated each time, so listeners never carry over from an
        // earlier opening.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // tempYear is set from the shown selection each time the dialog opens, so OK
                // without scrolling applies that selection.
                tvYear.setText(tempYear);
            }
        });
        // The layout passed in supplies the wheel; setOffset(2) is handed to WheelView as is.
        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(yearList);
        // Example: yearList ["a","b","c"] with tvYear showing "b" gives index 1 and tempYear "b";
        // text not in the list gives -1, and tempYear falls back to "a", the first item.
        int yearIndex = yearList.indexOf(tvYear.getText().toString());
        wheelView.setSeletion(yearIndex);
        // Resetting tempYear here on each opening makes OK without scrolling apply what the wheel
        // starts on, instead of a value left from a cancelled earlier opening.
        tempYear = yearIndex != -1 ? yearList.get(yearIndex) : (yearList.isEmpty() ? tempYear : yearList.get(0));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Each wheel stop overwrites the pending value; only the OK button copies it to
                // tvYear.
                tempYear = item;
            }
        });

        dialog.setContentView(view);

        // Full width, wrapped height and bottom gravity make the dialog a bottom sheet, with the
        // AnimBottom window animation.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same flow as showDialog, applied to sexlist, tempSex and tvSex.
     */
    private void showSexDialog(Context context, @LayoutRes int layoutId) {
        if (firstSex) {
            firstSex = false;
            if (sexlist.size() <= 0) {
                ToastUtil.showToast(ChooseLimiteDetailActivity.this, "性别参数错误");
                return;
            }
            tempSex = sexlist.get(0);
        }

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvSex.setText(tempSex);
            }
        });
        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(sexlist);
        // Same lookup as the year dialog: start at the shown text, or at the first option when
        // that text is not in sexlist.
        int sexIndex = sexlist.indexOf(tvSex.getText().toString());
        wheelView.setSeletion(sexIndex);
        tempSex = sexIndex != -1 ? sexlist.get(sexIndex) : (sexlist.isEmpty() ? tempSex : sexlist.get(0));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempSex = item;
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same flow as showDialog, applied to marriagelist, tempMarriage and tvMarriage.
     */
    private void showMarriageDialog(Context context, @LayoutRes int layoutId) {
        if (firstMarriage) {
            firstMarriage = false;
            if (marriagelist.size() <= 0) {
                ToastUtil.showToast(ChooseLimiteDetailActivity.this, "婚姻参数错误");
                return;
            }
            tempMarriage = marriagelist.get(0);
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvMarriage.setText(tempMarriage);
            }
        });
        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(marriagelist);
        // Starts at the shown marriage text, or at the first option when that text is not in the
        // list.
        int marriageIndex = marriagelist.indexOf(tvMarriage.getText().toString());
        wheelView.setSeletion(marriageIndex);
        tempMarriage = marriageIndex != -1 ? marriagelist.get(marriageIndex) : (marriagelist.isEmpty() ? tempMarriage : marriagelist.get(0));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempMarriage = item;
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Same flow as showDialog, applied to incomelist, tempIncome and tvIncome.
     */
    private void showIncomeDialog(Context context, @LayoutRes int layoutId) {
        if (firstIncome) {
            firstIncome = false;
            if (incomelist.size() <= 0) {
                ToastUtil.showToast(ChooseLimiteDetailActivity.this, "收入参数错误");
                return;
            }
            tempIncome = incomelist.get(0);
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, layoutId, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvIncome.setText(tempIncome);
            }
        });
        WheelView wheelView = view.findViewById(R.id.wheel_view_wv);
        wheelView.setOffset(2);
        wheelView.setItems(incomelist);
        // Starts at the shown income text, or at the first option when that text is not in the
        // list.
        int incomeIndex = incomelist.indexOf(tvIncome.getText().toString());
        wheelView.setSeletion(incomeIndex);
        tempIncome = incomeIndex != -1 ? incomelist.get(incomeIndex) : (incomelist.isEmpty() ? tempIncome : incomelist.get(0));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempIncome = item;
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Only the hobby picker is started for a result here; it returns the chosen name and ID as
     * String extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is logged and ignored, so the previous hobby choice
        // stays.
        if (!(resultCode == RESULT_OK)) {
            LogUtil.e("tag", "NOTRESULT_OK: ");
            return;
        }
        // Stores both extras and shows the name; a returned extra that is missing leaves the field
        // null, which save treats as no hobby for hobbitId.
        if (requestCode == hobbit_REQUEST_CODE) {
            hobbit = data.getStringExtra("hobbit");
            tvWork.setText(hobbit);
            hobbitId = data.getStringExtra("hobbitId");
        }
    }

    /**
     * Tints the top bar and the status bar with the app's main colour; Color.parseColor throws if
     * App.getMainColor() is not a colour string it can parse.
     */
    @Override
    protected void init() {
        findViewById(R.id.topbar).setBackgroundColor(Color.parseColor(App.getMainColor()));
        StatusBarCompat.compat(this, Color.parseColor(App.getMainColor()));
    }

    /**
     * Seeds the hobby from the launching intent so an earlier choice is shown and sent again on
     * save; getStringExtra returns null for a missing extra, which leaves tvWork empty and makes
     * save skip the hobby.
     */
    @Override
    protected void loadData() {
        hobbitId = getIntent().getStringExtra("hobbitId");
        hobbit = getIntent().getStringExtra("hobbit");
        tvWork.setText(hobbit);
    }
}
