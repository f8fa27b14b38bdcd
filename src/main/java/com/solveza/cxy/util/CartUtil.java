/*
 * Static helpers that keep app state in private SharedPreferences files: "cart" holds the item
 * count, total, refresh flag, goods id set and per-goods quantities; "login" holds the session and
 * member fields; "pay", "address" and "video_time" each hold their own values. Each method opens
 * its file on every call. A null context returns a default or does nothing. Setters write with a
 * synchronous commit(). cart_count is changed by saveCartNum and addCartGoodsNum and rendered by
 * updateCurrentCartNum, while saveCartGoodsList and saveCartGoodsNumber rebuild the goods JSON
 * from a server cart response.
 */
package com.solveza.cxy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartUtil {

	/**
	 * 购物车刷新
	 * 设置购物车数量
	 */
	public static void updateCurrentCartNum(Context context, TextView text_cart_num) {
		if (context == null) {
			return;
		}
		// A null view is skipped without reading the count.
		if (text_cart_num != null) {
			// 当前购物车数量
			int num = getCurrentCartNum(context);
			// The count comes from getCurrentCartNum: 0 hides the badge, 1 to 99 show the number,
			// and anything above, e.g. 120, shows "..." so the text stays short; a negative stored
			// count would be shown as is.
			if (num == 0) {
				text_cart_num.setVisibility(View.GONE);
			} else {
				text_cart_num.setVisibility(View.VISIBLE);
				if (num > 99) { // 大于99显示省略号
					text_cart_num.setText("...");
				} else {
					text_cart_num.setText("" + num);
				}
			}
		}
	}

	/**
	 * 获取当前的购物车数量
	 * 
	 * @param context
	 * @return
	 */
	public static int getCurrentCartNum(Context context) {
		if (context == null) {
			return 0;
		}
		// cart_count shares the "cart" file with the sum, refresh flag, goods id list and
		// goods_num_store, and reads as 0 when never saved.
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		return cart.getInt("cart_count", 0);
	}

	/**
	 * 获取session
	 * 
	 * @param context
	 * @return
	 */
	public static String getSessionId(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Returns "" when no session is stored and null only for a null context; isLoginIn treats
		// both as logged out through TextUtils.isEmpty.
		return login.getString("session", "");
	}

	/**
	 * 用户是否已经登录
	 * 
	 * @param context
	 * @return true 已经登录
	 */
	public static boolean isLoginIn(Context context) {
		if (TextUtils.isEmpty(getSessionId(context))) {
			return false;
		}
		return true;
	}

	/**
	 * 保存session
	 * 
	 * @param context
	 * @param session
	 */
	public static void saveSessionId(Context context, String session) {
		if (context == null) {
			return;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread, and its boolean result is ignored
		// here as in every setter of this class.
		login.edit().putString("session", session).commit();
	}

	/**
	 * 清除session
	 * 
	 * @param context
	 */
	public static void clearSessionId(Context context) {
		// SharedPreferences treats putString with a null value as removing the key, so afterwards
		// getSessionId returns "" and isLoginIn reports false.
		saveSessionId(context, null);
	}

	/**
	 * 保存支付编号
	 * 
	 * @param context
	 * @param pay_sn
	 */
	public static void savePay_sn(Context context, String pay_sn) {
		if (context == null) {
			return;
		}
		// The pay serial lives in its own "pay" file, apart from the login and cart data.
		SharedPreferences login = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
		login.edit().putString("pay_sn", pay_sn).commit();
	}

	/**
	 * 获取支付编号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPay_sn(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
		return login.getString("pay_sn", "");
	}

	/**
	 * 保存购物车数量
	 * 
	 * @param context
	 * @param num
	 */
	public static void saveCartNum(Context context, int num) {
		if (context == null) {
			return;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		// Overwrites the count outright; within this class only addCartGoodsNum derives a new
		// value from the old one, and the goods list methods never touch it.
		cart.edit().putInt("cart_count", num).commit();
	}

	/**
	 * 保存购物车总价
	 * 
	 * @param context
	 * @param sum
	 */
	public static void saveCartSum(Context context, String sum) {
		if (context == null) {
			return;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		cart.edit().putString("cart_sum", sum).commit();
	}

	/**
	 * 获取购物车总价
	 * 
	 * @param context
	 * @return
	 */
	public static String getCartSum(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		// The sum is kept as a string and defaults to "0" rather than "" when nothing was saved.
		return cart.getString("cart_sum", "0");
	}

	/**
	 * 获取VIP成员昵称
	 * 
	 * @param context
	 * @return
	 */
	public static String getMemberName(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getString("member_name", "");
	}
	
	/**
	 * 获取hj绑定状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getMember_isHj(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getInt("member_isHj", 0);
	}

	/**
	 * 获取绑定的cxy会员id
	 * 
	 * @return
	 */
	public static String getCxy_member_id(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getString("cxy_member_id", "");
	}

	/**
	 * 获取绑定的hj id
	 * 
	 * @param context
	 * @return
	 */
	public static String getHj_id(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getString("hj_id", "");
	}

	/**
	 * 清除绑定的cxy会员id
	 * 
	 * @param context
	 */
	public static void clearCxy_member_id(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Clearing stores an empty string instead of removing the key, so getCxy_member_id returns
		// "" whether it was cleared or never set.
		login.edit().putString("cxy_member_id", "").commit();
	}

	/**
	 * 清除绑定的hj id
	 * 
	 * @param context
	 */
	public static void clearHj_id(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// As with the cxy member id, an empty string is stored, so getHj_id gives "" in both
		// cases.
		login.edit().putString("hj_id", "").commit();
	}

	/**
	 * 保存用户级别
	 * 
	 * @param context
	 * @param level
	 */
	public static void saveMemberLevel(Context context, String level) {
		if (context == null) {
			return;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		login.edit().putString("level", level).commit();
	}

	/**
	 * 获取用户级别
	 * 
	 * @param context
	 */
	public static String getMemberLevel(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getString("level", "");
	}

	/**
	 * 保存购物车是否需要刷新
	 * 
	 * @param context
	 * @param refresh
	 */
	public static void saveCartRefresh(Context context, boolean refresh) {
		if (context == null) {
			return;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		cart.edit().putBoolean("is_refresh", refresh).commit();
	}

	public static boolean getCartRefresh(Context context) {
		if (context == null) {
			return true;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		// Defaults to true both for a null context and for a missing flag, so a refresh is
		// reported unless false was saved through saveCartRefresh.
		return cart.getBoolean("is_refresh", true);
	}

	/**
	 * 获取默认地址的id
	 * 
	 * @param context
	 * @return
	 */
	public static int getAddressId(Context context) {
		if (context == null) {
			return 0;
		} else {
			SharedPreferences address = context.getSharedPreferences("address", Context.MODE_PRIVATE);
			// Reads 0 when no default address id has been saved.
			return address.getInt("address_id", 0);
		}
	}

	/**
	 * 保存默认地址的id
	 * 
	 * @param context
	 * @param addressId
	 */
	public static void saveAddressId(Context context, int addressId) {
		if (context == null) {
			return;
		}
		SharedPreferences address = context.getSharedPreferences("address", Context.MODE_PRIVATE);
		address.edit().putInt("address_id", addressId).commit();
	}

	/**
	 * 获取is_store标记
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isStore(Context context) {
		if (context == null) {
			return false;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// A missing flag reads as true, whereas a null context returns false.
		return login.getBoolean("is_store", true);
	}

	/**
	 * 获取VIP用户手机
	 * 
	 * @param context
	 * @return
	 */
	public static String getMemberMobile(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getString("member_mobile", "");
	}

	/**
	 * VIP用户手机是否绑定
	 * 
	 * @param context
	 * @return
	 */
	public static String getMemberMobileIsBind(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The bind state is stored and returned as a string, not a boolean, with "" when absent.
		return login.getString("member_mobile_bind", "");
	}

	/**
	 * 存储添加的商品id
	 * 
	 * @param context
	 * @param id
	 */
	public static void addCartGoodsNum(Context context, String id) {
		if (context == null) {
			return;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		String json = cart.getString("goods_id_list", "");
		// goods_id_list is a JSON object used as a set, each goods id mapped to itself; a missing
		// or empty entry starts from {}.
		if (TextUtils.isEmpty(json)) {
			json = "{}";
		}
		try {
			JSONObject jsonObj = new JSONObject(json);
			boolean isExist = false;
			// Linear scan of the keys: with {"5":"5"} stored, adding "5" finds it and leaves the
			// count alone, while adding "7" stores it and raises cart_count by one.
			Iterator<?> iterator = jsonObj.keys();
			while (iterator.hasNext()) {
				String object = (String) iterator.next();
				if (object.equals(id)) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				jsonObj.put(id, id);
				// The count is committed here, in a separate write before the id list is saved.
				saveCartNum(context, getCurrentCartNum(context) + 1);
			}
			Editor edit = cart.edit();
			edit.putString("goods_id_list", jsonObj.toString());
			edit.commit();
		} catch (Exception e) {
			// Malformed stored JSON makes the constructor throw, so neither the list nor the count
			// changes and the error is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 保存购物车列表数据
	 * 
	 * @param context
	 * @param json
	 */
	public static void saveCartGoodsList(Context context, JSONObject json) {
		if (context == null) {
			return;
		}
		// json must be non-null; cart_list is read as an array of groups, each an array of items
		// whose "goods" array holds entries with goods_id and goods_num.
		JSONArray cartList = json.optJSONArray("cart_list");
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		Editor edit = cart.edit();
		try {
			if (cartList != null && cartList.length() > 0) {
				// goodsID becomes the new id set, replacing whatever addCartGoodsNum had
				// accumulated, and goodsNum maps each id to its quantity.
				JSONObject goodsID = new JSONObject();
				JSONObject goodsNum = new JSONObject();
				for (int i = 0; i < cartList.length(); i++) {
					// 店铺
					JSONArray goodsGroup = cartList.optJSONArray(i);
					// A group or item lacking its array throws inside the try, so nothing is
					// committed and both stored entries keep their previous values.
					for (int j = 0; j < goodsGroup.length(); j++) {
						// 店铺里的商品
						JSONObject goodsItem = goodsGroup.optJSONObject(j);
						JSONArray goodsList = goodsItem.optJSONArray("goods");
						for (int k = 0; k < goodsList.length(); k++) {
							// 单个商品的数量id
							JSONObject gg = goodsList.optJSONObject(k);
							String goodsId = gg.optString("goods_id");
							// A goods_id that appears twice keeps the later goods_num, because put
							// overwrites the earlier entry.
							goodsNum.put(goodsId, gg.optInt("goods_num"));
							goodsID.put(goodsId, goodsId);
						}
					}
				}
				edit.putString("goods_num_store", goodsNum.toString());
				edit.putString("goods_id_list", goodsID.toString());
			} else {
				// An empty or missing cart_list sets both entries to "" instead of removing them;
				// addCartGoodsNum then reads "" as an empty set. cart_count is left unchanged.
				edit.putString("goods_num_store", "");
				edit.putString("goods_id_list", "");
			}
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 购物车列表数据, 保存商品数量到goods_num_store
	 * 
	 * @param context
	 * @param json
	 */
	public static void saveCartGoodsNumber(Context context, JSONObject json) {
		if (context == null) {
			return;
		}
		// Same traversal as saveCartGoodsList, but only goods_num_store is rewritten;
		// goods_id_list and cart_count keep their values.
		JSONArray cartList = json.optJSONArray("cart_list");
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		Editor edit = cart.edit();
		try {
			if (cartList != null && cartList.length() > 0) {
				JSONObject goodsNum = new JSONObject();
				for (int i = 0; i < cartList.length(); i++) {
					// 店铺
					JSONArray goodsGroup = cartList.optJSONArray(i);
					for (int j = 0; j < goodsGroup.length(); j++) {
						// 店铺里的商品
						JSONObject goodsItem = goodsGroup.optJSONObject(j);
						JSONArray goodsList = goodsItem.optJSONArray("goods");
						for (int k = 0; k < goodsList.length(); k++) {
							// 单个商品的数量id
							JSONObject gg = goodsList.optJSONObject(k);
							String goodsId = gg.optString("goods_id");
							goodsNum.put(goodsId, gg.optInt("goods_num"));
						}
					}
				}
				edit.putString("goods_num_store", goodsNum.toString());
			} else {
				edit.putString("goods_num_store", "");
			}
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取购物车商品数量
	 * 
	 * @param context
	 * @return
	 */
	public static String getCartGoodsNumber(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences cart = context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		// Returns the goods id to quantity JSON text written by saveCartGoodsList or
		// saveCartGoodsNumber, or "" when none was stored or the cart was empty.
		return cart.getString("goods_num_store", "");
	}

	/**
	 * 获取VIP主账号类型
	 * 
	 * @param context
	 * @return
	 */
	public static int getVip_group(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getInt("vip_group", 0);
	}

	/**
	 * 获取用户的活动级别
	 * 
	 * @param context
	 * @return
	 */
	public static int getVip_level(Context context) {
		if (context == null) {
			return 0;
		}
		SharedPreferences login = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		return login.getInt("vip_level", 0);
	}

	/**
	 * 保存观看时长
	 * 
	 * @param context
	 * @param video_id
	 * @param time
	 */
	public static void saveWatchTime(Context context, String video_id, int time) {
		if (context == null) {
			return;
		}
		SharedPreferences shared = context.getSharedPreferences("video_time", Context.MODE_PRIVATE);
		// Each video id is its own key in the "video_time" file, so saving again for the same id
		// replaces the earlier time.
		shared.edit().putInt(video_id, time).commit();
	}

	/**
	 * 获取观看时长
	 * 
	 * @param context
	 * @param video_id
	 * @return 上次观看的时长
	 */
	public static int getWatchTime(Context context, String video_id) {
		if (context == null) {
			return 0;
		}
		SharedPreferences shared = context.getSharedPreferences("video_time", Context.MODE_PRIVATE);
		// Reads 0 for a video with no saved time.
		return shared.getInt(video_id, 0);
	}

}
