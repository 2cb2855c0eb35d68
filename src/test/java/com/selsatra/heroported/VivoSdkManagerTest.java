/*
 * Drives the game's vivo sign-in, payment and exit flows under Robolectric, against a local
 * GameServer and the vivo SDK stubs, and checks what reaches Lua. Each test starts a GameServer,
 * opens the game with GameScreen.start and points BLHelper at that server and user 10001. Tests
 * then call BLHelper the way Lua would. The stubs report only through logs, so assertions read
 * ShadowLog and the logged Lua calls after clearing the log. The PayChannel result code decides
 * how each order ends.
 */
package com.selsatra.heroported;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.vivo.unionsdk.core.PayChannel;
import com.vivo.unionsdk.core.SdkManager;
import com.vivo.unionsdk.pay.CpOrderNumber;
import com.vivo.unionsdk.pay.OrderInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.pay.w;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import gameserver.GameServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VivoSdkManagerTest {
    /**
     * Exact text the Lua bridge stub logs for a successful sign-in report: function name, then the
     * JSON argument in parentheses.
     */
    private static final String LOGIN_OK = "LuaPlatformStatusCallback({\"key\":\"login\",\"status\":\"ok\"})";
    /**
     * SdkManager keeps one PayChannel in a static singleton, so its result code and missed orders
     * carry from test to test; the code is reset to -1 (unpaid) before and after each test.
     */
    private final PayChannel channel = SdkManager.getInstance().getPayChannel();
    private GameServer server;
    private AppActivity activity;

    @Before
    public void startGameWithServer() throws Exception {
        server = new GameServer();
        activity = GameScreen.start();
        // The VivoSdkManager singleton outlives a test, so its token is cleared and each test
        // starts without one.
        VivoSdkManager.getInstance().token = null;
        channel.setResultCode(-1);
        BLHelper.setServerPath(server.getPath());
        BLHelper.setUserID("10001");
    }

    @After
    public void stopServer() {
        server.stop();
        channel.setResultCode(-1);
    }

    /**
     * Clearing the log after sign-in leaves only the Lua calls and log lines of the test's later
     * steps.
     */
    private void signIn() {
        BLHelper.checkStatus("");
        GameScreen.luaCalls();
        ShadowLog.clear();
    }

    /**
     * The price 6f matches the 6.00 that GameServer lists for diamond_60; the log is cleared
     * first, so the returned list holds only this payment's Lua calls.
     */
    private List<String> payAndWait(String productId) {
        ShadowLog.clear();
        BLHelper.pay(productId, "order", 6f);
        GameScreen.waitFor(() -> GameScreen.luaCalls().stream().anyMatch(call -> call.startsWith("LuaPayCallback")));
        return GameScreen.luaCalls();
    }

    @Test
    public void signInAnswersOkOnceAndIsNotRepeated() {
        BLHelper.checkStatus("");
        assertEquals(Collections.singletonList(LOGIN_OK), GameScreen.luaCalls());

        // After the clear, a second LOGIN_OK shows realNameCheck answers again; an empty w.TAG log
        // shows no new sign-in ran, since the stub w.e logs "login" under that tag.
        ShadowLog.clear();
        BLHelper.realNameCheck("");
        assertEquals(Collections.singletonList(LOGIN_OK), GameScreen.luaCalls());
        assertTrue(ShadowLog.getLogsForTag(w.TAG).isEmpty());
    }

    @Test
    public void payWhileSignedOutSignsInOrdersAndAnswersUnpaid() {
        BLHelper.pay("diamond_60", "order", 6f);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialogHolder.ProgressAlertDialog && loading.isShowing());

        // Expects the sign-in report, then the pay answer; with the result code still -1 from
        // setup, the order comes back unpaid and the loading dialog is gone.
        GameScreen.waitFor(() -> GameScreen.luaCalls().size() == 2);
        assertEquals(Arrays.asList(LOGIN_OK, "LuaPayCallback({\"succeed\":false,\"id\":\"diamond_60\"})"), GameScreen.luaCalls());
        assertFalse(loading.isShowing());
    }

    @Test
    public void payResultCodes() {
        signIn();

        // With code 0, the stub keeps the order as missed until uploadRecords names it.
        channel.setResultCode(0);
        assertEquals(Collections.singletonList("LuaPayCallback({\"succeed\":true,\"id\":\"diamond_60\"})"), payAndWait("diamond_60"));
        String upload = ShadowLog.getLogsForTag(PayChannel.TAG).get(0).msg;
        // The first PayChannel log after the clear must upload this order's cp number (CP plus
        // digits, as GameServer builds it) with once false, which empties the missed list.
        assertTrue(upload, upload.matches("uploadRecords \\[CP\\d+\\] false"));
        assertTrue(channel.getMissedOrders().isEmpty());

        // Code -100 is expected to log the player out through w.g and send nothing to Lua.
        channel.setResultCode(-100);
        ShadowLog.clear();
        BLHelper.pay("diamond_60", "order", 6f);
        GameScreen.waitFor(() -> GameScreen.logged(w.TAG, "logout"));
        assertTrue(GameScreen.luaCalls().isEmpty());

        channel.setResultCode(-2);
        assertEquals(Collections.singletonList("LuaPayCallback({\"succeed\":false,\"id\":\"diamond_60\"})"), payAndWait("diamond_60"));
    }

    @Test
    public void unknownProductGetsNoVivoPay() {
        signIn();
        // GameServer answers error 1 with no data for an unknown product; the test expects the
        // order-failure toast and no pay answer.
        BLHelper.pay("no_such_product", "order", 6f);
        GameScreen.waitFor(() -> "生成订单失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(GameScreen.luaCalls().isEmpty());
    }

    @Test
    public void missedOrderIsReportedAfterSignIn() throws Exception {
        // Orders diamond_300 straight from GameServer; its data carries cpOrderNumber and
        // orderAmount "30.00".
        JSONObject data = new JSONObject(HttpUtils.postRequest(server.getPath() + "/vivo/createOrder", "productID=diamond_300", null)).getJSONObject("data");
        OrderInfo order = new OrderInfo.Builder().setCpOrderNumber(data.getString("cpOrderNumber")).setProductPrice(data.getString("orderAmount")).build();
        channel.setResultCode(0);
        // paid, but the game stopped before it could report the order
        PayManager.payOrder(activity, order, (resultCode, paid) -> { });
        // Earlier tests may leave entries in the shared list and the stub appends, so the last
        // entry is the order just paid.
        List<CpOrderNumber> missed = channel.getMissedOrders();
        String transNo = missed.get(missed.size() - 1).getTransNo();

        // Sign-in makes the stub w.e hand the missed orders to the registered handler; this
        // expects an upload by trans no with once true.
        BLHelper.checkStatus("");
        GameScreen.waitFor(() -> GameScreen.logged(PayChannel.TAG, "uploadRecords [" + transNo + "] true"));
        assertTrue(channel.getMissedOrders().isEmpty());
    }

    @Test
    public void exitDialogConfirmEndsTheGameAndCancelDoesNot() {
        BLHelper.exitGame();
        // The stub dialog's negative button calls n.b, which must leave Lua and the activity
        // untouched.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(GameScreen.luaCalls().isEmpty());
        assertFalse(activity.isFinishing());

        BLHelper.exitGame();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button calls n.a, which must tell Lua, finish the activity and kill the
        // process.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList("LuaExitGame(null)"), GameScreen.luaCalls());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
