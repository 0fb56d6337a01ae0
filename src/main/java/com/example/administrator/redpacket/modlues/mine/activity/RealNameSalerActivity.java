/*
 * Collects a merchant's verification details and payout method and posts them to the server; when
 * the salerAuth extra is true it posts only a changed payout method. init reads the image paths,
 * address, shop name and prefilled name and code from the intent, and hides the identity rows when
 * salerAuth is set. Picking a trade opens InstructType2Activity for a result, and onActivityResult
 * stores the chosen id in tradId. The two bottom dialogs, cashWithdrawalDialog and
 * selectCardDialog, fill txType and bankCardId, which submit and changeInfo later send.
 * selectCardFlag carries a pending reopen of the card list across the trip to AddBankCardActivity,
 * and onResume acts on it.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.InstructType2Activity;
import com.example.administrator.redpacket.modlues.mine.adapter.DrawingSelectBankCardAdapter;
import com.example.administrator.redpacket.modlues.mine.adapter.DrawingTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.BankCardResult;
import com.example.administrator.redpacket.modlues.mine.been.DrawingTypeResult;
import com.example.administrator.redpacket.modlues.mine.been.GetNewTrade;
import com.example.administrator.redpacket.modlues.mine.been.NewUserInfo;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.SpotsUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.wang.avi.AVLoadingIndicatorView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  商户入驻的界面
 *   需要图片、地址  操作类型等参数
 */
public class RealNameSalerActivity extends BaseActivity implements View.OnClickListener {

	TextView et_trade, tv_drawing;
	EditText etName, etNumber;
	ImageView iv_bank_icon;
	TextView tv_submit;

