/*
 * Tests the bank-card flows: binding a card with a pay password, the checks on each form, refusing
 * a second card, recharge paid from the card, deleting the card, and changing or recovering the
 * pay password. Server state is seeded and read through server.user(MOBILE), and pay passwords are
 * compared as hash(). Screens chain through started intents, which awaitNext() turns into live
 * activities. The six digits go in with keys() on the keypad popup that ll_container or the
 * recharge button opens. Tests that change PayService.payer restore it in finally.
 */
package com.lc.user.express.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.user.express.AppTestBase;
import com.lc.user.express.R;
import com.lc.user.express.utils.image.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import paystub.PayService;
import stubserver.ReplacementServer;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20-24: recharge from the bank card, add and delete the card, change and find back the pay password. */
public class BankCardTest extends AppTestBase {

    private static final String MOBILE = "13800000001", CARD = "6212261202001234567";

    private static String hash(String pwd) {
        // The stored pay password is MD5 applied twice to the digits, so tests compare paypwd
        // against this and never against the plain digits.
        return MD5.Md5(MD5.Md5(pwd));
    }

    /** Logs in and gives the user a bound card with pay password 123456 on the server. */
    private void withCard() throws Exception {
        login(MOBILE);
        giveCard();
    }

    /**
     * Seeds a bound card and the pay password 123456 directly on the server user, without the UI.
     * It needs the user to exist already, so it is called after login.
     */
    private void giveCard() {
        State.User u = server.user(MOBILE);
        u.card = new State.Card();
        u.card.name = "张三";
        u.card.bankcard = CARD;
        u.card.banktype = "招商银行";
        u.card.mobile = MOBILE;
        u.paypwd = hash("123456");
    }

    private RechargeActivity recharge() throws Exception {
        // Settled after setup so whatever the screen loads on start, the card row or the add-card
        // row, is in place before tests read it.
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        settle();
        return a;
    }

