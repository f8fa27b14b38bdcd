package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AddAndEditAddressActivity;
import com.solveza.cxy.activity.OrderAddressActivity;
import com.solveza.cxy.bean.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J21: the address list; add, edit and delete an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends CheckoutTestBase {

    private OrderAddressActivity list;

    /** Opens the list, taps the row (or the add button) and starts the edit page as the list does. */
    private AddAndEditAddressActivity openFromList(String rowText) throws Exception {
        list = Robolectric.buildActivity(OrderAddressActivity.class, new Intent(app, OrderAddressActivity.class)).setup().get();
        waitUntil(() -> find(list.findViewById(R.id.rv), "郭可(家)") != null);
        if (rowText == null) {
            list.findViewById(R.id.tv_add_address).performClick();
        } else {
            item(list.findViewById(R.id.rv), rowText).performClick();
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(AddAndEditAddressActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addEditDelete() throws Exception {
        login("guoke", "abc123");
        AddAndEditAddressActivity add = openFromList(null);
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_method, "13911112222");
        type(add, R.id.et_shop_name, "父母家");
        type(add, R.id.et_address, "2单元101");
        add.findViewById(R.id.rl_area).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivity();
        PoiItem poi = new PoiItem();
        poi.title = "钱江新城";
        poi.address = "新业路8号";
        poi.location = new PoiItem.LocationBean();
        poi.location.lat = 30.24;
        poi.location.lng = 120.21;
        shadowOf(add).receiveResult(toMap, 1000, new Intent().putExtra("PoiItem", poi));
        add.findViewById(R.id.rl_choose_time).performClick();
        waitUntil(() -> add.findViewById(R.id.btn_complete) != null);
        add.findViewById(R.id.btn_complete).performClick();
        settle();
        add.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> stored("addresses", "true_name", "王五") != null);
        JsonObject made = stored("addresses", "true_name", "王五");
        assertEquals("13911112222", made.get("mob_phone").getAsString());
        assertEquals("钱江新城", made.get("address_name").getAsString());
        assertEquals("09:00-12:00", made.get("delivery_time").getAsString());
        assertEquals(3, count("addresses", 1));

        AddAndEditAddressActivity edit = openFromList("郭可(公司)");
        type(edit, R.id.et_name, "郭小可");
        edit.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "郭小可".equals(stored("addresses", "address_id", 2).get("true_name").getAsString()));
        assertEquals("公司前台", stored("addresses", "address_id", 2).get("detail_address").getAsString());

        AddAndEditAddressActivity del = openFromList("郭小可(公司)");
        del.findViewById(R.id.tv_menu).performClick();
        clickDialog("确认");
        waitUntil(() -> stored("addresses", "address_id", 2) == null);
        assertNotNull(stored("addresses", "address_id", 1));
    }

    @Test
    public void missingNameAndBadPhoneAreRefused() throws Exception {
        login("guoke", "abc123");
        AddAndEditAddressActivity edit = openFromList("郭可(家)");
        type(edit, R.id.et_name, "");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("收货人姓名不能为空", toast());

        type(edit, R.id.et_name, "郭可");
        type(edit, R.id.et_method, "12345");
        edit.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "请填写正确的手机号".equals(toast()));
        assertEquals("13800000001", stored("addresses", "address_id", 1).get("mob_phone").getAsString());

        type(edit, R.id.et_address, "");
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写地址补充信息", toast());
        assertNull(stored("addresses", "true_name", ""));
    }
}
