/*
 * Drives the member center end to end, the way the game opens it, against the scripted routes
 * server. The center is opened through showAccountCenter, the floating ball or userAuth. Each of
 * those starts AccountCenterActivity by intent, which startCenter picks up and builds. The helpers
 * act only on the fragment at the top of the center: page waits for a page, then view, text, type
 * and click work on it, and toast checks the result. Every async step is followed with await,
 * because bind, query and balance answers come back through the looper and the HTTP pool.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.floating.StatsManager;
import com.galvafen.sdk.floating.widget.ExtractNestedParentLinearLayout;
import com.galvafen.sdk.p.AccountCenterActivity;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.MineFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise.ExerciseFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.withdrawal.WithdrawalFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.AliInfoFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.InfoFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.AccountFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.AliFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.update.VerifyPhoneFragment;
import com.galvafen.stub.server.McenterRoutes;
import com.qld.aldzz.R;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The member center as the game opens it (showAccountCenter, the ball, userAuth) against the
 * stand-in server: mine, info and bind pages, cash and withdrawal, back keys, auth queries.
 */
@RunWith(RobolectricTestRunner.class)
public class McenterTest extends StartedGame {

    /**
     * One shared routes object holds codes, balances and bindings for all tests, so setUp resets
     * it before each test.
     */
    private final McenterRoutes routes = McenterRoutes.get();
    /**
     * Read after startGame has logged in. It keys routes.code and setBalance, and it appears in
     * the guest name.
     */
    private String userId;
    /**
     * Replaced by each startCenter, so view, text and click always act on the latest center.
     */
    private ActivityController<AccountCenterActivity> controller;
    private AccountCenterActivity center;

    @Before
    public void setUp() throws Exception {
        routes.reset();
        // JUnit runs the superclass @Before first, so these center singletons are cleared after
        // resetSdk has cleared the SDK's own.
        for (Class<?> c : new Class<?>[]{UserManager.class, EntityBus.class, FragmentNavigator.class}) {
            field(c, "instance", (Object) null);
        }
        field(Picasso.class, "singleton", (Object) null); // its threads end with the test that made it
        // startGame returns only after login and the real-name check are answered, with heard
        // already cleared, so the user id is final here.
        startGame();
        userId = CoreInnerSDK.getInstance().getSdkUserId();
    }

