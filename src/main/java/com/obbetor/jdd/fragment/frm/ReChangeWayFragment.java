/*
 * Fetches the recharge payment channels from the server, shows the visible ones as single-choice
 * rows in a ListView, and reports the checked row to a host PayWayCallback. When the view is
 * created, getReChangeWay posts a request. Its success handler parses the returned JSON array into
 * PayWayItem objects, and initWayView attaches a PayWayAdapter. Each row bind copies that
 * channel's settings into static fields of payment classes through setPayParameter. The checked
 * row's funCode is mapped to a PAYTYPE constant and passed to onChecked. The host later calls
 * handlePayOperate with that constant and order data to start the matching payment flow, and
 * getTypeParamString turns a constant back into its funCode string.
 */
package com.obbetor.jdd.fragment.frm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.jdd.AppContext;
import com.obbetor.jdd.R;
import com.obbetor.jdd.net.http.HttpClient;
import com.obbetor.jdd.net.http.HttpResponse;
import com.obbetor.jdd.net.http.ResponseCallback;
import com.obbetor.jdd.loading.LoadingManager;
import com.obbetor.jdd.payment.BfAliPayConfig;
import com.obbetor.jdd.payment.BfPayActivity;
import com.obbetor.jdd.payment.FastPayActivity;
import com.obbetor.jdd.payment.JdNewPay;
import com.obbetor.jdd.payment.JdPayActivity;
import com.obbetor.jdd.payment.SzfActivity;
import com.obbetor.jdd.payment.WalletAliPayConfig;
import com.obbetor.jdd.payment.WftPayConfig;
import com.obbetor.jdd.payment.WltAliPayActivity;
import com.obbetor.jdd.payment.zwx.XyPay;
import com.obbetor.jdd.payment.zwx.XyPayActivity;
import com.obbetor.jdd.payment.zwx.ZwxPay;
import com.obbetor.jdd.payment.zwx.ZwxScanPay;
import com.obbetor.jdd.util.AppUtils;
import com.obbetor.jdd.util.DES;
import com.obbetor.jdd.util.LoadingImgUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReChangeWayFragment extends Fragment {

	/**
	 * Set in onCreate from getActivity() and used for toasts, intents, inflation and resources, so
	 * it is null until onCreate has run.
	 */
	private Context context;
	// 支付方式
	public static final int PAYTYPE_JD = 14;
	/**
	 * These PAYTYPE codes are what onChecked and handlePayOperate receive; getView derives them
	 * from the row's funCode string, not from the PayType field parsed from the server.
	 */
	public static final int PAYTYPE_ZWX_SCAN_PAY = 19;
	public static final int PAYTYPE_ZWX_NEW_WX_PAY = 20;
	public static final int PAYTYPE_ZWX_PAY = 21;
	public static final int PAYTYPE_JD_NEW = 23;// 京东新接口
	
	public static final int PAYTYPE_WALLET_FAST_PAY = 24;// 威富通快捷支付
	public static final int PAYTYPE_WALLET_ALI_PAY = 25;// 威富通支付宝支付
	public static final int PAYTYPE_BF_ALI_PAY = 26;// 宝付支付宝支付
	
	public static final int PAYTYPE_XY_WX_PAY = 27;// 兴业银行微信支付
	public static final int PAYTYPE_XY_ZFB_PAY = 28;// 兴业银行支付宝支付
	public static final int PAYTYPE_XY_QQ_PAY = 29;// 兴业银行QQ支付
	
	/**
	 * PAYTYPE_UNKNOWN marks a checked row whose funCode getView does not recognise, and
	 * PAYTYPE_MAINTAIN a checked row whose IsUsed flag is false; handlePayOperate takes neither
	 * and falls to its default branch, doing nothing.
	 */
	public static final int PAYTYPE_UNKNOWN = -1;// 支付方式未知
	public static final int PAYTYPE_MAINTAIN = -2;// 充值维护

	public static final String RET_CODE_SUCCESS = "0000";
	
	private ListView payListView;

	/**
	 * 是否安装支付宝
	 */
	public static boolean checkAliPayInstalled(Context context) {

		// Returns true when some installed activity can handle an alipays: scheme URI, which
		// serves as the check that the Alipay client is present.
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context
				.getPackageManager());
		return componentName != null;
	}

	/**
	 * Shows the loading indicator and sends an empty JSON object under request code "71";
	 * onComplete dismisses the indicator again.
	 */
	private void getReChangeWay() {
		LoadingManager.show(getActivity());
		JSONObject json = new JSONObject();

		HttpClient.request(
				"https://appadmin-api.example/appadmin/public/safeMobileHandler.do",
				"71", json.toString(), new ResponseCallback() {
					public void handleSuccess(HttpResponse response, String body) {
						super.onSuccess(response, body);
						try {
							JSONObject object = new JSONObject(body);
							// Only code 0 counts as success; any other code shows the server's
							// msg, or the problem_01 string when msg is absent.
							if (object.optInt("code", -1) == 0) {
								String data = object.optString("data", "");
								// An empty or "{}" data value builds no list, so no adapter is set
								// and onLoadingFinished is not called; any other non-array text
								// makes the JSONArray constructor throw into the catch below.
								if (!"".equals(object.optString("data"))
										&& !"{}".equals(object.optString("data"))) {
									List<PayWayItem> items = new ArrayList<PayWayItem>();
									JSONArray datas = new JSONArray(data);
									for (int i = 0; datas != null && i < datas.length(); i++) {
										PayWayItem item = new PayWayItem();
										JSONObject o = (JSONObject) datas.get(i);
										// Entries with IsShow false or missing are dropped before
										// any other field is read; kept rows follow the server's
										// array order, since OrderBy is stored but never used for
										// sorting here.
										item.shown = o.optBoolean("IsShow", false);
										if(item.shown) {
											item.funCode = o.optString("FunCode", "");
											item.funName = o.optString("FunName", "");
											// IsUsed defaults to true, so an entry without the
											// flag counts as available rather than under
											// maintenance.
											item.used = o.optBoolean("IsUsed", true);
											item.payType = o.optInt("PayType", 0);
											item.userName = o.optString("UserName", "");
											item.userNumber = o.optString("UserNumber", "");
											item.signType = o.optString("SignType", "");
											item.md5Key = o.optString("MD5Key", "");
											item.rsaPrivateKey = o.optString("RSAPrivateKey", "");
											item.rsaPublicKey = o.optString("RSAPublicKey", "");
											item.desKey = o.optString("DesKey", "");
											item.returnUrl = o.optString("ReturnUrl", "");
											item.notifyUrl = o.optString("NotifyUrl", "");
											item.serverUrl = o.optString("ServerUrl", "");
											item.title = o.optString("Title", "");
											item.highlighted = o.optBoolean("IsHighlight", false);
											item.maxMoney = o.optInt("MaxMoney", 0);
											item.iconUrl = o.optString("IconUrl", "");
											item.verName = o.optString("VerName", "");
											item.webUrl = o.optString("WebUrl", "");
											item.payPic = o.optString("PayPic", "");
											item.useWeb = o.optInt("UseWeb", 0);
											item.orderBy = o.optInt("OrderBy", 0);
											items.add(item);
										}
									}
									initWayView(items);
								}
							} else {
								Toast.makeText(context,
										object.optString("msg", getString(R.string.problem_01)), 0)
										.show();
							}
						} catch (Exception e) {
							// Parse errors are only logged; the list is left without an adapter
							// and no callback fires.
							e.printStackTrace();
						}
					}

					@Override
					public void onComplete() {
						super.onComplete();
						LoadingManager.dismiss();
					}

					@Override
					public void onFail(int code, String msg) {
						super.onFail(code, msg);
					}

					@Override
					public void onSuccess(HttpResponse response, Object object) {
						handleSuccess(response, (String) object);
					}
				});
	}
	
	/**
	 * An empty list leaves the ListView unchanged and skips onLoadingFinished. setCollapsed(false)
	 * makes every row count; with the default of true, only the first two of three or more items
	 * would show.
	 */
	private void initWayView(List<PayWayItem> mItems) {
		if(mItems.size() > 0) {
			PayWayAdapter adapter = new PayWayAdapter(mItems);
			adapter.setCollapsed(false);
			payListView.setAdapter(adapter);
			if(callback != null) {
				callback.onLoadingFinished();
			}
		}
	}

	// 当前选中的支付方式
	private int mPayType = PAYTYPE_UNKNOWN;
	
	// 是否安装微信
	public static boolean isWXAppInstalledAndSupported(Context context) {

		// Creates a WeChat API handle, registers the app id, and reports true only when the client
		// is both installed and supports the API.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
				&& msgApi.isWXAppSupportAPI();

		return sIsWXAppInstalledAndSupported;
	}

	// 是否安装QQ
	public static boolean isQQClientAvailable(Context context) {
		// Walks every installed package looking for an exact match on the QQ package name, so the
		// cost grows with the number of installed apps.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mobileqq")) {
					return true;
				}
			}
		}
		return false;
	}
	
	// 设置支付相应的参数，所有接口用到的参数在此函数统一赋值
	private void setPayParameter(PayWayItem item) {
		// Only the branch whose funCode matches runs, and an unmatched code changes nothing.
		// Written values are static, so they outlive this fragment, and the last item bound for a
		// channel wins. Most branches skip empty values, and a DES decryption failure is only
		// logged; in either case the field keeps whatever value it held before.
		String funCode = item.funCode;
		
		if("wftpaynew_mobile".equals(funCode) ) {
			if (!TextUtils.isEmpty(item.userNumber)) {
				try {
					WftPayConfig.merchantId = DES.decrypt(item.userNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(item.md5Key)) {
				try {
					WftPayConfig.key = DES.decrypt(item.md5Key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(item.notifyUrl)) {
				WftPayConfig.notifyUrl = item.notifyUrl;
			}
			
		} else if( "bfzfbwappay".equals(funCode) ) {	// 宝付支付宝支付
			// This channel stores its notifyUrl as the config's returnUrl.
			BfAliPayConfig.returnUrl = item.notifyUrl;
			BfAliPayConfig.serverUrl = item.serverUrl;
			
		} else if ("szfweixinpay".equals(funCode)) {
			if (!TextUtils.isEmpty(item.userNumber)) {
				try {
					SzfActivity.merId = DES.decrypt(item.userNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(item.md5Key)) {
				try {
					SzfActivity.privateKey = DES.decrypt(item.md5Key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(item.notifyUrl)) {
				SzfActivity.serverWeixiReturnUrl = item.notifyUrl;
			}
			
		} else if ("jdpay".equals(funCode)) {	// 京东老接口
			JdPayActivity.returnUrl = item.notifyUrl;
			JdPayActivity.serverUrl = item.serverUrl;
			
		} else if ("walletpay".equals(funCode)) {	// 威富通快捷支付
			FastPayActivity.returnUrl = item.notifyUrl;
			FastPayActivity.serverUrl = item.serverUrl;
			
		} else if( "walletalipay".equals(funCode)) {	// 威富通支付宝支付
			WalletAliPayConfig.returnUrl = item.notifyUrl;
			WalletAliPayConfig.serverUrl = item.serverUrl;
			
		} else if ("bfzfbwappay".equals(funCode)) {
			if (!TextUtils.isEmpty(item.userNumber)) {
				try {
					SzfActivity.merId = DES.decrypt(item.userNumber);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(item.md5Key)) {
				try {
					SzfActivity.privateKey = DES.decrypt(item.md5Key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(!TextUtils.isEmpty(item.notifyUrl)) {
				SzfActivity.serverAlipayReturnUrl = item.notifyUrl;
			}
			
		} else if ("jdpaynew".equals(funCode)) {	//京东新接口
			// Nothing here checks for an empty userNumber. init runs before decryption, so if
			// decryption throws, JdNewPay is initialised but gets no merchant id.
			try {
				JdNewPay.getInstance().init(getActivity());
				JdNewPay.getInstance().setMerchantId(DES.decrypt(item.userNumber));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if ("ziweixingpay".equals(funCode)) {	// 威信老接口
			// Both values are decrypted in one try block, so if the key fails after the merchant
			// id succeeds, merId is updated while key keeps its old value.
			try {
				ZwxPay.merId = DES.decrypt(item.userNumber);
				ZwxPay.key = DES.decrypt(item.md5Key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if ("ziweixingpaynew".equals(funCode)) {	// 威信新接口
			try {
				ZwxPay.newMerId = DES.decrypt(item.userNumber);
				ZwxPay.newKey = DES.decrypt(item.md5Key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if ("cibwxapppay".equals(funCode)) {	// 兴业银行微信支付
			// The WeChat and QQ channels of this bank write the same XyPay fields, so whichever of
			// the two rows was bound last decides their values.
			XyPay.serverUrl = item.serverUrl;
			XyPay.returnUrl = item.notifyUrl;
			
		} else if ("cibzfbwappay".equals(funCode)) {	// 兴业银行支付宝支付
			XyPayActivity.serverUrl = item.serverUrl;
			XyPayActivity.returnUrl = item.notifyUrl;
			
		} else if ("cibqqwappay".equals(funCode)) {	// 兴业银行QQ支付
			XyPay.serverUrl = item.serverUrl;
			XyPay.returnUrl = item.notifyUrl;
			
		}
	}

	/**
	 * 支付类型对应的接口参数字符串，未知类型时返回传入的 type
	 */
	public String getTypeParamString(int payType, String type) {
		// Reverses the funCode-to-PAYTYPE mapping in getView; for example 27 gives "cibwxapppay".
		// Any other code, including -1 and -2, returns the type argument unchanged.
		switch (payType) {
		case PAYTYPE_JD:
			type = "jdpay";
			break;
		case PAYTYPE_ZWX_PAY:
			type = "ziweixingpay";
			break;
		case PAYTYPE_JD_NEW:
			type = "jdpaynew";
			break;
		case PAYTYPE_ZWX_SCAN_PAY:
			type = "cibwxsmwappay";
			break;
		case PAYTYPE_ZWX_NEW_WX_PAY:
			type = "ziweixingpaynew";
			break;
			
		case PAYTYPE_WALLET_FAST_PAY:
			type = "walletpay";
			break;
		case PAYTYPE_WALLET_ALI_PAY:
			type = "walletalipay";
			break;
		case PAYTYPE_BF_ALI_PAY:
			type = "bfzfbwappay";
			break;
			
		case PAYTYPE_XY_WX_PAY:
			type = "cibwxapppay";
			break;
		case PAYTYPE_XY_ZFB_PAY:
			type = "cibzfbwappay";
			break;
		case PAYTYPE_XY_QQ_PAY:
			type = "cibqqwappay";
			break;
		default:
			break;
		}
		return type;
	}
	
	/**
	 *  处理充值的页面跳转问题
	 * @param type 充值的唯一类型
	 * @param orderNumber 充值的订单号
	 * @param desc 充值的描述
	 * @param tradeNo 充值的交易号
	 * @param token 充值的token
	 * @param userNum 充值的账号
	 */
	public void handlePayOperate(int type, final String orderNumber, final String desc, final String tradeNo, final String token, final String userNum) {
		// Activity-based flows are started through the host activity's startActivityForResult,
		// with request code 8000, or 4000 for the bank Alipay flow, so the results reach the
		// host's onActivityResult. The other channels call their payment singletons directly.
		switch (type) {
		case PAYTYPE_JD:
			Intent jdIntent = new Intent(context, JdPayActivity.class);
			jdIntent.putExtra("tradeNo", tradeNo);
			jdIntent.putExtra("orderNumber", orderNumber);
			getActivity().startActivityForResult(jdIntent, 8000);
			
			break;
			
		case PAYTYPE_WALLET_FAST_PAY:// 威富通快捷支付
			Intent fastPayIntent= new Intent(context, FastPayActivity.class);
			fastPayIntent.putExtra("tradeNo", tradeNo);
			fastPayIntent.putExtra("orderNumber", orderNumber);
			getActivity().startActivityForResult(fastPayIntent, 8000);
			
			break;
			
		case PAYTYPE_JD_NEW:
			JdNewPay.getInstance().pay(orderNumber, tradeNo, token);
			break;
		case PAYTYPE_ZWX_PAY:
			ZwxPay.getInstance().pay(getActivity(), desc, orderNumber, token);
			break;
			
		case PAYTYPE_ZWX_NEW_WX_PAY:
			ZwxPay.getInstance().payNew(context, desc, orderNumber, token);
			break;
		case PAYTYPE_ZWX_SCAN_PAY:
			ZwxScanPay.getInstance().pay(context, desc, orderNumber, token);
			break;
			
		case PAYTYPE_WALLET_ALI_PAY:
			// The Alipay-based cases toast and return when the client is missing. The wallet and
			// Bf flows put userNum, not orderNumber, into the "orderNumber" extra.
			boolean isInstallAlipay = checkAliPayInstalled(getActivity());
			if(!isInstallAlipay) {
				AppUtils.showToast(AppContext.getInstance(), "支付宝客户端未安装！");
				return;
			}
			Intent walletAliIntent= new Intent(context, WltAliPayActivity.class);
			walletAliIntent.putExtra("tradeNo", tradeNo);
			walletAliIntent.putExtra("orderNumber", userNum);
			getActivity().startActivityForResult(walletAliIntent, 8000);
			
			break;
			
		case PAYTYPE_BF_ALI_PAY:	// 宝付支付宝
			isInstallAlipay = checkAliPayInstalled(getActivity());
			if(!isInstallAlipay) {
				AppUtils.showToast(AppContext.getInstance(), "支付宝客户端未安装！");
				return;
			}
			Intent bfIntent= new Intent(context, BfPayActivity.class);
			bfIntent.putExtra("tradeNo", tradeNo);
			bfIntent.putExtra("orderNumber", userNum);
			getActivity().startActivityForResult(bfIntent, 8000);
			break;
			
		case PAYTYPE_XY_WX_PAY:	// 兴业银行微信支付
			// The bank's WeChat and QQ payments both go through XyPay.pay and differ only in the
			// boolean argument, true here and false in the QQ case.
			XyPay.getInstance().pay(getActivity(), true, orderNumber, token);
			
			break;
		case PAYTYPE_XY_ZFB_PAY:	// 兴业银行支付宝支付
			isInstallAlipay = checkAliPayInstalled(getActivity());
			if(!isInstallAlipay) {
				AppUtils.showToast(AppContext.getInstance(), "支付宝客户端未安装！");
				return;
			}
			Intent zfbIntent= new Intent(context, XyPayActivity.class);
			zfbIntent.putExtra("tradeNo", tradeNo);
			// This flow receives the token instead of an order number, and it skips the order
			// number entirely.
			zfbIntent.putExtra("token", token);
			getActivity().startActivityForResult(zfbIntent, 4000);
			
			break;
			
		case PAYTYPE_XY_QQ_PAY:	// 兴业银行QQ支付
			boolean isInstallQQ = isQQClientAvailable(getActivity());
			if(!isInstallQQ) {
				AppUtils.showToast(AppContext.getInstance(), "QQ客户端未安装！");
				return;
			}
			XyPay.getInstance().pay(getActivity(), false, orderNumber, token);
			break;
		default:
			break;
		
		}
	}

	/**
	 * Keeps a checkedStates list parallel to items, with exactly one true entry while the list is
	 * non-empty. Clicks move that true entry, and the bind step reports it to the host.
	 */
	class PayWayAdapter extends BaseAdapter {

		class PayWayViewHolder {
			TextView nameView;
			TextView hintView;
			ImageView iconView;
			ImageView tipView;
			CheckBox checkView;
		}
		
		List<PayWayItem> items;
		/**
		 * While collapsed, getCount reports at most two rows; for example 5 items gives 2, and 1
		 * item gives 1.
		 */
		boolean collapsed = true;
		
		List<Boolean> checkedStates;

		public PayWayAdapter(List<PayWayItem> items) {
			this.items = items;
			checkedStates = new ArrayList<Boolean>();
			for (int i = 0; i < items.size(); i++) {
				// The first item starts checked, so binding position 0 fires onChecked once the
				// list first appears, as the callback's doc describes.
				if (i == 0) {
					checkedStates.add(true);
				} else {
					checkedStates.add(false);
				}
			}
		}
		
		public void setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
		}

		@Override
		public int getCount() {
			return (collapsed && items.size() > 2) ? 2 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PayWayViewHolder holder;
			// Reuses the recycled row's holder from its tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new PayWayViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.jdd_pay_litem, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.payname);
				holder.tipView = (ImageView) convertView.findViewById(R.id.paytip);
				holder.iconView = (ImageView) convertView.findViewById(R.id.pay_icon);
				holder.checkView = (CheckBox) convertView.findViewById(R.id.check);
				holder.hintView = (TextView) convertView.findViewById(R.id.pay_hint_text);
				convertView.setTag(holder);
			} else {
				holder = (PayWayViewHolder) convertView.getTag();
			}
			
			PayWayItem item = items.get(position);
			holder.nameView.setText(item.funName);
			holder.tipView.setVisibility(item.used ? View.GONE : View.VISIBLE);
			holder.checkView.setChecked(checkedStates.get(position));
			// The listener is rebuilt on every bind to capture the current position. Clicking the
			// checked row does nothing. Any other row becomes the only true entry, and
			// notifyDataSetChanged rebinds the rows, which reports the new selection through
			// getView.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!checkedStates.get(position)) {
						for (int i = 0; i < items.size(); i++) {
							if (i == position) {
								checkedStates.set(i, true);
							} else {
								checkedStates.set(i, false);
							}
						}
						notifyDataSetChanged();
					}
				}
			});
			
			// Runs for every row as it is bound, not only the checked one, so each displayed
			// channel's static settings are written during rendering, before any payment starts.
			setPayParameter(item);
			String funCode = item.funCode;
			LoadingImgUtil.loadListPic(item.payPic, holder.iconView);
			// An empty Title falls back to the alipay_recharge_info_gray string.
			if (TextUtils.isEmpty(item.title))
				holder.hintView.setText(context.getString(R.string.alipay_recharge_info_gray));
			else
				holder.hintView.setText(item.title);
			
			if (item.highlighted)
				holder.hintView.setTextColor(context.getResources().getColor(R.color.ui_new_btn_bg));
			else
				holder.hintView.setTextColor(context.getResources().getColor(R.color.recharge_type_item_des));
			
			// Only the checked row updates mPayType and notifies the host. For example, a checked
			// "walletalipay" row gives 25, but if its IsUsed is false the value becomes -2
			// whatever the funCode. Rebinding through scrolling or a data change can report the
			// same selection again.
			if(checkedStates.get(position)) {
				
				if ("jdpay".equals(funCode)) {
					mPayType = PAYTYPE_JD;
					
				} else if ("jdpaynew".equals(funCode)) {
					mPayType = PAYTYPE_JD_NEW;
					
				} else if ("ziweixingpay".equals(funCode)) {
					mPayType = PAYTYPE_ZWX_PAY;
					
				} else if ("ziweixingpaynew".equals(funCode)) {
					mPayType = PAYTYPE_ZWX_NEW_WX_PAY;
					
				} else if ("cibwxsmwappay".equals(funCode)) {
					mPayType = PAYTYPE_ZWX_SCAN_PAY;
					
				} else if( "walletpay".equals(funCode) ) {	// 威富通快捷支付
					mPayType = PAYTYPE_WALLET_FAST_PAY;
					
				} else if( "walletalipay".equals(funCode)) {	// 威富通支付宝支付
					mPayType = PAYTYPE_WALLET_ALI_PAY;
					
				} else if("bfzfbwappay".equals(funCode)) {
					mPayType = PAYTYPE_BF_ALI_PAY;
				
					
				} else if ("cibwxapppay".equals(funCode)) {
					mPayType = PAYTYPE_XY_WX_PAY;
					
				} else if ("cibzfbwappay".equals(funCode)) {
					mPayType = PAYTYPE_XY_ZFB_PAY;
					
				} else if ("cibqqwappay".equals(funCode)) {
					mPayType = PAYTYPE_XY_QQ_PAY;
					
				} else {
					mPayType = PAYTYPE_UNKNOWN;
				}
				if(!item.used) {
					mPayType = PAYTYPE_MAINTAIN;
				}
				
				if(callback !=null)
					callback.onChecked(mPayType, item);
			}
			return convertView;
		}
		
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getReChangeWay and the adapter depend on this context, so it has to be set before
		// onCreateView runs.
		context = getActivity();
	}
	
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates without a parent, then starts a fresh channel request each time the fragment's
		// view is created.
		rootView = inflater.inflate(R.layout.rechange_way_frm, null);
		payListView = (ListView) rootView.findViewById(R.id.pay_list);
		getReChangeWay();
		return rootView;
	}
	
	/**
	 * Optional, and checked for null before each use. The first onChecked only follows the network
	 * response, so setting the callback before that response arrives is enough to receive it.
	 */
	private PayWayCallback callback;
	
	public void setCallback(PayWayCallback callback) {
		this.callback = callback;
	}
	
	public interface PayWayCallback {
		/**
		 * 当该 item被选中时被调用，创建fragment会调用一次
		 * @param type 充值类型
		 * @param item 充值的内容
		 */
		public void onChecked(int type, PayWayItem item);
		
		/**
		 * 当所有item加载完成时回调到
		 */
		public void onLoadingFinished();
	}
	
	/**
	 * A plain holder filled field by field from the server keys of the same names. Only entries
	 * with IsShow true are added to the list, so every stored item has shown set to true.
	 */
	public class PayWayItem {
		
		public String funCode;
		public String funName;
		public boolean used;
		public int payType;
		public String userName;
		public String userNumber;
		public String signType;
		public String md5Key;
		public String rsaPrivateKey;
		public String rsaPublicKey;
		public String desKey;
		public String returnUrl;
		public String notifyUrl;
		
		public String serverUrl;
		
		public String title;
		public Boolean highlighted;
		public int maxMoney;
		public String iconUrl;
		public String verName;
		public String webUrl;
		public String payPic;
		public int useWeb;
		
		public boolean shown;
		public int orderBy;
		
		public PayWayItem(){
			
		}
		
	}

}