	/**
	 * Taken from the path1 and path2 intent extras and sent unchanged as the shop_front and
	 * licence params in submit.
	 */
	String path1, path2;
	private String shop_name;
	private String address;
	/**
	 * Set in the same click as txType: "" for the first payout option or the chosen card's id for
	 * the second. It is sent as bankid by both submit and changeInfo.
	 */
	private String bankCardId;
	/**
	 * Decides whether the submit button calls changeInfo or submit, and whether the name, number
	 * and trade rows are shown.
	 */
	private boolean salerAuth;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_real_name_saler;
	}

	@Override
	protected void findViews() {
		etName = findViewById(R.id.et_name);
		etNumber = findViewById(R.id.et_number);
		et_trade = findViewById(R.id.et_trade);
		tv_drawing = findViewById(R.id.tv_drawing);
		iv_bank_icon = findViewById(R.id.iv_bank_icon);
		tv_submit = findViewById(R.id.tv_submit);
	}

	/**
	 * Nothing is fetched up front; the trade list, payout options and cards are requested only
	 * when their rows are tapped.
	 */
	@Override
	protected void loadData() {

	}

	@Override
	protected void initEvent() {
		findViewById(R.id.m_back).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
		findViewById(R.id.ll_trade).setOnClickListener(this);
		findViewById(R.id.ll_drawing).setOnClickListener(this);

		// onActivityResult reveals and fills these two views, so they must be bound before a trade
		// result comes back.
		ll_fee = findViewById(R.id.ll_fee);
		tv_fee = findViewById(R.id.tv_fee);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.m_back:
				finish();
				break;
			case R.id.tv_submit:
				if (salerAuth) {
					changeInfo();
				} else {
					submit();
				}

				break;

			case R.id.ll_trade:
				//选择行业类型接口
				if (getCardType != null) {
					ArrayList<GetNewTrade.NewTradeBean> data = getCardType.getData();
					Intent intent = new Intent(this, InstructType2Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_type);
				} else {
					final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
					dialog.show();

					// Every response in this class goes through StringUtil.decode before it is
					// parsed as JSON.
					OkGo.get("https://mp.service.example/v_1_0_1/Trade/lists.html")
							.execute(new StringCallback() {
								@Override
								public void onSuccess(String s, Call call, Response response) {
									String json = StringUtil.decode(s);
									LogUtil.i("tag", json);
									dialog.dismiss();
									try {
										// If parsing throws, the assignment never happens and
										// getCardType stays null, so the next tap fetches again.
										getCardType = new Gson().fromJson(json, GetNewTrade.class);
									} catch (Exception e) {
										e.printStackTrace();
										ToastUtil.showErrorToast(RealNameSalerActivity.this);
										return;
									}
									ArrayList<GetNewTrade.NewTradeBean> data = getCardType.getData();
									Intent intent = new Intent(RealNameSalerActivity.this, InstructType2Activity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", data);
									intent.putExtras(bundle);
									startActivityForResult(intent, REQUEST_type);

								}
								@Override
								public void onError(Call call, Response response, Exception e) {
									dialog.dismiss();
									super.onError(call, response, e);
									ToastUtil.showErrorToast(RealNameSalerActivity.this);
								}
							});
				}
				break;
			case R.id.ll_drawing:
				cashWithdrawalDialog();
				break;

		}

	}

	GetNewTrade getCardType;
	/**
	 * Request code that onActivityResult matches to recognise the trade picker's reply.
	 */
	int REQUEST_type = 1;

	TextView tv_fee;
	View ll_fee;
	/**
	 * Shared by the dialog callbacks, which parse their responses with it.
	 */
	final Gson gson = new Gson();

	@Override
	protected void init() {
		// A missing extra defaults to false, which gives the full first-time form labelled for
		// verification.
		salerAuth = getIntent().getBooleanExtra("salerAuth", false);
		if (salerAuth) {
			etName.setEnabled(false);
			findViewById(R.id.ll_name).setVisibility(View.GONE);
			etNumber.setEnabled(false);
			findViewById(R.id.ll_number).setVisibility(View.GONE);
			et_trade.setEnabled(false);
			findViewById(R.id.ll_select_trade).setVisibility(View.GONE);
			tv_submit.setText("修改");
		} else {
			tv_submit.setText("认证");
		}

		// A missing extra yields null, which is passed as-is into the submit request.
		path1 = getIntent().getStringExtra("path1");
		path2 = getIntent().getStringExtra("path2");
		address = getIntent().getStringExtra("address");
		shop_name = getIntent().getStringExtra("shop_name");
		etName.setText(getIntent().getStringExtra("name"));
		etNumber.setText(getIntent().getStringExtra("code"));
	}


	/**
	 * String form of the chosen option key, "1" or "2". It stays null until a choice is made, and
	 * both submit and changeInfo refuse to send while it is empty.
	 */
	private String txType;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous tradId, trade text and fee label in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_type) {
			tradId = data.getStringExtra("id");
			et_trade.setText(data.getStringExtra("type"));
			ll_fee.setVisibility(View.VISIBLE);

			// The picker's service extra is shown as a percentage; for example "0.6" is rendered
			// as "(平台服务费0.6%)".
			tv_fee.setText("(平台服务费" + data.getStringExtra("service") + "%)");
			return;
		}

	}

	private String tradId;


	/**
	 * Set when the user leaves for AddBankCardActivity; onResume then reopens the card list so a
	 * newly added card can be picked. selectCardDialog clears it first so the list reopens only
	 * once.
	 */
	boolean selectCardFlag = false;

	@Override
	protected void onResume() {
		super.onResume();
		if (selectCardFlag) {
			selectCardDialog();
		}
	}

	/**
	 * Shows a bottom sheet whose list starts empty and is filled when the getOption request for
	 * tx_type returns code 0. The loading indicator is hidden on both success and error. Tapping
	 * key 1 finishes the choice here, key 2 moves on to selectCardDialog, and any other key does
	 * nothing.
	 */
	public void cashWithdrawalDialog() {

		final Dialog dialog = new Dialog(RealNameSalerActivity.this, R.style.alert_dialog);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_drawing_type, null);
		dialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		AVLoadingIndicatorView avi = dialogView.findViewById(R.id.avi);

		RecyclerView recyclerView = dialogView.findViewById(R.id.recyler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(RealNameSalerActivity.this));
		// An empty adapter lets the dialog appear at once while the request is still running.
		ArrayList<DrawingTypeResult.DataBean> data = new ArrayList<>();
		final DrawingTypeAdapter drawingTypeAdapter = new DrawingTypeAdapter(R.layout.item_drawing_type, data);
		recyclerView.setAdapter(drawingTypeAdapter);
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.list_view_divider_m_l_14));
		recyclerView.addItemDecoration(divider);
		OkGo.post("https://mp.service.example/api/index/getOption.html")
				.params("type", "tx_type")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						avi.hide();
						String decode = StringUtil.decode(s);
						DrawingTypeResult drawingTypeResult;
						try {
							drawingTypeResult = gson.fromJson(decode, DrawingTypeResult.class);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showErrorToast(RealNameSalerActivity.this);
							return;
						}
						// A non-zero code leaves the list empty and shows no message.
						if (drawingTypeResult.getCode() == 0) {
							drawingTypeAdapter.setNewData(drawingTypeResult.getData());
						}

					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ToastUtil.showErrorToast(RealNameSalerActivity.this);
						avi.hide();
					}
				});

		drawingTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Key 1 needs no card, so the bank icon is hidden and bankCardId is set to "" so
				// that no earlier card id is sent.
				if (drawingTypeAdapter.getData().get(position).getKey() == 1) {
					tv_drawing.setText(drawingTypeAdapter.getData().get(position).getValue());
					if (iv_bank_icon.getVisibility() == View.VISIBLE) {
						iv_bank_icon.setVisibility(View.GONE);
					}
					dialog.dismiss();
					txType = String.valueOf(drawingTypeAdapter.getItem(position).getKey());
					bankCardId = "";
				} else if (drawingTypeAdapter.getData().get(position).getKey() == 2) {
					// Key 2 does not set txType here; it is set only when a card is tapped, so
					// closing the card list keeps the previous choice.
					selectCardDialog();
					dialog.dismiss();
				}
			}
		});


		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		// Anchors the dialog to the bottom at full screen width, with height set by its content.
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		dialog.show();
	}

	/**
	 * Lists the user's bank cards from Userbank/lists, authenticated by the stored token. The back
	 * button returns to the payout-type dialog, and a footer row opens AddBankCardActivity.
	 */
	public void selectCardDialog() {
		// Cleared before anything else so a later onResume does not reopen this dialog again.
		selectCardFlag = false;
		final Dialog dialog = new Dialog(RealNameSalerActivity.this, R.style.alert_dialog);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_bank_card, null);
		dialogView.findViewById(R.id.m_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cashWithdrawalDialog();
			}
		});
		AVLoadingIndicatorView avi = dialogView.findViewById(R.id.avi);

		RecyclerView recyclerView = dialogView.findViewById(R.id.recyler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(RealNameSalerActivity.this));
		ArrayList<BankCardResult.DataBean> datas = new ArrayList<>();
		final DrawingSelectBankCardAdapter drawingSelectBankCardAdapter = new DrawingSelectBankCardAdapter(R.layout.latyout_pay_way, datas);
		recyclerView.setAdapter(drawingSelectBankCardAdapter);
		DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		divider.setDrawable(getResources().getDrawable(R.drawable.list_view_divider_m_l_14));
		recyclerView.addItemDecoration(divider);
		PostRequest request = OkGo.post("https://mp.service.example/api/Userbank/lists.html")
				.params("token", NewUserInfo.getInstance().getToken());
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// The indicator is hidden before parsing, so it also disappears when parsing
				// fails.
				avi.hide();
				String decode = StringUtil.decode(s);
				BankCardResult bankCardResult;
				try {
					bankCardResult = gson.fromJson(decode, BankCardResult.class);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showErrorToast(RealNameSalerActivity.this);
					return;
				}
				if (bankCardResult.getCode() == 0) {
					drawingSelectBankCardAdapter.setNewData(bankCardResult.getData());
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.showErrorToast(RealNameSalerActivity.this);
				avi.hide();
			}
		});

		drawingSelectBankCardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				iv_bank_icon.setVisibility(View.VISIBLE);
				// Shows the card's bank_pic, undoing the hide done for payout key 1.
				Glide.with(RealNameSalerActivity.this).load(drawingSelectBankCardAdapter.getItem(position).getBank_pic()).into(iv_bank_icon);
				// The label is the bank name, then the card type (or 对公账户 when cateid is 2), then
				// the last four characters of card_no. For example, "6222000012345678" gives
				// "(5678)". card_no needs at least four characters for substring to succeed.
				if (drawingSelectBankCardAdapter.getItem(position).getCateid() == 1) {
					tv_drawing.setText(drawingSelectBankCardAdapter.getItem(position).getBank_name() + " " + drawingSelectBankCardAdapter.getItem(position).getCardtype() + " (" + drawingSelectBankCardAdapter.getItem(position).getCard_no().substring(drawingSelectBankCardAdapter.getItem(position).getCard_no().length() - 4) + ")");
				} else if (drawingSelectBankCardAdapter.getItem(position).getCateid() == 2) {
					tv_drawing.setText(drawingSelectBankCardAdapter.getItem(position).getBank_name() + " " + "对公账户" + " (" + drawingSelectBankCardAdapter.getItem(position).getCard_no().substring(drawingSelectBankCardAdapter.getItem(position).getCard_no().length() - 4) + ")");
				} else {
					tv_drawing.setText(drawingSelectBankCardAdapter.getItem(position).getBank_name() + " " + drawingSelectBankCardAdapter.getItem(position).getCardtype() + " (" + drawingSelectBankCardAdapter.getItem(position).getCard_no().substring(drawingSelectBankCardAdapter.getItem(position).getCard_no().length() - 4) + ")");
				}
				// Fixed to "2" to match the option key that opened this dialog.
				txType = String.valueOf(2);
				bankCardId = String.valueOf(drawingSelectBankCardAdapter.getItem(position).getId());
				dialog.dismiss();
			}
		});

		// The footer reuses the card row layout with its image hidden, so it lines up with the
		// cards above it.
		View footView = getLayoutInflater().inflate(R.layout.latyout_pay_way, null);
		footView.findViewById(R.id.iv_image).setVisibility(View.INVISIBLE);
		((TextView) footView.findViewById(R.id.tv_name)).setText("添加银行卡");
		drawingSelectBankCardAdapter.addFooterView(footView);

		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a result code, so the list is refreshed through selectCardFlag
				// and onResume rather than onActivityResult.
				startActivity(new Intent(RealNameSalerActivity.this, AddBankCardActivity.class));
				dialog.dismiss();
				selectCardFlag = true;
			}
		});

		dialog.setContentView(dialogView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		dialog.show();
	}


	/**
	 * Checks name, credit code, trade and payout method in that order; the first empty one shows
	 * its toast and stops the submit. The rest are posted as one multipart request tagged with
	 * this activity.
	 */
	public void submit() {
		if (TextUtils.isEmpty(etName.getText().toString())) {
			ToastUtil.showToast(RealNameSalerActivity.this, "请填写法人");
			return;
		}
		if (TextUtils.isEmpty(etNumber.getText().toString())) {
			ToastUtil.showToast(RealNameSalerActivity.this, "请填写统一社会信用代码");
			return;
		}
		if (TextUtils.isEmpty(tradId)) {
			ToastUtil.showToast(RealNameSalerActivity.this, "请选择行业类型");
			return;
		}
		if (TextUtils.isEmpty(txType)) {
			ToastUtil.showToast(RealNameSalerActivity.this, "请选择提现方式");
			return;
		}
		// The spinner is dismissed in both the success and error callbacks.
		final SpotsDialog dialog = SpotsUtils.getSpotsDialog(this);
		dialog.show();
		PostRequest request = OkGo.post("https://mp.service.example/v_1_0_1/Userverify/upshoppic.html")
				.tag(this)
				.isMultipart(true)
				.params("token", NewUserInfo.getInstance().getToken())
				.params("user_name", etName.getText().toString())
				.params("unify_code", etNumber.getText().toString())
				.params("shop_front", path1)
				.params("licence", path2)
				.params("shop_name", shop_name)
				.params("address", address)
				.params("trade", tradId)
				.params("tx_type", txType)
				.params("bankid", bankCardId);

		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				String json = StringUtil.decode(s);

				LogUtil.e("TAG", "onSuccess" + json);
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					// Code "0" closes the screen; the server's msg is shown as a toast either way.
					// Parse errors are only printed, since the spinner has already been dismissed.
					if (code.equals("0")) {
						finish();
					}
					ToastUtil.showToast(RealNameSalerActivity.this, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				ToastUtil.showErrorToast(RealNameSalerActivity.this);
				dialog.dismiss();
			}
		});

	}


	/**
	 * Sends only the payout method for an already-verified merchant, with no spinner. The screen
	 * stays open whatever the result.
	 */
	public void changeInfo() {
		if (TextUtils.isEmpty(txType)) {
			ToastUtil.showToast(RealNameSalerActivity.this,"请修改需要的提现方式~");
			return;
		}
		PostRequest request = OkGo.post("https://mp.service.example//v_1_0_1/member/changeTxWay.html")
				.params("token", NewUserInfo.getInstance().getToken())
				.params("tx_type", txType)
				.params("bankid", bankCardId);
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				String json = StringUtil.decode(s);
				// A successful response only shows the server's msg; the form state is left
				// unchanged.
				try {
					JSONObject object = new JSONObject(json);
					ToastUtil.showToast(RealNameSalerActivity.this,object.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only the superclass handler runs, so a network error shows no toast here.
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);

			}
		});

	}

}
