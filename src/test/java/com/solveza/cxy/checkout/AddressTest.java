/*
 * Tests the address list and its edit page. openFromList() rebuilds the list each time, so it
 * shows the latest stored addresses, taps a row or the add button, and builds the edit page from
 * the intent the list recorded. Adding a new address also needs the location permission and a
 * fixed location, set before the map page looks for nearby places.
 */
package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AddAndEditAddressActivity;
import com.solveza.cxy.activity.AddressLocationActivity;
import com.solveza.cxy.activity.OrderAddressActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the address list; add (its place picked from the places near the location), edit and delete an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends CheckoutTestBase {

    /**
     * Kept in a field so each openFromList() call replaces it with the list whose recorded intent
     * is read.
     */
    private OrderAddressActivity list;

    /** Opens the list, taps the row (or the add button) and starts the edit page as the list does. */
    private AddAndEditAddressActivity openFromList(String rowText) throws Exception {
        list = Robolectric.buildActivity(OrderAddressActivity.class, new Intent(app, OrderAddressActivity.class)).setup().get();
        // The row 郭可(家) showing means the list has loaded; a null rowText means the add button is
        // tapped instead of a row.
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
        // The permission and the fixed location let the map page search around a known point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setLocation(new TencentLocation(23.1425, 113.3254, "广州市", "天河路"));
        login("guoke", "abc123");
        AddAndEditAddressActivity add = openFromList(null);
        type(add, R.id.et_name, "王五");
        type(add, R.id.et_method, "13911112222");
        type(add, R.id.et_shop_name, "父母家");
        type(add, R.id.et_address, "2单元101");
        add.findViewById(R.id.rl_area).performClick();
        Intent toMap = shadowOf(add).getNextStartedActivity();
        AddressLocationActivity map = Robolectric.buildActivity(AddressLocationActivity.class, toMap).setup().get();
        // the map's places within 1000 m of the location, nearest first
        ViewGroup nearby = map.findViewById(R.id.recycleView);
        waitUntil(() -> find(nearby, "天河城") != null);
        // Only two places lie within range; 广州东站 comes first as the nearest, and 广州塔 must be left
        // out.
        assertEquals(2, nearby.getChildCount());
        assertNotNull(find(nearby.getChildAt(0), "广州东站"));
        assertNull(find(nearby, "广州塔"));
        item(nearby, "天河城").performClick();
        // The map's result intent is handed back with request code 1000, as onActivityResult would
        // get it.
        shadowOf(add).receiveResult(toMap, 1000, shadowOf(map).getResultIntent());
        add.findViewById(R.id.rl_choose_time).performClick();
        // The time picker's complete button is looked up until it exists, then tapped, and
        // settle() lets the chosen time reach the page.
        waitUntil(() -> add.findViewById(R.id.btn_complete) != null);
        add.findViewById(R.id.btn_complete).performClick();
        settle();
        add.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> stored("addresses", "true_name", "王五") != null);
        JsonObject made = stored("addresses", "true_name", "王五");
        assertEquals("13911112222", made.get("mob_phone").getAsString());
        assertEquals("天河城", made.get("address_name").getAsString());
        // The stored latitude is the picked place's, not the device location's 23.1425.
        assertEquals("23.1337", made.get("address_dimension").getAsString());
        assertEquals("09:00-12:00", made.get("delivery_time").getAsString());
        // Member 1's address count rises to 3.
        assertEquals(3, count("addresses", 1));

        AddAndEditAddressActivity edit = openFromList("郭可(公司)");
        type(edit, R.id.et_name, "郭小可");
        edit.findViewById(R.id.tv_submit).performClick();
        // Only the name changes; the other fields are kept, as the unchanged detail address shows.
        waitUntil(() -> "郭小可".equals(stored("addresses", "address_id", 2).get("true_name").getAsString()));
        assertEquals("公司前台", stored("addresses", "address_id", 2).get("detail_address").getAsString());

        // The row now shows the edited name, so it is looked up by that.
        AddAndEditAddressActivity del = openFromList("郭小可(公司)");
        del.findViewById(R.id.tv_menu).performClick();
        clickDialog("确认");
        // After the dialog is confirmed, address 2 is removed and address 1 stays.
        waitUntil(() -> stored("addresses", "address_id", 2) == null);
        assertNotNull(stored("addresses", "address_id", 1));
    }

    @Test
    public void missingNameAndBadPhoneAreRefused() throws Exception {
        login("guoke", "abc123");
        AddAndEditAddressActivity edit = openFromList("郭可(家)");
        type(edit, R.id.et_name, "");
        // An empty name is refused at once, without a request, so no wait is needed before reading
        // the toast.
        edit.findViewById(R.id.tv_submit).performClick();
        assertEquals("收货人姓名不能为空", toast());

        type(edit, R.id.et_name, "郭可");
        type(edit, R.id.et_method, "12345");
        edit.findViewById(R.id.tv_submit).performClick();
        // A malformed phone is refused and the stored phone of address 1 stays as it was.
        waitUntil(() -> "请填写正确的手机号".equals(toast()));
        assertEquals("13800000001", stored("addresses", "address_id", 1).get("mob_phone").getAsString());

        type(edit, R.id.et_address, "");
        edit.findViewById(R.id.tv_submit).performClick();
        // An empty detail address is refused as well, and no address with an empty name gets
        // stored.
        assertEquals("请填写地址补充信息", toast());
        assertNull(stored("addresses", "true_name", ""));
    }
}
