package com.valtevik.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.game.sdk.utils.BTSDKManager;
import com.valtevik.sdk.bean.STSSPayParams;
import com.valtevik.sdk.order.STSSAggOrderUtils;
import com.valtevik.sdk.request.CheckOnline;
import com.valtevik.sdk.utils.STSSAggJsonUtils;
import com.valtevik.sdk.verify.STSSUToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BackendTest extends SdkTestBase {
    private STSSUToken login(String uid) {
        lastToken = null;
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        sdk().onLoginResult(map);
        waitFor(() -> lastToken != null);
        return lastToken;
    }

    private String onlyAddress(boolean down) {
        startBackend();
        String address = sdk().getURL("qnAgg_url_address");
        if (down) {
            backend.stop();
            backend = null;
        }
        sdk().setAddressMap(Collections.singletonMap("qnAgg_url_address", address));
        startGame();
        return address;
    }

    private static STSSPayParams params(String productId) {
        STSSPayParams p = new STSSPayParams();
        p.setProductId(productId);
        p.setProductName("gem");
        p.setPrice("6");
        p.setBuyNum("1");
        p.setRatio("10");
        return p;
    }

    /** Init fetches the addresses from the backend, then listeners hear onInitResult once. */
    @Test
    public void initFetchesAddresses() {
        String address = onlyAddress(false);
        assertEquals(address.replace("address", "auth"), sdk().getURL("qnAgg_url_auth"));
        assertEquals(1, Collections.frequency(events, "onInitResult"));
    }

    /** With the backend down, init still completes on SDKParams' addresses. */
    @Test
    public void initWithBackendDown() {
        onlyAddress(true);
        assertEquals("http://127.0.0.1:39917/auth", sdk().getURL("qnAgg_url_auth"));
    }

    /** Login auth: token and identify info reach onAuthResult; an empty uid or a failed request gives a failed token, keeps the earlier one and still tells listeners. */
    @Test
    public void loginAuth() {
        startBackend().reminderTimes = new int[]{30, 90};
        startGame();
        STSSUToken token = login("u1");
        assertTrue(token.isSuc());
        assertEquals("u1", token.getChannel_uid());
        assertNotNull(token.getGame_uid());
        assertNotNull(token.getToken());
        assertSame(token, sdk().getUToken());
        assertEquals(90, sdk().identifyInfo.getJsonArray().optInt(1));
        assertFalse(sdk().identifyInfo.getDateString().isEmpty());
        assertTrue(STSSAggTimeCalculation.timeStart);
        assertFalse(login("").isSuc());
        backend.stop();
        backend = null;
        assertFalse(login("u2").isSuc());
        assertSame(token, sdk().getUToken());
        assertEquals(3, events.stream().filter(e -> e.startsWith("onAuthResult")).count());
    }

    /** Order: no token gives null; a logged-in pay gets order code, callback and notifyUrl before the channel pay; a refused order toasts its msg and pay does not start. */
    @Test
    public void order() {
        startBackend();
        startGame();
        String url = sdk().getURL("qnAgg_url_order");
        STSSPayParams p = params("p1");
        assertNull(STSSAggOrderUtils.getOrder(url, p, ""));
        login("u1");
        sdk().pay(p);
        waitFor(() -> BTSDKManager.getInstance().getLastPay() != null);
        Map<String, String> paid = BTSDKManager.getInstance().getLastPay();
        assertNotNull(p.getOrderID());
        assertEquals(p.getOrderID(), paid.get("attach"));
        String notify = url.replace("order", "notify");
        assertEquals(notify, p.getCallBack());
        assertEquals(notify, p.getPayNotifyUrl());
        STSSPayParams q = params(null);
        sdk().pay(q);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals("获取订单号失败---->productId is empty", ShadowToast.getTextOfLatestToast());
        assertNull(q.getOrderID());
        assertSame(paid, BTSDKManager.getInstance().getLastPay());
    }

    /** Online check: nothing is sent before login; after it, CheckOnline leaves the user recorded online. */
    @Test
    public void checkOnline() throws Exception {
        startBackend();
        startGame();
        String url = sdk().getURL("qnAgg_url_online");
        assertNull(new CheckOnline().execute(url).get());
        STSSUToken token = login("u1");
        assertTrue(new CheckOnline().execute(url).get().contains("\"code\":1"));
        assertTrue(backend.isOnline(token.getGame_uid()));
    }

    /** The order signature: keys sorted into k=v&..., md5 hex of the data followed by stss_appKey. */
    @Test
    public void orderSign() {
        Map<String, String> map = new HashMap<>();
        map.put("productId", "p1");
        map.put("price", "6");
        map.put("os", "1");
        map.put("game_id", "905");
        String data = STSSAggJsonUtils.sortMapByKey(map);
        assertEquals("game_id=905&os=1&price=6&productId=p1", data);
        assertEquals("d0de937f792b344eb7865bbbdc077bbb", STSSAggJsonUtils.reqDataMD5(data));
    }
}
