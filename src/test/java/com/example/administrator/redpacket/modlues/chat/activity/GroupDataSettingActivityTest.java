/*
 * Drives the group profile editor end to end against the test store. A manager reaches it from the
 * group settings, changes the name, join rule, category and region through drop-down lists,
 * replaces the head image with a camera shot and saves, and then the stored group row is checked.
 * A plain member is shown to be kept out. Every dropdown goes through pick, so the region levels
 * must be picked in order, waiting for each next list to load before picking from it.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static com.example.administrator.redpacket.modlues.chat.activity.Groups.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Editing the group profile: name, head image, category, region, join rule. */
@RunWith(RobolectricTestRunner.class)
public class GroupDataSettingActivityTest {
    /** Taps a row of the list that a click on the view dropped down. */
    static void pick(Activity a, int view, int row) {
        // The click must come first, because it is what shows the popup whose list is read next.
        a.findViewById(view).performClick();
        // Only the most recently shown popup is searched, so each pick acts on the dropdown just
        // opened.
        ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
        l.performItemClick(null, row, 0);
    }

    @Test
    public void aManagerEditsTheProfile() throws Exception {
        Map<String, Object> me = Ui.signIn("13980000001");
        String qid = Groups.group("资料群", Ui.user("13980000002", "x"));
        // Role 2 makes me a manager of a group another user owns; the owner holds role 3.
        Groups.join(qid, me, 2);
        GroupSettiingActivity settings = Groups.open(GroupSettiingActivity.class, "group_id", qid);
        // Waiting for the managers list adapter lets the group and my role load before the data
        // entry is tapped.
        Ui.until("my role", () -> ((RecyclerView) settings.findViewById(R.id.recycler_view_1)).getAdapter() != null);
        settings.findViewById(R.id.ll_manager_group_data).performClick();
        GroupDataSettingActivity edit = Groups.open(GroupDataSettingActivity.class, shadowOf(settings).getNextStartedActivity());
        // pick reads rows from the type data and the province list, so both must be filled before
        // any dropdown is opened.
        Ui.until("the profile", () -> edit.typeData != null && edit.proviceList.size() == 3);
        Ui.quiet();
        assertEquals("资料群", ((EditText) edit.findViewById(R.id.et_group_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_group_name)).setText("新资料群");
        // Row 2 of the join-rule list and of the category list is expected to end up as '3' in
        // validate and cateid, as checked after the save.
        pick(edit, R.id.tv_add_type, 2);
        pick(edit, R.id.tv_group_type, 2);
        // Province row 1 loads two cities and city row 0 loads three districts; each wait keeps
        // the next pick from running on the previous list.
        pick(edit, R.id.rl_province, 1);
        Ui.until("the cities", () -> edit.cityList.size() == 2);
        pick(edit, R.id.rl_city, 0);
        Ui.until("the districts", () -> edit.townList.size() == 3);
        pick(edit, R.id.rl_town, 2);
        // Storage and camera permissions and a mounted storage state are set before the head image
        // entry is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        edit.findViewById(R.id.ll_group_head).performClick();
        edit.findViewById(R.id.tv_camera_change).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent's output path is mapped to a local file by dropping a leading /root
        // segment, and a 40 by 40 PNG is written there to serve as the photo.
        File photo = new File(out.getPath().replaceFirst("^/root", ""));
        try (FileOutputStream f = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The result carries no data intent, so the picture is found only through the output path
        // written above.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        edit.findViewById(R.id.m_right).performClick();
        // Saving runs asynchronously; the toast marks completion, after which the store holds the
        // new row values.
        Ui.until("saving", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> q = db.find("qun", "qid", qid);
        assertEquals("新资料群", q.get("qname"));
        assertEquals("3", q.get("validate"));
        assertEquals("3", q.get("cateid"));
        assertEquals("330106", q.get("town_id"));
        // The head image is stored as an uploaded file address, not as the local photo path.
        assertTrue(String.valueOf(q.get("headimg")).startsWith("https://upload.example/files/"));
    }

    @Test
    public void aMemberCannotEditIt() {
        Map<String, Object> me = Ui.signIn("13980000011");
        String qid = Groups.group("资料群", Ui.user("13980000012", "x"), me);
        GroupSettiingActivity settings = Groups.open(GroupSettiingActivity.class, "group_id", qid);
        Ui.until("my role", () -> ((RecyclerView) settings.findViewById(R.id.recycler_view_1)).getAdapter() != null);
        settings.findViewById(R.id.ll_manager_group_data).performClick();
        // For a member, the data entry starts no activity.
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The editor is then opened directly: its save button still answers with a refusal toast,
        // and the stored name stays unchanged.
        GroupDataSettingActivity edit = Groups.open(GroupDataSettingActivity.class, "group_id", qid);
        Ui.until("the profile", () -> edit.typeData != null);
        edit.findViewById(R.id.m_right).performClick();
        Ui.until("the refusal", () -> "你没有权限操作".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("资料群", db.find("qun", "qid", qid).get("qname"));
    }
}
