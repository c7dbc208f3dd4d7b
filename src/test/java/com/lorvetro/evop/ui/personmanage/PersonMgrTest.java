/*
 * Exercises the staff-management screen against a stub backend with a user logged in.
 * openPersonMgr reaches the screen through the My grid and waits until the department tree shows a
 * known department. Tree rows are located by the prefix of their node name among the
 * RecyclerView's laid-out children. Department tests add, rename and delete a department, and
 * deletion of one with members is refused. Person tests add a member with a role chosen on a roles
 * screen whose result is fed back by hand, then rename and delete that member, checking the
 * server's staff list at the end.
 */
package com.lorvetro.evop.ui.personmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetro.evop.R;
import com.lorvetro.evop.TestSupport;
import com.lorvetro.evop.ui.MainActivity;
import com.lorvetro.evop.ui.my.MyModuleGridView;
import com.lorvetro.evop.ui.view.ConfirmDialog;
import com.lorvetro.evop.ui.view.PullDownListView;
import com.lorvetro.evop.ui.view.TitleBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The enterprise manager's 人员管理: departments, and staff with their roles. */
@RunWith(RobolectricTestRunner.class)
public class PersonMgrTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        TestSupport.login("lisi");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.stop(server);
    }

    /** 人员管理 opened from the My grid, with the company's tree loaded. */
    private static PersonMgrActivity openPersonMgr() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myBtn).performClick();
        // The My tab's grid is created asynchronously, so the test waits for it to exist before
        // searching.
        TestSupport.waitFor("the My tab", () -> main.findViewById(R.id.moduleGv) != null);
        MyModuleGridView grid = (MyModuleGridView) main.findViewById(R.id.moduleGv);
        Intent intent = null;
        // The loop does not stop at a match, so if several cells carry the label, the last one
        // clicked supplies the intent.
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItem(i) != null && "人员管理".equals(grid.getItem(i).getName())) {
                grid.performItemClick(null, i, i);
                intent = shadowOf(main).getNextStartedActivity();
            }
        }
        PersonMgrActivity mgr = Robolectric.buildActivity(PersonMgrActivity.class, intent).setup().get();
        // A known department row is the signal that the tree has loaded.
        TestSupport.waitFor("the tree", () -> row(mgr, "行政部") != null);
        return mgr;
    }

    private static RecyclerView tree(PersonMgrActivity mgr) {
        // Only a PersonListFragment that already has a view is used; null is returned otherwise,
        // and row() treats that as "not loaded yet".
        for (Fragment f : mgr.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonListFragment && f.getView() != null) {
                return (RecyclerView) ((PersonListFragment) f).getTreeView().getView();
            }
        }
        return null;
    }

    /** The tree row whose name starts with text, or null. */
    private static View row(PersonMgrActivity mgr, String text) {
        RecyclerView tree = tree(mgr);
        if (tree == null) {
            return null;
        }
        // Only laid-out children are searched, so a row scrolled out of view counts as absent, and
        // the first prefix match wins.
        for (int i = 0; i < tree.getChildCount(); i++) {
            View row = tree.getChildAt(i);
            if (((TextView) row.findViewById(R.id.node_name_view)).getText().toString().startsWith(text)) {
                return row;
            }
        }
        return null;
    }

    private static void confirm() {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getConfirmBtn().performClick();
    }

    /** Types name into the open department dialog and taps 确定. */
    private static void enterName(String name) {
        // The root view is taken from the name field, so the confirm button is searched in the
        // same dialog window.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dptNameEt).getRootView();
        ((EditText) dialog.findViewById(R.id.dptNameEt)).setText(name);
        dialog.findViewById(R.id.confirmBtn).performClick();
    }

    private static void toast(String text) throws Exception {
        // Polls until the newest toast equals the text, so the request behind it has finished.
        TestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addEditAndDeleteADepartment() throws Exception {
        PersonMgrActivity mgr = openPersonMgr();
        assertNotNull(row(mgr, "车队"));

        // the rows have hidden buttons with the same id: tap the one the user sees
        TestSupport.viewWithText(mgr.getWindow().getDecorView(), "添加部门").performClick();
        // An empty name is rejected synchronously, since the toast is asserted without a wait.
        enterName("");
        assertEquals("请输入部门名称", ShadowToast.getTextOfLatestToast());
        enterName("财务部");
        toast("添加成功");
        TestSupport.waitFor("the new department", () -> row(mgr, "财务部") != null);

        TitleBarView titleBar = (TitleBarView) mgr.findViewById(R.id.titleBar);
        // The title's right text toggles edit mode; while it is on, the text reads 取消 and the rows
        // show their edit icons.
        titleBar.getRightTv().performClick();
        assertEquals("取消", titleBar.getRightTv().getText().toString());
        TestSupport.waitFor("edit mode", () -> row(mgr, "财务部").findViewById(R.id.editIv).getVisibility() == View.VISIBLE);
        row(mgr, "财务部").findViewById(R.id.editIv).performClick();
        enterName("财务中心");
        toast("保存成功");
        TestSupport.waitFor("the new name", () -> row(mgr, "财务中心") != null);

        // a department with staff is kept
        row(mgr, "车队").findViewById(R.id.deleteView).performClick();
        confirm();
        // The refusal toast names the department in brackets, and the department stays in the
        // tree.
        toast("【车队】下还有分组或人员，不能删除");
        row(mgr, "财务中心").findViewById(R.id.deleteView).performClick();
        confirm();
        toast("删除成功");
        // The other department is checked afterwards to show that only the chosen row was removed.
        TestSupport.waitFor("the department gone", () -> row(mgr, "财务中心") == null);
        assertNotNull(row(mgr, "车队"));
    }

    /** Picks the item shown as text in the pull-down list that tapping anchor opened. */
    private static void pick(View anchor, String text) {
        anchor.performClick();
        // The popup opened by the anchor is cast to PullDownListView, so this works only for
        // anchors that open that popup.
        PullDownListView<?> list = (PullDownListView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared through String.valueOf, so the text must equal the item's
            // toString output; the test fails if nothing matches.
            if (text.equals(String.valueOf(list.getItem(i)))) {
                ((ListView) list.getContentView()).performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void addEditAndDeleteAPersonWithRoles() throws Exception {
        PersonMgrActivity mgr = openPersonMgr();
        row(mgr, "行政部").performClick();
        // Tapping a department row expands it to show its staff rows.
        TestSupport.waitFor("the department's staff", () -> row(mgr, "张三") != null && row(mgr, "李四") != null);

        row(mgr, "行政部").findViewById(R.id.addPersonBtn).performClick();
        MyAddPersonActivity add = Robolectric.buildActivity(MyAddPersonActivity.class, shadowOf(mgr).getNextStartedActivity()).setup().get();
        // The form opened from a department row comes prefilled with that department.
        assertEquals("行政部", ((TextView) add.findViewById(R.id.departTv)).getText().toString());
        ((EditText) add.findViewById(R.id.nameEt)).setText("王小明");
        ((EditText) add.findViewById(R.id.phoneEt)).setText("13900000009");

        // the roles: 用车人 in 行政部
        add.findViewById(R.id.addRoleBtn).performClick();
        // The roles screen is started for result with request code 100. The test first peeks until
        // that request is queued, which leaves it in place, and only then takes it.
        TestSupport.waitFor("the role catalogue", () -> shadowOf(add).peekNextStartedActivityForResult() != null
                && shadowOf(add).peekNextStartedActivityForResult().requestCode == 100);
        Intent rolesIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MyAddPersonRolesActivity.class.getName(), rolesIntent.getComponent().getClassName());
        MyAddPersonRolesActivity roles = Robolectric.buildActivity(MyAddPersonRolesActivity.class, rolesIntent).setup().get();
        pick(roles.findViewById(R.id.rolesTv), "用车人");
        pick(roles.findViewById(R.id.orgTv), "行政部");
        // Adding the chosen role and department puts one entry into the picked list, grouped under
        // the app it belongs to.
        roles.findViewById(R.id.addRoleBtn).performClick();
        ListView picked = (ListView) roles.findViewById(R.id.rolesListView);
        assertEquals(1, picked.getAdapter().getCount());
        View app = picked.getAdapter().getView(0, null, picked);
        assertEquals("专车", ((TextView) app.findViewById(R.id.nameTv)).getText().toString());
        RolesGridView grid = (RolesGridView) app.findViewById(R.id.rolesGridView);
        View role = grid.getAdapter().getView(0, null, grid);
        assertEquals("用车人", ((TextView) role.findViewById(R.id.roleNameTv)).getText().toString());
        assertEquals("行政部", ((TextView) role.findViewById(R.id.orgTv)).getText().toString());
        ((TitleBarView) roles.findViewById(R.id.titleBar)).getRightTv().performClick();
        // The roles screen's right title sets its result. The test hands that result to the form
        // itself because the two activities were built separately.
        shadowOf(add).receiveResult(rolesIntent, Activity.RESULT_OK, shadowOf(roles).getResultIntent());

        ((TitleBarView) add.findViewById(R.id.titleBar)).getRightTv().performClick();
        toast("添加成功");
        assertTrue(add.isFinishing());
        TestSupport.waitFor("the new person", () -> row(mgr, "王小明") != null);
        // The new member's row shows the role icon, so the role reached the server together with
        // the person.
        assertEquals(View.VISIBLE, row(mgr, "王小明").findViewById(R.id.roleIv).getVisibility());

        // edit the name
        ((TitleBarView) mgr.findViewById(R.id.titleBar)).getRightTv().performClick();
        TestSupport.waitFor("edit mode", () -> row(mgr, "王小明").findViewById(R.id.editIv).getVisibility() == View.VISIBLE);
        row(mgr, "王小明").findViewById(R.id.editIv).performClick();
        MyAddPersonActivity edit = Robolectric.buildActivity(MyAddPersonActivity.class, shadowOf(mgr).getNextStartedActivity()).setup().get();
        assertEquals("13900000009", ((EditText) edit.findViewById(R.id.phoneEt)).getText().toString());
        // The edit form reopens with the saved phone and the one role group.
        assertEquals(1, ((ListView) edit.findViewById(R.id.rolesListView)).getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.nameEt)).setText("王晓明");
        ((TitleBarView) edit.findViewById(R.id.titleBar)).getRightTv().performClick();
        toast("保存成功");
        TestSupport.waitFor("the new name", () -> row(mgr, "王晓明") != null);

        row(mgr, "王晓明").findViewById(R.id.deleteView).performClick();
        confirm();
        toast("删除成功");
        TestSupport.waitFor("the person gone", () -> row(mgr, "王晓明") == null);
        // The staff list in the stub server's data no longer holds the deleted person's phone.
        assertNull(BackendServer.find(server.db.getJSONObject("my").getJSONArray("staff"), "customPhone", "13900000009"));
    }
}
