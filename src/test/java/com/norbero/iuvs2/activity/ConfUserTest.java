/*
 * Tests the user screens of the fake DVR. An admin opens the user list, picks a user, and edits
 * rights and channel grids in the editor; each save is checked against the recorder's stored
 * "users" list, where index 0 is admin and index 1 is guest. A device started with another user
 * gets the read-only browse list instead.
 */
package com.norbero.iuvs2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.norbero.iuvs2.AppDriver;
import com.norbero.iuvs2.R;
import com.norbero.iuvs2.cellview.ChannelLayout;
import com.norbero.iuvs2.network.UserRightParam;
import com.norbero.iuvs2.recorder.ShadowMobileAPI;
import com.norbero.iuvs2.viewdata.ConfUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The recorder's users: the admin's list and editor, the read-only list. */
@RunWith(RobolectricTestRunner.class)
public class ConfUserTest {

	@Test
	public void anAdminEditsAUsersRightsAndChannelsAndSaves() throws Exception {
		ConfUserEditActivity edit = editGuest();
		assertEquals("guest", ((EditText) edit.findViewById(R.id.user_user_name_edittext)).getText().toString());
		// The guest starts without the parameter right; one click turns it on, and the click on
		// playback does the same for playback.
		assertFalse(((CompoundButton) edit.findViewById(R.id.user_parameter_switch)).isChecked());
		edit.findViewById(R.id.user_parameter_switch).performClick();
		edit.findViewById(R.id.user_playback_switch).performClick();
		ChannelLayout live = grid(edit, R.id.user_live_content_layout);
		int cell = live.getMainView().getMeasuredWidth() / 4;
		// The live grid has 4 columns; this taps the centre of the second cell in the first row.
		ConfDriver.tap(live, cell + cell / 2, cell / 2);
		edit.findViewById(R.id.user_edit_save_user_info).performClick();
		ConfDriver.toast(edit, R.string.save_user_data_success);

		// Index 1 is the guest, the second row of the admin's list.
		UserRightParam guest = storedUsers().get(1).getUserRights();
		assertEquals(1, guest.UserSetRight);
		assertEquals(3, guest.PreviewChannel);
		assertEquals(1, guest.UserPlayBack);
		// Only the live grid was tapped, so the playback channels stay 0.
		assertEquals(0, guest.PlayBackChannel);
	}

	@Test
	public void savingTheAdminKeepsItActive() throws Exception {
		ConfUserEditActivity edit = editUser("admin");
		edit.findViewById(R.id.user_edit_save_user_info).performClick();
		ConfDriver.toast(edit, R.string.save_user_data_success);
		// Saving the admin unchanged must keep its active flag at 1.
		assertEquals(1, storedUsers().get(0).getHaveUser());
	}

	@Test
	public void aNonAdminSeesTheReadOnlyList() throws Exception {
		MainActivity main = ConfDriver.start("desk=dvr:operator:oper1234");
		final ConfUserBrowseActivity browse = ConfDriver.row(ConfDriver.menu(main, "desk"), "Users", ConfUserBrowseActivity.class);
		final ListView list = (ListView) browse.findViewById(R.id.conf_user_list);
		// Four rows: a header and three users.
		AppDriver.waitUntil("users", 5000, () -> list.getCount() == 4);
		assertEquals(Arrays.asList("User Name", "Password", "Active"), AppDriver.texts(list.getAdapter().getView(0, null, list)));
		// Row 2 belongs to the guest and shows its number and two enable columns.
		assertEquals(Arrays.asList("2", "guest", "Enable", "Enable"), AppDriver.texts(list.getAdapter().getView(2, null, list)));
		assertEquals(browse.getResources().getColor(R.color.black), ((ColorDrawable) list.getDivider()).getColor());
	}

	/** The admin's user list, then the editor of the second user (guest). */
	static ConfUserEditActivity editGuest() throws Exception {
		return editUser("guest");
	}

	private static ConfUserEditActivity editUser(String name) throws Exception {
		MainActivity main = ConfDriver.start("office=dvr");
		ConfUserActivity users = ConfDriver.row(ConfDriver.menu(main, "office"), "Users", ConfUserActivity.class);
		final ListView list = (ListView) users.findViewById(R.id.conf_user_list);
		// The list fills asynchronously; the admin's list has three rows.
		AppDriver.waitUntil("users", 5000, () -> list.getCount() == 3);
		// The admin row shows only its name.
		assertEquals(Arrays.asList("admin"), AppDriver.texts(list.getAdapter().getView(0, null, list)));
		AppDriver.clickRow(list, name);
		// Clicking a row starts the editor, and the test opens that started activity.
		return AppDriver.open(users, ConfUserEditActivity.class);
	}

	private static ChannelLayout grid(Activity a, int content) {
		ViewGroup g = (ViewGroup) a.findViewById(content);
		// Returns the first ChannelLayout child of the content view, and fails the test if there
		// is none.
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof ChannelLayout) {
				return (ChannelLayout) g.getChildAt(i);
			}
		}
		throw new AssertionError("no channel grid");
	}

	@SuppressWarnings("unchecked")
	static List<ConfUserData> storedUsers() {
		Object users = ShadowMobileAPI.recorder("dvr").state.get("users");
		// Fails with a clear message when no save reached the recorder, instead of a later
		// NullPointerException.
		assertTrue("nothing stored", users != null);
		return (List<ConfUserData>) users;
	}

}
