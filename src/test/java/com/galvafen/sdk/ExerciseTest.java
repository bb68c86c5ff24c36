/*
 * Walks the member center's exercise pages under Robolectric. Each test starts and logs in the
 * game, opens AccountCenterActivity from the intent the SDK starts, and clicks into the exercise
 * list. It then checks list rows, the detail page or the join form against data served by
 * ExerciseRoutes. Views are found by R.drawable ids, which this app uses as view ids. idle(ms)
 * advances main-looper time, which also runs delayed work such as the row countdown.
 */
package com.galvafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvafen.sdk.p.AccountCenterActivity;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise.ExerciseEntity;
import com.galvafen.stub.server.ExerciseRoutes;
import com.qld.aldzz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The member center's exercise pages against the stand-in server: list, detail, join.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseTest extends StartedGame {

    private Activity center;

    @Before
    public void setUp() throws Exception {
        ExerciseRoutes.get().reset();
        // Resets the member center's singletons so nothing from an earlier test's center carries
        // over.
        for (Class<?> c : new Class<?>[]{UserManager.class, EntityBus.class, FragmentNavigator.class}) {
            field(c, "instance", (Object) null);
        }
    }

    /** The game logs in, opens the member center and its exercise entry. */
    private ListView openExercises() throws Exception {
        startGame();
        GalvaFenGameSDK.getInstance().showAccountCenter();
        // Gives the main looper 50 ms so the start of the center activity is recorded before it is
        // read.
        idle(50);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountCenterActivity.class.getName(), intent.getComponent().getClassName());
        center = Robolectric.buildActivity(AccountCenterActivity.class, intent).setup().get();
        idle(50);
        center.findViewById(R.drawable.xy_bkgd_white_radius_fill_10).performClick();
        // The list is ready once its adapter holds all six exercises the server returns.
        await(() -> list() != null && list().getAdapter().getCount() == 6);
        return list();
    }

    private ListView list() {
        return center.findViewById(R.drawable.xy_agreement_check);
    }

    private static View row(ListView list, int position) {
        // Builds a new row view without a recycled view.
        return list.getAdapter().getView(position, null, list);
    }

    private static Button button(View row) {
        return row.findViewById(R.drawable.xy_bkgd_side_bar_hide_selector);
    }

    /** The state button follows enable and state (text, pinned background); only an open exercise can be joined. */
    @Test
    public void listShowsStatesAndOpenRowCountdownEndsTheRow() throws Exception {
        ListView list = openExercises();
        String[] texts = {"参与", "参与", "待审核", "未通过", "已领取", "已结束"};
        // Resource ids each button's background is expected to be created from, compared as
        // numbers.
        int[] backgrounds = {2130968622, 2130968622, 2130968605, 2130968618, 2130968618, 2130968618};
        for (int i = 0; i < texts.length; i++) {
            Button button = button(row(list, i));
            assertEquals(texts[i], button.getText().toString());
            assertEquals(backgrounds[i], shadowOf(button.getBackground()).getCreatedFromResId());
            // Only the first two rows, the open exercises, have enabled buttons.
            assertEquals(i < 2, button.isEnabled());
        }
        View open = row(list, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.drawable.xy_back_nomal).getVisibility());
        assertEquals("所在区服:   角色名:", ((TextView) open.findViewById(R.drawable.xy_phone_icon)).getText().toString());
        // an open exercise with a state shows it, also in a row that showed another exercise
        ((ExerciseEntity) list.getAdapter().getItem(1)).setState(1);
        // Row 1 is drawn into row 0's view to show its state text replaces what that view showed;
        // its state is set back to 0 so later checks see it open again.
        assertEquals("待审核", button(list.getAdapter().getView(1, row(list, 0), list)).getText().toString());
        ((ExerciseEntity) list.getAdapter().getItem(1)).setState(0);

        idle(61_000); // the first exercise expires within 60 s
        View ended = row(list, 0);
        // Once the countdown runs out, row 0 shows the ended text and hides the countdown view,
        // while row 1 stays open.
        assertEquals("已结束", button(ended).getText().toString());
        assertEquals(View.GONE, ended.findViewById(R.drawable.xy_back_nomal).getVisibility());
        assertEquals("参与", button(row(list, 1)).getText().toString());
    }

    @Test
    public void rowOpensDetailWithFetchedDescription() throws Exception {
        // Clicking the second row fetches its description and shows it in the detail view.
        row(openExercises(), 1).performClick();
        await(() -> text(R.drawable.xy_bg_upgrade_white).startsWith("七日登录：活动期间在武林志中"));
        // The back control closes the detail and brings the list back.
        center.findViewById(R.drawable.xy_agreement_checkbox_unchencked).performClick();
        await(() -> center.findViewById(R.drawable.xy_bg_upgrade_white) == null && list() != null);
    }

    @Test
    public void joinFillsServersAndRolesThenUpdatesTheList() throws Exception {
        button(row(openExercises(), 0)).performClick();
        idle(50);
        // Both spinners fill with two entries from the server, the first with servers and the
        // second with roles; picking the second server reloads the roles, whose first entry then
        // changes.
        await(() -> spinner(R.drawable.xy_pay_wechat_icon).getCount() == 2 && spinner(R.drawable.xy_pay_state_wait_icon).getCount() == 2);
        assertEquals("仙侠传", text(R.drawable.xy_bkgd_2795fa_c4c4c4_radius_17));
        assertEquals("紫霞", spinner(R.drawable.xy_pay_state_wait_icon).getItemAtPosition(1));
        spinner(R.drawable.xy_pay_wechat_icon).setSelection(1);
        await(() -> "逍遥生".equals(spinner(R.drawable.xy_pay_state_wait_icon).getItemAtPosition(0)));

        // Submitting the join returns to the list, where row 0 now shows the pending state text
        // and the chosen server and role.
        center.findViewById(R.drawable.xy_account_center_id_card_icon2).performClick();
        await(() -> list() != null && list().getAdapter().getCount() > 0
                && "待审核".equals(button(row(list(), 0)).getText().toString()));
        assertEquals("所在区服:2服   角色名:逍遥生", ((TextView) row(list(), 0).findViewById(R.drawable.xy_phone_icon)).getText().toString());
    }

    private Spinner spinner(int id) {
        return center.findViewById(id);
    }

    private String text(int id) {
        View view = center.findViewById(id);
        // Returns empty text when the view is absent or not a TextView, so awaits can poll before
        // the page exists.
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