    @Test
    public void showAccountCenterShowsMineAndItsEntriesOpenPortraitPages() throws Exception {
        openCenter();
        assertTrue(center.topPage() instanceof MineFragment);
        // The guest name is a fixed prefix followed by the SDK user id.
        assertEquals("游客" + userId, text(R.drawable.xy_side_bar_hide_nor));
        assertEquals("我的现金", text(R.drawable.xy_gift_selector));
        // With no balance seeded, the cash entry shows zero with two decimals.
        assertEquals("￥0.00", text(R.drawable.xy_gift_grey_icon));
        // requests drains the server's queue, so this waits until the avatar download has actually
        // reached the server.
        await(() -> !requests("/img/avatar.png").isEmpty());
        click(R.drawable.xy_account_center_ali_icon);
        page(InfoFragment.class);
        // Fragment.getId() is the id of the container the page was added to. This checks the
        // portrait container; the landscape test expects a different one.
        assertEquals(R.drawable.xy_account_center_ali_account_icon, center.topPage().getId());
        back();
        page(MineFragment.class);
        click(R.drawable.xy_bkgd_white_radius_fill_10);
        page(ExerciseFragment.class);
        back();
        page(MineFragment.class);
        click(R.drawable.xy_happy_game_icon);
        // Fully qualified because two InfoFragment classes exist: this one is the cash page, not
        // the info page.
        page(com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class);
        // Unlike the info and exercise pages, back here finishes the activity instead of returning
        // to Mine.
        back(); // the cash page is opened as landscape: back closes the center
        assertTrue(center.isFinishing());
        StatsManager.getInstance().onFloatingBallClick();
        // The ball click starts the center again; nextStarted idles the looper and then pops that
        // intent.
        assertEquals(AccountCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapePagesOpenBesideMineAndBackClosesTheCenter() throws Exception {
        openCenter();
        // In landscape the side container is visible, and pages go into it beside Mine.
        assertEquals(View.VISIBLE, center.findViewById(R.drawable.xy_account_center_gift_icon).getVisibility());
        click(R.drawable.xy_account_center_ali_icon);
        page(InfoFragment.class);
        assertEquals(R.drawable.xy_account_center_gift_icon, center.topPage().getId());
        // A landscape page has no Mine page beneath it, so back finishes the center.
        back();
        assertTrue(center.isFinishing());
        // the page's own back button does as the back key
        openCenter();
        click(R.drawable.xy_account_center_ali_icon);
        page(InfoFragment.class);
        click(R.drawable.xy_account_center_customer_tips_icon);
        assertTrue(center.isFinishing());
    }

    @Test
    public void infoPageAndItsBindPages() throws Exception {
        openCenter();
        click(R.drawable.xy_account_center_ali_icon);
        page(InfoFragment.class);
        // Before any binding, all three rows show the same unbound text.
        for (int id : new int[]{R.drawable.xy_ic_nav_back, R.drawable.xy_bkgd_e8e7e7_radius_half_b_10,
                R.drawable.xy_account_center_arrow_right}) {
            assertEquals("未绑定", text(id));
        }
        assertTrue(view(R.drawable.xy_side_bar_switch_nor).isEnabled()); // an unbound guest
        // Alipay wants a phone first, then an id card
        click(R.drawable.xy_account_center_close_icon);
        // toast also resets the recorded toasts, so the next check cannot match an older message.
        toast("请先绑定手机号！");
        click(R.drawable.xy_ic_float_sel);
        page(PhoneFragment.class);
        click(R.drawable.xy_user_selector);
        // An empty phone field is refused locally with a prompt.
        toast("请输入手机号");
        bindPhone("13800138000", "手机绑定成功");
        page(InfoFragment.class);
        // The row refreshes asynchronously after the bind answer, so the test waits for it.
        await(() -> text(R.drawable.xy_ic_nav_back).equals("13800138000"));
        click(R.drawable.xy_account_center_close_icon);
        toast("请先绑定身份证！");

        click(R.drawable.xy_bkgd_password_selector);
        page(IdCardFragment.class);
        form("张三", "11010119900307123X");
        toast("实名认证成功");
        page(InfoFragment.class);
        // The id card is masked to its first three and last four characters: 18 characters give 3
        // + 11 stars + 4.
        await(() -> text(R.drawable.xy_bkgd_e8e7e7_radius_half_b_10).equals("110***********123X"));
        assertFalse(view(R.drawable.xy_bkgd_password_selector).isEnabled()); // a bound id card stays
        assertEquals(View.GONE, view(R.drawable.xy_bkgd_ededed_white_fill_selector).getVisibility());

        click(R.drawable.xy_account_center_close_icon);
        page(AliFragment.class);
        // A name that differs from the id card is refused, and the page stays open, so the form is
        // simply filled again.
        form("zs@example.com", "李四");
        toast("姓名与实名认证不一致");
        form("zs@example.com", "张三");
        toast("支付宝绑定成功");
        page(InfoFragment.class);
        await(() -> text(R.drawable.xy_account_center_arrow_right).equals("zs@example.com"));
        click(R.drawable.xy_account_center_close_icon);
        // Once an account is bound, the same entry opens the read-only info page instead of the
        // bind form.
        page(AliInfoFragment.class);
        assertEquals("张三", text(R.drawable.xy_side_bar_hide_nor));
        assertEquals("zs@example.com", text(R.drawable.xy_account_center_arrow_right));
        // The page's back button returns to the info page, because this is a portrait page.
        click(R.drawable.xy_account_center_customer_tips_icon);
        page(InfoFragment.class);

        click(R.drawable.xy_side_bar_switch_nor);
        page(AccountFragment.class);
        form("zhangsan", "secret1");
        toast("账号绑定成功");
        page(InfoFragment.class);
        await(() -> text(R.drawable.xy_side_bar_hide_nor).equals("zhangsan"));
        // After an account is bound, its entry is disabled.
        assertFalse(view(R.drawable.xy_side_bar_switch_nor).isEnabled());

        // a bound phone is changed after its code is verified
        click(R.drawable.xy_ic_float_sel);
        // With a phone bound, the phone entry opens verification instead of PhoneFragment.
        page(VerifyPhoneFragment.class);
        // An 11-digit phone is shown as 3 digits, 4 stars and the last 4 digits.
        assertEquals("138****8000", text(R.drawable.xy_side_bar_hide_nor));
        click(R.drawable.xy_verify_code_icon);
        toast("验证码已发送");
        // The code exists only after the send click above, and routes.code returns the one issued
        // for this user and phone.
        type(R.drawable.xy_bkgd_paymethod_state_selector, routes.code(userId, "13800138000"));
        click(R.drawable.xy_user_selector);
        toast("验证成功");
        page(PhoneFragment.class);
        bindPhone("13900139000", "手机绑定成功");
        page(InfoFragment.class);
        await(() -> text(R.drawable.xy_ic_nav_back).equals("13900139000"));
    }

    @Test
    public void cashPageAndWithdrawalRules() throws Exception {
        // Server state is seeded before the center opens, so the first load already reflects it.
        routes.setBalance(userId, "12.5");
        routes.bind(userId, "13800138000", "张三", "110***********123X", "zs@example.com");
        openCenter();
        // A balance of 12.5 is shown as ￥12.50.
        await(() -> text(R.drawable.xy_gift_grey_icon).equals("￥12.50"));
        click(R.drawable.xy_happy_game_icon);
        page(com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class);
        assertEquals("￥12.50", text(R.drawable.ic_launcher));
        assertEquals("提现账户：zs@example.com", text(R.drawable.xy_account_center_arrow_right));
        ExtractNestedParentLinearLayout root = (ExtractNestedParentLinearLayout) center.topPage().getView();
        View shadow = view(R.drawable.xy_bkgd_e02020_c4c4c4_radius_22);
        // scrollTo clamps at the maximum, so getScrollY then yields the scroll range.
        root.scrollTo(0, Integer.MAX_VALUE);
        int max = root.getScrollY();
        assertTrue(max > 0);
        assertEquals(0f, shadow.getAlpha(), 0.001f);
        root.scrollTo(0, max / 4);
        // The shadow fades as 1 - scrollY / max. For example, with max 400, scrolling to 100 gives
        // an alpha of 0.75. max / 4 is integer division in both places.
        assertEquals(1f - (max / 4) / (float) max, shadow.getAlpha(), 0.001f);

        click(R.drawable.ttdownloader_bg_ad_install_vivo);
        page(WithdrawalFragment.class);
        assertEquals("账户余额￥12.50，", text(R.drawable.ic_launcher));
        // This control fills in the whole balance, 12.50.
        click(R.drawable.xy_verify_code_icon);
        assertEquals("12.50", text(R.drawable.xy_bkgd_paymethod_state_selector));
        // Each pair is an input and its toast: zero and non-numbers are invalid, more than the
        // balance is refused, and 1 itself is refused because the amount must exceed 1.
        String[][] refused = {{"0", "请输入正确的提现金额！"}, {"abc", "请输入正确的提现金额！"},
                {"12.51", "提现金额必须小于余额！"}, {"1", "提现金额必须大于1元！"}};
        for (String[] c : refused) {
            type(R.drawable.xy_bkgd_paymethod_state_selector, c[0]);
            click(R.drawable.xy_user_selector);
            toast(c[1]);
        }
        // None of the four refused amounts produced a withdraw request.
        assertTrue(requests("/mcenter/withdraw").isEmpty());
        type(R.drawable.xy_bkgd_paymethod_state_selector, "2.5");
        click(R.drawable.xy_user_selector);
        toast("提现成功：￥2.50");
        // After withdrawing 2.50, the balance is 12.50 - 2.50 = 10.00.
        await(() -> text(R.drawable.ic_launcher).equals("账户余额￥10.00，"));
        // The withdrawal page sits above the cash page, so back returns there, and the cash page
        // shows the new balance.
        back();
        page(com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class);
        assertEquals("￥10.00", text(R.drawable.ic_launcher));
    }

    @Test
    public void userAuthOpensTheBindPageAndQueriesTellTheServersAnswer() throws Exception {
        AuthListener listener = new AuthListener();
        GalvaFenGameSDK.getInstance().queryAuthPhone(listener);
        await(() -> heard.contains("query 1048577 false"));
        GalvaFenGameSDK.getInstance().userAuth(1048577, listener);
        // userAuth starts the center by intent; startCenter builds it from that intent.
        startCenter();
        page(PhoneFragment.class);
        bindPhone("13800138000", "手机绑定成功");
        await(() -> heard.contains("bind 1048577 true"));
        // A successful bind finishes the center on its own.
        assertTrue(center.isFinishing());
        GalvaFenGameSDK.getInstance().queryAuthPhone(listener);
        await(() -> heard.contains("query 1048577 true"));

        GalvaFenGameSDK.getInstance().userAuth(1048578, listener);
        startCenter();
        page(IdCardFragment.class);
        back();
        assertTrue(center.isFinishing());
        // The false bind result is checked right after destroy, without await, so it must be
        // delivered during destroy.
        controller.destroy();
        assertTrue(heard.contains("bind 1048578 false"));
        GalvaFenGameSDK.getInstance().queryAuthID(listener);
        await(() -> heard.contains("query 1048578 false"));
    }

    /**
     * Records both kinds of answers into heard in the form "kind type value", so await can match
     * them.
     */
    private class AuthListener implements AuthUser.IAuthQueryListener, AuthUser.IAuthBindListener {
        @Override
        public void onQueryResult(int authType, boolean isAuth) {
            heard.add("query " + authType + " " + isAuth);
        }

        @Override
        public void onBindResult(int authType, boolean success) {
            heard.add("bind " + authType + " " + success);
        }
    }

    private void openCenter() throws Exception {
        GalvaFenGameSDK.getInstance().showAccountCenter();
        startCenter();
        // The guest name is filled once the Mine page has loaded its data; until then it is empty.
        await(() -> !text(R.drawable.xy_side_bar_hide_nor).isEmpty());
    }

    private void startCenter() {
        // setup runs create, start and resume on the intent the SDK sent, so its extras reach the
        // activity.
        controller = Robolectric.buildActivity(AccountCenterActivity.class, nextStarted()).setup();
        center = controller.get();
        idle();
    }

    private static Intent nextStarted() {
        // Idling first lets a posted startActivity run. getNextStartedActivity pops that intent,
        // or gives null when none was started.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The code is read from routes only after the send click, because it does not exist before
     * that. The method waits for the expected answer toast.
     */
    private void bindPhone(String phone, String answer) throws Exception {
        type(R.drawable.xy_side_bar_hide_nor, phone);
        click(R.drawable.xy_verify_code_icon);
        toast("验证码已发送");
        type(R.drawable.xy_bkgd_paymethod_state_selector, routes.code(userId, phone));
        click(R.drawable.xy_user_selector);
        toast(answer);
    }

    /**
     * Fills the two fields and submits. It does not wait, so callers check the outcome with toast.
     */
    private void form(String first, String second) {
        type(R.drawable.xy_side_bar_hide_nor, first);
        type(R.drawable.xy_bkgd_paymethod_state_selector, second);
        click(R.drawable.xy_user_selector);
    }

    private void page(final Class<? extends BaseFragment> page) throws Exception {
        // Matches the exact class, not a subclass, and also waits for the page's view, so view()
        // can be used right after.
        await(() -> center.topPage() != null && center.topPage().getClass() == page && center.topPage().getView() != null);
    }

    private void back() {
        // Idling runs the fragment transactions that the back press posted.
        center.onBackPressed();
        idle();
    }

    private View view(int id) {
        // The search covers only the top page's view, so the same id on a page underneath is never
        // found.
        return center.topPage().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void click(int id) {
        // Idling runs the work the click posted; network answers still need await.
        view(id).performClick();
        idle();
    }

    /** Waits for the toast, then forgets the toasts shown. */
    private static void toast(String text) throws Exception {
        // Compares the text of the latest toast exactly.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static void idle() {
        // Runs only tasks that are already due, without moving the clock forward as await does.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