    /** Waits for the screen the activity starts and opens it. */
    private <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
        // peekNextStartedActivity leaves the intent queued for next() to consume. Polling is
        // needed because the start may follow an asynchronous reply.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    /** Presses the digits on the keypad of the pay-password popup last shown. */
    private static void keys(String digits) {
        // Keypad buttons carry their digit as a String tag, so each character is found with
        // findViewWithTag. The keypad must be the most recent popup shown.
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (char c : digits.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Opens the screen's pay-password keypad and types the six digits. */
    private static void password(Activity a, String digits) {
        click(a, R.id.ll_container);
        keys(digits);
    }
    @Test
    public void addBankCardSetsCardAndPayPassword() throws Exception {
        login(MOBILE);
        RechargeActivity recharge = recharge();
        // With no card bound, the add-card row is shown.
        assertTrue(recharge.findViewById(R.id.ll_set_bank).isShown());
        click(recharge, R.id.ll_set_bank);
        AddBankCardActivity add = awaitNext(recharge, AddBankCardActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_bankcard_num, CARD);
        click(add, R.id.rl_bank);
        // The bank choice opens a popup list that fills asynchronously. The test waits for its six
        // entries, then picks position 4 and expects the same bank name giveCard uses.
        final ListView banks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        waitFor(() -> banks.getAdapter().getCount() == 6);
        banks.performItemClick(null, 4, 4);
        assertEquals("招商银行", text(add, R.id.tv_bank));
        type(add, R.id.et_mobile, MOBILE);
        click(add, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        // issuedCode returns the code the server sent to this mobile, so the correct code is
        // typed.
        type(add, R.id.et_verify_code, ReplacementServer.issuedCode(MOBILE));
        click(add, R.id.tv_public);

        // Submitting the form opens SetPayPasswordActivity. The same digits are then confirmed on
        // SurePayPasswordActivity, whose submit stores card and password together.
        SetPayPasswordActivity set = awaitNext(add, SetPayPasswordActivity.class);
        password(set, "135790");
        SurePayPasswordActivity sure = awaitNext(set, SurePayPasswordActivity.class);
        password(sure, "135790");
        click(sure, R.id.tv_public);
        waitForToast("设置银行卡成功");

        State.User u = server.user(MOBILE);
        assertEquals("张三", u.card.name);
        assertEquals(CARD, u.card.bankcard);
        assertEquals("招商银行", u.card.banktype);
        assertEquals(hash("135790"), u.paypwd);
        // RechargeActivity reloads after the chain finishes and shows the last four digits of
        // CARD, 4567, as 尾号4567.
        waitFor(() -> "尾号4567".equals(text(recharge, R.id.tv_number)));
        assertEquals("招商银行", text(recharge, R.id.tv_bankname));
        assertTrue(add.isFinishing() && set.isFinishing() && sure.isFinishing());
    }

    @Test
    public void addBankCardChecksEachField() throws Exception {
        login(MOBILE);
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
        // Each row holds a view id as text (or null for none), the value to type, and the toast
        // expected. Ids are stringified to fit the String array and parsed back below. Fields are
        // filled in form order and each click stops at the first field still wrong.
        // 6212261202001234568 differs from CARD only in its last digit and is refused. A ten-digit
        // mobile is refused. The code 0000 is refused because no code was sent for this mobile.
        String[][] steps = {
                {null, null, "请输入持卡人姓名"},
                {"" + R.id.et_name, "张三", "请输入卡号"},
                {"" + R.id.et_bankcard_num, "6212261202001234568", "银行卡号错误"},
                {"" + R.id.et_bankcard_num, CARD, "请选择卡类型"},
                {"" + R.id.tv_bank, "招商银行", "请输入银行预留的手机号码"},
                {"" + R.id.et_mobile, "1380000000", "请输入正确的手机号码"},
                {"" + R.id.et_mobile, MOBILE, "请输入验证码"},
                {"" + R.id.et_verify_code, "0000", "请使用获取验证码的手机号"},
        };
        for (String[] s : steps) {
            if (s[0] != null) {
                type(add, Integer.parseInt(s[0]), s[1]);
            }
            click(add, R.id.tv_public);
            assertEquals(s[2], ShadowToast.getTextOfLatestToast());
        }
        // After a real code is sent to MOBILE, switching the mobile field to another number must
        // still be refused and start no screen.
        click(add, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        type(add, R.id.et_verify_code, ReplacementServer.issuedCode(MOBILE));
        type(add, R.id.et_mobile, "13800000002");
        click(add, R.id.tv_public);
        assertEquals("请使用获取验证码的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // the second entry differs from the first
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SurePayPasswordActivity.class)
                .addFlags(SurePayPasswordActivity.TYPE_SET).putExtra("pwd", "135790");
        // TYPE_SET with pwd 135790 carries the first entry. Typing 135791 toasts the mismatch at
        // once, and pressing submit repeats it.
        SurePayPasswordActivity sure = Robolectric.buildActivity(SurePayPasswordActivity.class, i).setup().get();
        password(sure, "135791");
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        click(sure, R.id.tv_public);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        // the code typed is not the one sent to the phone
        i.putExtra("name", "张三").putExtra("bankcard_num", CARD).putExtra("mobile", MOBILE).putExtra("bank", "招商银行")
                .putExtra("code", ReplacementServer.issuedCode(MOBILE).equals("000000") ? "111111" : "000000");
        // Same intent, now with card details and a code that cannot match: of 000000 and 111111,
        // whichever differs from the issued code is used. The server refuses, and the user keeps
        // no card.
        sure = Robolectric.buildActivity(SurePayPasswordActivity.class, i).setup().get();
        password(sure, "135790");
        click(sure, R.id.tv_public);
        waitForToast("验证码错误");
        assertNull(server.user(MOBILE).card);
    }

    @Test
    public void secondBankCardRefused() throws Exception {
        withCard();
        // The user already holds CARD and tries to bind a different card. The server refuses and
        // keeps both the old card and the old password hash.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SurePayPasswordActivity.class)
                .addFlags(SurePayPasswordActivity.TYPE_SET).putExtra("pwd", "135790").putExtra("name", "李四")
                .putExtra("bankcard_num", "6222020200112233446").putExtra("mobile", MOBILE).putExtra("bank", "中国银行");
        SurePayPasswordActivity sure = Robolectric.buildActivity(SurePayPasswordActivity.class, i).setup().get();
        password(sure, "135790");
        click(sure, R.id.tv_public);
        waitForToast("银行卡只能设置一张");
        assertEquals(CARD, server.user(MOBILE).card.bankcard);
        assertEquals(hash("123456"), server.user(MOBILE).paypwd);
    }

    @Test
    public void rechargeFromBankCard() throws Exception {
        PayService.Payer unpaid = PayService.payer;
        // This payer marks each order paid, so the recharge completes and RechargeResultActivity
        // opens.
        PayService.payer = (orderNo, money) -> ReplacementServer.rechargePaid(orderNo);
        try {
            withCard();
            RechargeActivity recharge = recharge();
            assertEquals("招商银行", text(recharge, R.id.tv_bankname));
            assertEquals("尾号4567", text(recharge, R.id.tv_number));
            type(recharge, R.id.et_money, "100");
            click(recharge, R.id.tv_public);
            // Pressing recharge opens the keypad, and the correct 123456 pays 100, which the
            // result shows as 100.00元 with one recharge record and balance 100.
            keys("123456");
            RechargeResultActivity result = awaitNext(recharge, RechargeResultActivity.class);
            assertEquals("招商银行", text(result, R.id.tv_bankname));
            assertEquals("尾号4567", text(result, R.id.tv_number));
            assertEquals("100.00元", text(result, R.id.tv_money));
            assertEquals(1, server.recharges.size());
            assertEquals(100, server.user(MOBILE).balance, 0);
            click(result, R.id.tv_public);
            // The result's button closes both the result screen and the recharge screen beneath
            // it.
            assertTrue(result.isFinishing() && recharge.isFinishing());
        } finally {
            PayService.payer = unpaid;
        }
    }

    @Test
    public void rechargeRefusesWrongPayPasswordAndCreditsNothingUnpaid() throws Exception {
        withCard();
        RechargeActivity recharge = recharge();
        type(recharge, R.id.et_money, "88");
        click(recharge, R.id.tv_public);
        // With a wrong password the server answers with the old-password error and no recharge
        // record is made.
        keys("654321");
        waitForToast("旧密码错误");
        settle();
        assertTrue(server.recharges.isEmpty());

        // With the right password but the payer as found, an unpaid record exists, the balance
        // stays 0, no result screen opens and recharge stays open.
        click(recharge, R.id.tv_public);
        keys("123456");
        waitForToast("支付未完成，充值未到账");
        assertFalse(server.recharges.values().iterator().next().paid);
        assertEquals(0, server.user(MOBILE).balance, 0);
        assertNull(shadowOf(recharge).getNextStartedActivity());
        assertFalse(recharge.isFinishing());
    }

    @Test
    public void rechargeChecksCardAndAmount() throws Exception {
        login(MOBILE);
        RechargeActivity recharge = recharge();
        type(recharge, R.id.et_money, "100");
        click(recharge, R.id.tv_public);
        // Without a card, recharge is refused before the amount is looked at.
        assertEquals("请设置银行卡", ShadowToast.getTextOfLatestToast());

        giveCard();
        recharge = recharge();
        String[][] steps = {{"", "请填写充值金额"}, {"0", "充值金额不能为0"}, {"1.234", "数字格式错误"}};
        for (String[] s : steps) {
            type(recharge, R.id.et_money, s[0]);
            click(recharge, R.id.tv_public);
            assertEquals(s[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts showed the keypad popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void deleteBankCardNeedsPayPassword() throws Exception {
        withCard();
        RechargeActivity recharge = recharge();
        // A long press asks to confirm deletion, then opens the keypad. A wrong password keeps the
        // card; the right one removes it and brings back the add-card row.
        recharge.findViewById(R.id.ll_bank).performLongClick();
        answerDialog(null, "确定");
        keys("654321");
        waitForToast("支付密码错误");
        assertEquals(CARD, server.user(MOBILE).card.bankcard);

        recharge.findViewById(R.id.ll_bank).performLongClick();
        answerDialog(null, "确定");
        keys("123456");
        waitForToast("删除成功");
        assertNull(server.user(MOBILE).card);
        assertTrue(recharge.findViewById(R.id.ll_set_bank).isShown());
    }

    @Test
    public void changePayPassword() throws Exception {
        withCard();
        RechargeActivity recharge = recharge();
        type(recharge, R.id.et_money, "100");
        click(recharge, R.id.tv_public);
        // The keypad popup offers tv_change, leading to ChangePayPasswordActivity. The old
        // password is checked there before SetPayPasswordActivity opens with exactly TYPE_RESET as
        // its intent flags.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_change).performClick();
        ChangePayPasswordActivity change = awaitNext(recharge, ChangePayPasswordActivity.class);
        password(change, "123456");
        SetPayPasswordActivity set = awaitNext(change, SetPayPasswordActivity.class);
        assertEquals(SetPayPasswordActivity.TYPE_RESET, set.getIntent().getFlags());
        password(set, "246800");
        SurePayPasswordActivity sure = awaitNext(set, SurePayPasswordActivity.class);
        password(sure, "246800");
        click(sure, R.id.tv_public);
        waitForToast("重置密码成功");
        assertEquals(hash("246800"), server.user(MOBILE).paypwd);
        assertTrue(change.isFinishing() && set.isFinishing() && sure.isFinishing());
    }

    @Test
    public void changePayPasswordRefusesWrongOldOrSameNew() throws Exception {
        withCard();
        // Started directly, not from the keypad. A wrong old password stops the chain, so no next
        // screen starts.
        ChangePayPasswordActivity change = Robolectric.buildActivity(ChangePayPasswordActivity.class).setup().get();
        password(change, "111111");
        waitForToast("旧密码错误");
        assertNull(shadowOf(change).getNextStartedActivity());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), SurePayPasswordActivity.class)
                .addFlags(SurePayPasswordActivity.TYPE_RESET).putExtra("pwd", "123456").putExtra("oldpwd", "123456");
        // A reset whose new and old passwords are both 123456 is refused by the server, and the
        // stored hash is unchanged.
        SurePayPasswordActivity sure = Robolectric.buildActivity(SurePayPasswordActivity.class, i).setup().get();
        password(sure, "123456");
        click(sure, R.id.tv_public);
        waitForToast("新密码与旧密码相同");
        assertEquals(hash("123456"), server.user(MOBILE).paypwd);
    }

    @Test
    public void forgottenPayPasswordSetAfterVerifyingMobile() throws Exception {
        withCard();
        RechargeActivity recharge = recharge();
        type(recharge, R.id.et_money, "100");
        click(recharge, R.id.tv_public);
        // tv_forget reuses LoginActivity as a mobile check, retitled and with its button reading
        // next step. A verified code leads to SetPayPasswordActivity under a reset title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_forget).performClick();
        LoginActivity verify = awaitNext(recharge, LoginActivity.class);
        assertEquals("验证手机号码", text(verify, R.id.head_title));
        assertEquals("下一步", text(verify, R.id.tv_public));
        type(verify, R.id.et_mobile, MOBILE);
        click(verify, R.id.tv_getcode);
        waitForToast("发送验证码成功");
        type(verify, R.id.et_verify_code, ReplacementServer.issuedCode(MOBILE));
        click(verify, R.id.tv_public);
        SetPayPasswordActivity set = awaitNext(verify, SetPayPasswordActivity.class);
        assertEquals("重置支付密码", text(set, R.id.head_title));
        password(set, "975310");
        SurePayPasswordActivity sure = awaitNext(set, SurePayPasswordActivity.class);
        password(sure, "975310");
        click(sure, R.id.tv_public);
        waitForToast("找回密码成功");
        assertEquals(hash("975310"), server.user(MOBILE).paypwd);
        assertTrue(verify.isFinishing() && set.isFinishing() && sure.isFinishing());
    }

    @Test
    public void forgottenPayPasswordRefusesAnotherUsersMobile() throws Exception {
        login(MOBILE);
        // A second mobile is logged in, so MOBILE no longer matches the current user and the
        // server issues no code for it.
        login("13800000002");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).addFlags(LoginActivity.TYPE_VERIFY);
        LoginActivity verify = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        type(verify, R.id.et_mobile, MOBILE);
        click(verify, R.id.tv_getcode);
        waitForToast("手机号码和用户不匹配");
        assertNull(ReplacementServer.issuedCode(MOBILE));
        // nor is the pay password set with a code that was never sent
        Intent sure = new Intent(RuntimeEnvironment.getApplication(), SurePayPasswordActivity.class)
                .addFlags(SurePayPasswordActivity.TYPE_FORGET).putExtra("pwd", "975310").putExtra("code", "000000");
        // TYPE_FORGET with a code never issued is refused, and the second user's paypwd stays
        // empty.
        SurePayPasswordActivity s = Robolectric.buildActivity(SurePayPasswordActivity.class, sure).setup().get();
        password(s, "975310");
        click(s, R.id.tv_public);
        waitForToast("请输入正确的验证码");
        assertEquals("", server.user("13800000002").paypwd);
    }
}
