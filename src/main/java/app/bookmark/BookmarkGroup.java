/*
 * Models a bookmark folder node. It reports type "group", draws a fixed folder icon, loads its
 * children through the shared database, and writes them as a nested JSON array keyed by its uuid.
 * getGroups and flattenInto walk those child lists to collect groups for display. showEditDialog
 * opens a dialog that creates or edits the group. Every child load blocks on get() of an async
 * task, so these methods wait for the database before returning.
 */
package app.bookmark;

import android.view.View;
import android.widget.EditText;

import app.browser2.NavigationManager;
import app.async.AsyncTask2;
import app.alert.AlertDialogParams;
import android.util.LruCache;
import app.json.JsonObject;
import app.json.JsonArray;
import app.json.WriteException;
import app.dialog.AlertDialogBuilder;

import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public final class BookmarkGroup extends BookmarkNode {
	public BookmarkGroup(Long remoteId, String uuid, String title, String url, String note, Integer position, Long created, Long modified, Boolean permanent, Long parentId, LinkedList children, String extra, Integer count, Long accessed) {
		super(remoteId, uuid, title, url, note, position, created, modified, permanent, parentId, children, extra, count, accessed);
	}

	public static ArrayList getGroups() {
		NavigationManager nav = BookmarkRepository.LOG;
		BookmarkRepository repo = AppDatabases.database;
		// Blocks until the root group is loaded; the result is cast, so it must be a
		// BookmarkGroup.
		BookmarkGroup root = (BookmarkGroup) repo.loadLabelsAsync().get();

		ArrayList groups = new ArrayList();
		groups.add(root);

		// Only the root's direct children are scanned, not deeper levels, and root stays first:
		// children [group A, label B, group C] give [root, A, C].
		ArrayList<BookmarkNode> children = (ArrayList<BookmarkNode>) root.getChildren().get();
		for (BookmarkNode child : children) {
			String type = child.getTypeName();
			if (type.equals("group")) {
				BookmarkGroup group = (BookmarkGroup) child;
				groups.add(group);
			}
		}

		return groups;
	}

	@Override
	public final String getTypeName() {
		return "group";
	}
	
	@Override
	public final void detach() {
		NavigationManager.fail("onParentPurged should never be called");
	}

	@Override
	public final boolean writeJsonBody(JsonObject json) {
		return true;
	}

	@Override
	public final boolean parseJson(JsonArray refs) {
		// Each nested group appends a new object to its parent's array and fills it, so the output
		// mirrors the tree as {parent: [{child: [...]}]}.
		JsonObject json = new JsonObject();
		refs.add(json);
		return this.containsMatch(json);
	}

	@Override
	public final void bindIcon(FilteredImageView icon, LruCache callback) {
		icon.setImageResource(R.drawable.ic_folder_24dp);
		icon.setAlpha(0.54f);
	}

	public final AsyncTask2 getChildren() {
		return AppDatabases.database.loadChildrenAsync(this, 1, children);
	}

	// writes this group's children into json under its uuid; false if any child fails
	public final boolean containsMatch(JsonObject json) {
		try {
			JsonArray items = new JsonArray();
			json.put(this.uuid, items);

			ArrayList<BookmarkNode> children = (ArrayList<BookmarkNode>) this.getChildren().get();
			for (BookmarkNode child : children) {
				if (!child.parseJson(items)) return false;
			}
			return true;
		} catch (WriteException jse) {
			return false;
		}
	}

	/**
	 * Walks depth-first in pre-order, and result and depths grow as parallel lists. Only groups
	 * and labels are kept, and only groups are descended into: a group holding label L and group
	 * G, where G holds label M, gives result [L, G, M] and depths [d, d, d+1].
	 */
	public final void flattenInto(ArrayList result, ArrayList depths, int depth) {
		ArrayList<BookmarkNode> children = (ArrayList<BookmarkNode>) this.getChildren().get();
		for (BookmarkNode child : children) {
			String type = child.getTypeName();
			if (!type.equals("group") && !type.equals("label")) continue;

			result.add(child);
			depths.add(Integer.valueOf(depth));

			if (type.equals("group")) {
				BookmarkGroup group = (BookmarkGroup) child;
				group.flattenInto(result, depths, depth + 1);
			}
		}
	}

	public final void showEditDialog(Runnable action) {
		NavigationManager nav = defaultOwner;
		View view = nav.inflate2(R.layout.create_group_dialog);
		EditText title = (EditText) view.findViewById(R.id.name);
		title.setText(this.title);

		AlertDialogBuilder dialog = new AlertDialogBuilder(nav.getTopPage());
		// A null remoteId picks the create title and, below, leaves out the delete button.
		dialog.setTitle(this.remoteId == null ? R.string.create_label_group : R.string.edit_label_group);
		dialog.params.view = view;
		dialog.setPositiveButton(android.R.string.ok, new FormDialogClickListener(this, title, action, 0));
		dialog.setNegativeButton(android.R.string.cancel, null);
		if (this.remoteId != null) {
			dialog.setNeutralButton(R.string.delete, new BookmarkDialogClickListener(this, 1, action));
		}
		dialog.show();
	}
}
